package app.remote;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;


import java.util.concurrent.TimeUnit;

import service.MainApi;


/**
 * Builds the main API service over an HTTP client with logging and four explicit timeouts.
 */
public final class MainApiClient {
    public final MainApi api;

    public MainApiClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

        // Log at BODY level
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        // Configure the HTTP client
        httpClientBuilder.callTimeout(30_000L, TimeUnit.MILLISECONDS);
        httpClientBuilder.connectTimeout(30_000L, TimeUnit.MILLISECONDS);
        httpClientBuilder.readTimeout(30_000L, TimeUnit.MILLISECONDS);
        httpClientBuilder.writeTimeout(30_000L, TimeUnit.MILLISECONDS);
        // Body logging records full request and response payloads for every call.
        httpClientBuilder.addInterceptor(loggingInterceptor);
        OkHttpClient httpClient = httpClientBuilder.build();

        // Configure Retrofit
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The base URL ends with a slash, which Retrofit requires so endpoint paths resolve
        // beneath it.
        // The system property "ows.main.baseUrl" points it at another server (a local stand-in).
        retrofitBuilder.baseUrl(System.getProperty("ows.main.baseUrl", "https://www.vendor.example/"));
        retrofitBuilder.client(httpClient);
        Gson gson = new Gson();
        // Converters are consulted in the order added, so Gson is tried before the next one.
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
        this.api = retrofitBuilder.build().create(MainApi.class);
    }
}
