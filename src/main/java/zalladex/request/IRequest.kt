package zalladex.request

import org.json.JSONObject

/**
 * Request to send to the server: its url and post body
 */
interface IRequest {
    /**
     * A null body means nothing is sent.
     */
    val body: JSONObject?
    val url: String
}
