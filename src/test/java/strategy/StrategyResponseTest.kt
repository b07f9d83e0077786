package strategy

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StrategyResponseTest {

    @Test
    fun codeZeroCarriesTheCombinedBlob() {
        val result = StrategyResponse.parse("""{"code":0,"message":"ok","data":{"combinedBase64Data":"QUJD"}}""")
        assertTrue(result is StrategyResponse)
        assertEquals(0, result.code)
        assertEquals("QUJD", (result as StrategyResponse).data)
    }

    @Test
    fun otherCodesAndBadBodiesGiveAPlainResult() {
        val noPolicy = StrategyResponse.parse("""{"code":20,"message":"no policy"}""")
        assertEquals(20, noPolicy.code)
        assertTrue(noPolicy !is StrategyResponse)
        assertEquals(-1, StrategyResponse.parse("<html>bad gateway</html>").code)
        assertEquals(-1, StrategyResponse.parse("").code)
    }
}
