package app.feedback.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import util.PackageInfoUtils

class AppVersionLoader(private val viewModel: AppUpdateViewModel) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(
        scope: CoroutineScope
    ) {

        // The market lookup is capped at 500 ms, and a timeout leaves the market version null
        // instead of failing.
        viewModel.updateStateFlow.value =
            UpdateState(
                viewModel.repository.fetchAppVersion(),
                withTimeoutOrNull(500L) { viewModel.manager.fetchMarketVersion() }?.versionCode,
                viewModel.repository.versionCode(),
                PackageInfoUtils.getPackageInfo(viewModel.repository.context)?.versionName
            )
    }
}
