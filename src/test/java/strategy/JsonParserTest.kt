package strategy

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonParserTest {

    @Test
    fun codeZeroCarriesTheCombinedBlob() {
        val result = JsonParser.parse("""{"code":0,"message":"ok","data":{"combinedBase64Data":"QUJD"}}""")
        // A code of 0 yields the JsonParser subtype that carries the blob, so this check has to
        // pass before the cast below.
        assertTrue(result is JsonParser)
        assertEquals(0, result.code)
        assertEquals("QUJD", (result as JsonParser).data)
    }

    @Test
    fun otherCodesAndBadBodiesGiveAPlainResult() {
        val noPolicy = JsonParser.parse("""{"code":20,"message":"no policy"}""")
        assertEquals(20, noPolicy.code)
        assertTrue(noPolicy !is JsonParser)
        // A body that is not JSON, or is empty, gives code -1 instead of throwing.
        assertEquals(-1, JsonParser.parse("<html>bad gateway</html>").code)
        assertEquals(-1, JsonParser.parse("").code)
    }
}
