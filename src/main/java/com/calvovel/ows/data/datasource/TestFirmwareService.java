/*
 * Mirrors FirmwareService with the same method names and result types, for a test setup. Some
 * calls take different routes: getFirmwareInfo drops the software prefix from its path, and both
 * AirFlow calls carry absolute URLs. Retrofit sends a request with an absolute URL as given and
 * ignores the base URL, while the other paths still resolve against it.
 */
package com.calvovel.ows.data.datasource;

import androidx.annotation.Keep;

import com.calvovel.ows.data.datasource.bean.FirmwareInfo;
import com.calvovel.ows.data.datasource.bean.FirmwareInfoV2;

import kotlin.coroutines.Continuation;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

@Keep
public interface TestFirmwareService {
    /**
     * Unlike FirmwareService, this path has no /software segment before OWS.
     */
    @GET("/OWS/device_upgrade_OWS.json")
    @Nullable
    Object getFirmwareInfo(@NotNull Continuation<? super FirmwareInfo> $completion);

    @GET("/device_OWS/device_upgrade_OWS.json")
    @Nullable
    Object getFirmwareInfoV2(@NotNull Continuation<? super FirmwareInfoV2> $completion);


    /**
     * This URL is absolute, so the request goes to its own host and port whatever base URL the
     * Retrofit instance holds. Changing the base URL does not redirect it.
     */
    @GET("https://firmware-test.example:8443/device_OWS_ZOOM_NO_SPATIAL_AUDIO/device_upgrade_OWS_ZOOM_NO_SPATIAL_AUDIO.json")
    @Nullable
    Object getAirFlowSpecialFirmwareInfoV2(@NotNull Continuation<? super FirmwareInfoV2> $completion);

    /**
     * Like the call above, this fixed absolute URL overrides the base URL.
     */
    @GET("https://firmware-test.example:8443/device_OWS_ZOOM/device_upgrade_OWS_ZOOM.json")
    @Nullable
    Object getAirFlowZoomFirmwareInfoV2(@NotNull Continuation<? super FirmwareInfoV2> $completion);

    @GET("/device_OWS2/device_upgrade_OWS2.json")
    @Nullable
    Object getGalvozoFirmwareInfo(@NotNull Continuation<? super FirmwareInfoV2> $completion);

    /**
     * The streamed body is not buffered, so the caller must consume and close it.
     */
    @Streaming
    @GET
    @Nullable
    Object downloadFile(@Url @NotNull String fileUrl, @NotNull Continuation<? super ResponseBody> $completion);

}
