package app.remote;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import com.calvovel.ows.data.datasource.bean.FeedbackResult;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;

import service.PortalApi;

import w5.RemoteApi;

/**
 * Client for the portal API.
 */
public final class PortalApiClient implements RemoteApi {
    public final PortalApi portalApi;

    public PortalApiClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

        // Log at BODY level
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // No timeouts are set here, unlike MainApiClient and FirmwareApiClient.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        // Configure the HTTP client
        httpClientBuilder.addInterceptor(loggingInterceptor);
        OkHttpClient httpClient = httpClientBuilder.build();

        // Configure Retrofit
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The base URL keeps its trailing slash so relative endpoint paths resolve under it.
        // The system property "ows.portal.baseUrl" points it at another server (a local stand-in).
        retrofitBuilder.baseUrl(System.getProperty("ows.portal.baseUrl", "https://portal.vendor.example/"));
        retrofitBuilder.client(httpClient);
        Gson gson = new Gson();
        // Gson is registered first, so it is tried before the second converter.
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
        this.portalApi = retrofitBuilder.build().create(PortalApi.class);
    }

    @Override
    public final Object fetch(MultipartBody request, Continuation<? super FeedbackResult> continuation) {
        // Passes both arguments through unchanged and returns whatever the service returns.
        return this.portalApi.fetch(request, continuation);
    }
}
