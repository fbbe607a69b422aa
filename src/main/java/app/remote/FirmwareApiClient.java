package app.remote;

import com.calvovel.ows.data.datasource.FirmwareService;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;


import java.util.concurrent.TimeUnit;


/**
 * Same host, timeouts and converters as MainApiClient, but exposes FirmwareService instead.
 */
public final class FirmwareApiClient {
    public final FirmwareService firmwareService;

    public FirmwareApiClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

        // Log at BODY level
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Configure the HTTP client

        httpClientBuilder.callTimeout(30_000L, TimeUnit.MILLISECONDS);
        httpClientBuilder.connectTimeout(30_000L, TimeUnit.MILLISECONDS);
        httpClientBuilder.readTimeout(30_000L, TimeUnit.MILLISECONDS);
        httpClientBuilder.writeTimeout(30_000L, TimeUnit.MILLISECONDS);
        httpClientBuilder.addInterceptor(loggingInterceptor);
        OkHttpClient httpClient = httpClientBuilder.build();

        // Configure Retrofit
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // This host is shared with MainApiClient; changing one does not change the other.
        // The system property "ows.main.baseUrl" points it at another server (a local stand-in).
        retrofitBuilder.baseUrl(System.getProperty("ows.main.baseUrl", "https://www.vendor.example/"));
        retrofitBuilder.client(httpClient);
        Gson gson = new Gson();
        // Converter order matters: Gson is registered first and is tried first.
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
        this.firmwareService = retrofitBuilder.build().create(FirmwareService.class);
    }
}
