package nbcp.base.model

/**
 * What one HttpClient call sent and got back.
 */
class HttpFeignLogData {
    var status: Int = 0
    var requestUrl: String = ""
    var responseBody: String = ""
    var requestHeaders: Map<String, String> = mapOf()

    /** Case-insensitive where HttpClientInvocation fills it. */
    var responseHeaders: Map<String?, String> = mapOf()
}
