package app.remote;

import com.google.gson.Gson;

import fa.a0_2;
import fa.b0_2;

import java.util.concurrent.TimeUnit;

import service.MainApi;

import ua.w0_2;

import wa.k_2;

/**
 * Builds the main API service over an HTTP client with logging and four explicit timeouts.
 */
public final class MainApiClient {
    public final MainApi api;

    public MainApiClient() {
        ra.c_2 loggingInterceptor = new ra.c_2();

        // Log at BODY level
        loggingInterceptor.b = ra.a_2.BODY;
        a0_2 httpClientBuilder = new a0_2();

        // Configure the HTTP client
        httpClientBuilder.r = ga.c_2.b(TimeUnit.MILLISECONDS);
        httpClientBuilder.s = ga.c_2.b(TimeUnit.MILLISECONDS);
        httpClientBuilder.t = ga.c_2.b(TimeUnit.MILLISECONDS);
        httpClientBuilder.u = ga.c_2.b(TimeUnit.MILLISECONDS);
        // Body logging records full request and response payloads for every call.
        httpClientBuilder.c.add(loggingInterceptor);
        b0_2 httpClient = new b0_2(httpClientBuilder);

        // Configure Retrofit
        w0_2 retrofitBuilder = new w0_2();
        // The base URL ends with a slash, which Retrofit requires so endpoint paths resolve
        // beneath it.
        retrofitBuilder.a("https://www.vendor.example/");
        retrofitBuilder.a = httpClient;
        Gson gson = new Gson();
        // Converters are consulted in the order added, so Gson is tried before the next one.
        retrofitBuilder.c.add(new va.a_2(gson));
        retrofitBuilder.c.add(new k_2());
        this.api = retrofitBuilder.b().d(MainApi.class);
    }
}
