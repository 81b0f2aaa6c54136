/*
 * RuntimeException that keeps the OkHttpUtil instance it was given beside its message.
 */
package nbcp.http

import nbcp.base.utils.OkHttpUtil

class HttpClientException(var httpUtil: OkHttpUtil, message: String?) : RuntimeException(message) {
}
