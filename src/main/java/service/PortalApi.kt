package service

import com.calvovel.ows.data.datasource.bean.FeedbackResult
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The portal server's feedback endpoint: one multipart/form-data body (the body's own content
 * type and boundary are sent), answered with a FeedbackResult whose head code 200 means accepted.
 */
interface PortalApi {
    @POST("/feedback/add")
    suspend fun fetch(@Body request: MultipartBody): FeedbackResult
}
