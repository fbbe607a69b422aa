/*
 * MarketVersion only wraps a version code for callers to compare. fetchMarketVersion returns null
 * on every call and does no work.
 */
package app.domain

import android.app.Application

/**
 * Market (store) side of the app-version check. The store's in-app update service is not part of
 * this build, so the market version stays unknown (null), which the version check reads as "no
 * market version".
 */
class UpdateManager(private val application: Application) {
    class MarketVersion(val versionCode: Int)

    suspend fun fetchMarketVersion(): MarketVersion? = null
}
