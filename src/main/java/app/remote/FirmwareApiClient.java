package app.remote;

import com.calvovel.ows.data.datasource.FirmwareService;
import com.google.gson.Gson;

import fa.a0_2;
import fa.b0_2;

import java.util.concurrent.TimeUnit;

import ua.w0_2;

import wa.k_2;

/**
 * Same host, timeouts and converters as MainApiClient, but exposes FirmwareService instead.
 */
public final class FirmwareApiClient {
    public final FirmwareService firmwareService;

    public FirmwareApiClient() {
        ra.c_2 loggingInterceptor = new ra.c_2();

        // Log at BODY level
        loggingInterceptor.b = ra.a_2.BODY;
        a0_2 httpClientBuilder = new a0_2();
        // Configure the HTTP client

        httpClientBuilder.r = ga.c_2.b(TimeUnit.MILLISECONDS);
        httpClientBuilder.s = ga.c_2.b(TimeUnit.MILLISECONDS);
        httpClientBuilder.t = ga.c_2.b(TimeUnit.MILLISECONDS);
        httpClientBuilder.u = ga.c_2.b(TimeUnit.MILLISECONDS);
        httpClientBuilder.c.add(loggingInterceptor);
        b0_2 httpClient = new b0_2(httpClientBuilder);

        // Configure Retrofit
        w0_2 retrofitBuilder = new w0_2();
        // This host is shared with MainApiClient; changing one does not change the other.
        retrofitBuilder.a("https://www.vendor.example/");
        retrofitBuilder.a = httpClient;
        Gson gson = new Gson();
        // Converter order matters: Gson is registered first and is tried first.
        retrofitBuilder.c.add(new va.a_2(gson));
        retrofitBuilder.c.add(new k_2());
        this.firmwareService = retrofitBuilder.b().d(FirmwareService.class);
    }
}
