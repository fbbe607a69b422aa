package app.feedback.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import util.PackageInfoUtils

class AppVersionLoader(private val viewModel: AppUpdateViewModel) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(
        scope: CoroutineScope
    ) {

        // The market lookup is capped at 500 ms, and a timeout leaves marketVersionCode null
        // instead of failing. The cast throws if the state is not an UpdateState.
        viewModel.appVersionStateFlow.value =
            (viewModel.appVersionStateFlow.value as UpdateState).copy(
                appVersion = viewModel.repository.fetchAppVersion(),
                marketVersionCode = withTimeoutOrNull(500L) { viewModel.manager.fetchMarketVersion() }?.versionCode,
                appVersionName = viewModel.repository.versionCode(),
                marketVersionName = PackageInfoUtils.getPackageInfo(viewModel.repository.context)?.versionName
            )
    }
}
