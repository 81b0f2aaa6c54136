/*
 * Lists four constants, the only values Request's method can take.
 */
package nbcp.http.annotation

enum class RequestMethod {
    GET,
    POST,
    PUT,
    DELETE,
}
