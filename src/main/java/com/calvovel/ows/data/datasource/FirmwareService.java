/*
 * Retrofit interface whose calls fetch firmware descriptor JSON from fixed paths relative to the
 * client's base URL, plus one call that streams a file from any URL. Each method has the shape of
 * a Kotlin suspend function: the decoded bean is delivered through the Continuation, so callers
 * run these from a coroutine. getFirmwareInfo decodes into FirmwareInfo, and the other four
 * descriptor calls share FirmwareInfoV2, differing only in path.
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
public interface FirmwareService {
    @GET("/software/OWS/device_upgrade_OWS.json")
    @Nullable
    Object getFirmwareInfo(@NotNull Continuation<? super FirmwareInfo> $completion);

    @GET("/device_OWS/device_upgrade_OWS.json")
    @Nullable
    Object getFirmwareInfoV2(@NotNull Continuation<? super FirmwareInfoV2> $completion);


    @GET("/device_OWS_ZOOM_NO_SPATIAL_AUDIO/device_upgrade_OWS_ZOOM_NO_SPATIAL_AUDIO.json")
    @Nullable
    Object getAirFlowSpecialFirmwareInfoV2(@NotNull Continuation<? super FirmwareInfoV2> $completion);

    @GET("/device_OWS_ZOOM/device_upgrade_OWS_ZOOM.json")
    @Nullable
    Object getAirFlowZoomFirmwareInfoV2(@NotNull Continuation<? super FirmwareInfoV2> $completion);

    @GET("/device_OWS2/device_upgrade_OWS2.json")
    @Nullable
    Object getGalvozoFirmwareInfo(@NotNull Continuation<? super FirmwareInfoV2> $completion);

    @Streaming
    @GET
    @Nullable
    Object downloadFile(@Url @NotNull String fileUrl, @NotNull Continuation<? super ResponseBody> $completion);

}
