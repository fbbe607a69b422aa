package app.feedback.viewmodel

import kotlinx.coroutines.CoroutineScope

class PageFileLoader(
    private val viewModel: PagingViewModel,
    private val name: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(
        scope: CoroutineScope
    ) {
        // Any failure while reading the cache is treated as a miss and emits a DownloadTarget
        // tagged 0.
        val cacheFile = runCatching {
            viewModel.repository.getPageFile(name)
        }.getOrNull()
        if (cacheFile != null) viewModel.pageFileFlow.emit(
            AssetFile(
                cacheFile,
                name
            )
        ) else viewModel.pageFileFlow.emit(
            DownloadTarget(name, 0)
        )
    }
}
