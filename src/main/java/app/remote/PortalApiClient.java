package app.remote;

import com.google.gson.Gson;

import f9.e_2;

import fa.a0_2;
import fa.b0_2;
import fa.z_2;

import service.PortalApi;
import service.PortalFetcher;

import ua.w0_2;

import wa.k_2;

/**
 * Client for the portal API.
 */
public final class PortalApiClient implements PortalFetcher {
    public final PortalApi portalApi;

    public PortalApiClient() {
        ra.c_2 loggingInterceptor = new ra.c_2();

        // Log at BODY level
        loggingInterceptor.b = ra.a_2.BODY;
        // No timeouts are set here, unlike MainApiClient and FirmwareApiClient.
        a0_2 httpClientBuilder = new a0_2();

        // Configure the HTTP client
        httpClientBuilder.c.add(loggingInterceptor);
        b0_2 httpClient = new b0_2(httpClientBuilder);

        // Configure Retrofit
        w0_2 retrofitBuilder = new w0_2();
        // The base URL keeps its trailing slash so relative endpoint paths resolve under it.
        retrofitBuilder.a("https://portal.vendor.example/");
        retrofitBuilder.a = httpClient;
        Gson gson = new Gson();
        // Gson is registered first, so it is tried before the second converter.
        retrofitBuilder.c.add(new va.a_2(gson));
        retrofitBuilder.c.add(new k_2());
        this.portalApi = retrofitBuilder.b().d(PortalApi.class);
    }

    @Override
    public final Object fetch(z_2 request, e_2 continuation) {
        // Passes both arguments through unchanged and returns whatever the service returns.
        return this.portalApi.fetch(request, continuation);
    }
}
