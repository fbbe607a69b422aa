package app.feedback.viewmodel

import kotlinx.coroutines.CoroutineScope

class PageFileWriter(
    private val viewModel: PagingViewModel,
    private val name: String,
    private val force: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(
        scope: CoroutineScope
    ) {
        // Any failure while writing emits a DownloadTarget tagged 1, unlike the loader's 0, on
        // savedFileFlow.
        val cacheFile = runCatching {
            viewModel.repository.putPageFile(name, force)
        }.getOrNull()
        if (cacheFile != null) viewModel.savedFileFlow.emit(
            SavedPageFile(
                cacheFile,
                name
            )
        ) else viewModel.savedFileFlow.emit(
            DownloadTarget(name, 1)
        )
    }
}
