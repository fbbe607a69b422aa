package app.feedback.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import util.PackageInfoUtils

class AppVersionStateUpdater(private val viewModel: AppUpdateViewModel) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(
        scope: CoroutineScope
    ) {

        // The market lookup is capped at 500 ms. On timeout the market version is null.
        viewModel.updateStateFlow.value =
            UpdateState(
                viewModel.repository.fetchAppVersion(),
                withTimeoutOrNull(500L) { viewModel.manager.fetchMarketVersion() }?.versionCode,
                viewModel.repository.versionCode(),
                PackageInfoUtils.getPackageInfo(viewModel.repository.context)?.versionName
            )

        // Rebuilds from the latest value until compareAndSet succeeds, so a concurrent update to
        // appVersionStateFlow is never overwritten. isProcessed is cleared together with the new
        // state.
        do {
            val oldState = viewModel.appVersionStateFlow.value
            val newState = AppVersionState(viewModel.updateStateFlow.value, false)

        } while (!viewModel.appVersionStateFlow.compareAndSet(oldState, newState))
    }
}
