package app.feedback.viewmodel

import kotlinx.coroutines.CoroutineScope

class PageFileLoader(
    private val viewModel: SettingsViewModel,
    private val name: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(
        scope: CoroutineScope
    ) {
        // Any failure while reading the cache is treated as a miss and emits a PageFileError
        // tagged 0.
        val cacheFile = runCatching {
            viewModel.useCase.getPageFile(name)
        }.getOrNull()
        if (cacheFile != null) viewModel.stateFlow.emit(
            AssetFile(
                cacheFile,
                name
            )
        ) else viewModel.stateFlow.emit(
            PageFileError(name, 0)
        )
    }
}
