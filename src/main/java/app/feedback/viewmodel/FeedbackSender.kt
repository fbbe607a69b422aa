/*
 * Builds a multipart form from the image parts followed by the text fields, sends it through the
 * view model's repository and reports whether the reply's head code is 200. It runs as the
 * withContext block in FeedbackSubmitter, and the scope it receives is unused.
 */
package app.feedback.viewmodel

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import okhttp3.MultipartBody

class FeedbackSender(
    private val viewModel: FeedbackViewModel,
    private val advice: String,
    private val contact: String,
    private val model: String,
    private val hodele: String,
    private val platform: String,
    private val soft: String,
    private val feedbackImage: List<MultipartBody.Part>
) :
    suspend (CoroutineScope) -> Boolean {


    override suspend fun invoke(
        scope: CoroutineScope,
    ): Boolean {
        // Any failure is logged and returned as false. Only a response head code of exactly 200 counts as success,
        // so for example a 201 yields false.
        return runCatching {
            val builder = MultipartBody.Builder()
            // Parts are written in the order they are added, so every image precedes the text
            // fields in the body.
            for (part in feedbackImage) {
                builder.addPart(part)
            }
            // FORM makes the body multipart/form-data, so each field goes out as a named form
            // part.
            builder.setType(MultipartBody.FORM)
            builder.addFormDataPart("userId", "userId")
            builder.addFormDataPart("title", "A feedback msg from user")
            builder.addFormDataPart("suggestions", advice)
            builder.addFormDataPart("contact", contact)
            builder.addFormDataPart("model", model)
            builder.addFormDataPart("platform", hodele)
            builder.addFormDataPart("appVersion", platform)
            builder.addFormDataPart("softName", soft)
            val multipart = builder.build()
            viewModel.repository.repository.fetch(multipart).head.code == 200
        }.onFailure {
            // The throwable is logged with its stack trace before false is returned.
            Log.e("FeedbackViewModel", "addFeedback: ${it.message}", it)
        }.getOrDefault(false)
    }
}
