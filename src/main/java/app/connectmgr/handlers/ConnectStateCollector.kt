/*
 * Suspends until the activity's lifecycle is at least RESUMED, then runs handleResult with the
 * listener inside withResumed's block.
 */
package app.connectmgr.handlers

import androidx.lifecycle.withResumed
import com.calvovel.ows.features.connectmgr.ConnectManagerActivity
import app.bluetooth2.ScanListener

/**
 * 等待页面进入 RESUMED 状态后，在主线程处理连接状态。
 */
suspend fun ConnectManagerActivity.collectConnectState(it: ScanListener) {
    lifecycle.withResumed {
        handleResult(it)
    }
}
