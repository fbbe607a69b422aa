package app.feedback.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import util.PackageInfoUtils

class AppVersionStateUpdater(private val viewModel: AppUpdateViewModel) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(
        scope: CoroutineScope
    ) {

        // The market lookup is capped at 500 ms. On timeout marketVersionCode is null.
        viewModel.appVersionStateFlow.value =
            (viewModel.appVersionStateFlow.value as UpdateState).copy(
                appVersion = viewModel.repository.fetchAppVersion(),
                marketVersionCode = withTimeoutOrNull(500L) { viewModel.manager.fetchMarketVersion() }?.versionCode,
                appVersionName = viewModel.repository.versionCode(),
                marketVersionName = PackageInfoUtils.getPackageInfo(viewModel.repository.context)?.versionName
            )

        // Rebuilds from the latest value until compareAndSet succeeds, so a concurrent update to
        // updateStateFlow is never overwritten. isLoadingVersion is cleared together with the new
        // state.
        do {
            val oldState = viewModel.updateStateFlow.value
            val newState =
                (oldState as AppVersionState).copy(
                    updateState = viewModel.appVersionStateFlow.value,
                    isLoadingVersion = false
                )

        } while (!viewModel.updateStateFlow.compareAndSet(oldState, newState))
    }
}
