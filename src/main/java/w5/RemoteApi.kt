/*
 * The caller's coroutine suspends until the multipart request yields a FeedbackResult.
 */
package w5

import com.calvovel.ows.data.datasource.bean.FeedbackResult
import okhttp3.MultipartBody

/** The remote side of the feedback repository: sends one feedback request. */
interface RemoteApi {
    suspend fun fetch(request: MultipartBody): FeedbackResult
}
