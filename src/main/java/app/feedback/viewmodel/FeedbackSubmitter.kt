/*
 * Marks feedback as in progress, sends it with FeedbackSender on the IO dispatcher and emits the
 * Boolean result as an AddFeedbackEvent. It then clears the in-progress state.
 */
package app.feedback.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class FeedbackSubmitter(
    private val viewModel: FeedbackViewModel,
    private val advice: String,
    private val contact: String,
    private val model: String,
    private val hodele: String,
    private val platform: String,
    private val soft: String,
    private val feedbackImage: List<MultipartBody.Part>,
) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(
        scope: CoroutineScope,
    ) {

        viewModel.stateFlow.value = AddFeedbackState(true)
        // FeedbackSender is a suspend (CoroutineScope) -> Boolean, so it serves directly as the
        // block.
        val isSuccess = withContext(
            Dispatchers.IO,
            FeedbackSender(
                viewModel,
                advice,
                contact,
                model,
                hodele,
                platform,
                soft,
                feedbackImage
            )
        )
        viewModel.eventFlow.emit(AddFeedbackEvent(isSuccess))
        // A failed send still reaches this line, because FeedbackSender returns false instead of
        // throwing.
        viewModel.stateFlow.value = AddFeedbackState(false)
    }
}
