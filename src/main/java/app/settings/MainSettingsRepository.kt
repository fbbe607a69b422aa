package app.settings

import android.app.Application
import androidx.core.content.pm.PackageInfoCompat
import app.remote.MainApiClient
import com.calvovel.ows.data.datasource.bean.AppVersion
import util.PackageInfoUtils

/**
 * App-version side of the settings: the latest version the own server offers and the version
 * code of the installed app.
 */
class MainSettingsRepository(val context: Application, private val client: MainApiClient) {

    /** The server's app version, or null when it cannot be fetched. */
    suspend fun fetchAppVersion(): AppVersion? = runCatching { client.api.getAppVersion() }.getOrNull()

    /** The installed version code, or null when the package info cannot be read. */
    fun versionCode(): Long? = PackageInfoUtils.getPackageInfo(context)?.let { PackageInfoCompat.getLongVersionCode(it) }
}
