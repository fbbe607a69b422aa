package service

import com.calvovel.ows.data.datasource.bean.AppVersion
import retrofit2.http.GET

/**
 * The main server's app-version file (same host and layout as the firmware files of
 * FirmwareService).
 */
interface MainApi {
    @GET("/software/OWS/app_upgrade_OWS.json")
    suspend fun getAppVersion(): AppVersion
}
