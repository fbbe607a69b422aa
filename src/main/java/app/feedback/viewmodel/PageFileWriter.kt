/*
 * Asks the settings view model's use case to write the named page file, then reports the outcome
 * on eventFlow: a DownloadTarget carrying the returned file and name, or an error.
 */
package app.feedback.viewmodel

import kotlinx.coroutines.CoroutineScope

class PageFileWriter(
    private val viewModel: SettingsViewModel,
    private val name: String,
    private val force: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(
        scope: CoroutineScope
    ) {
        // Any failure while writing emits a PageFileError tagged 1, unlike the loader's 0, on
        // eventFlow.
        val cacheFile = runCatching {
            // force is passed straight through to the use case, and a null result takes the same
            // error path as a thrown failure.
            viewModel.useCase.putPageFile(name, force)
        }.getOrNull()
        if (cacheFile != null) viewModel.eventFlow.emit(
            DownloadTarget(
                cacheFile,
                name
            )
        ) else viewModel.eventFlow.emit(
            PageFileError(name, 1)
        )
    }
}
