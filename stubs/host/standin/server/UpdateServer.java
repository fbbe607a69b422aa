package standin.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands for the app's servers, which can't be had here: the update server
 * (https://www.vendor.example/: the app-version JSON, the firmware JSON files and the firmware and
 * app files they point at, the http user manuals as PDF) and the portal
 * (https://portal.vendor.example/: the feedback endpoint). One JDK HttpServer on 127.0.0.1 at an
 * ephemeral port serves both, as the app's Retrofit interfaces (service.MainApi, service.PortalApi,
 * FirmwareService) and Gson beans (AppVersion, FirmwareInfo, FirmwareInfoV2, FeedbackResult)
 * describe; the app's clients reach it through the system properties {@link #MAIN_BASE_URL} and
 * {@link #PORTAL_BASE_URL}. What it offers (app version, firmware per firmware name, manuals) is
 * set by tests, any other path gets 404; the feedback endpoint reads the multipart body and
 * answers head code 200 only for a complete request.
 */
public final class UpdateServer implements AutoCloseable {
    public static final String MAIN_BASE_URL = "ows.main.baseUrl";
    public static final String PORTAL_BASE_URL = "ows.portal.baseUrl";
    /** The feedback form's text fields, as the app's FeedbackSender writes them. */
    public static final List<String> FEEDBACK_FIELDS = Arrays.asList(
            "userId", "title", "suggestions", "contact", "model", "platform", "appVersion", "softName");
    public static final int MAX_IMAGES = 9;
    /** The firmware JSON files (device_&lt;product&gt;/device_upgrade_&lt;product&gt;.json) and the entry each lists. */
    private static final Map<String, String> PRODUCTS = Map.of(
            "OWS", "airflow", "OWS_ZOOM", "airflow", "OWS_ZOOM_NO_SPATIAL_AUDIO", "airflow", "OWS2", "aircomm");
    private static final Pattern FIRMWARE_JSON = Pattern.compile("/device_(\\w+)/device_upgrade_(\\w+)\\.json");

    /** One feedback request as the portal read it, with the head code it answered. */
    public static final class Feedback {
        public final Map<String, String> fields;
        public final List<FormData.Part> images;
        public final int code;
        public final String message;

        Feedback(Map<String, String> fields, List<FormData.Part> images, int code, String message) {
            this.fields = fields;
            this.images = images;
            this.code = code;
            this.message = message;
        }
    }

    /** JSON of plain HashMaps and ArrayLists (Gson 2.8.5 can't write the JDK's immutable collections). */
    private final Gson gson = new Gson();
    private final HttpServer http;
    private final ExecutorService threads;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> firmware = new ConcurrentHashMap<>();
    private final List<Feedback> feedbacks = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile Map<String, Object> appVersion;
    private volatile String chip = "AB1568_DUAL_CHIP";
    private volatile int pages = 4;
    private volatile boolean brokenDownloads;
    private volatile boolean portalOpen = true;

    private UpdateServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "update-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(threads);
        http.createContext("/", this::handle);
        offerAppVersion("1.0.0");
        offerFirmware("airflow", "1.1.0");
        offerFirmware("aircomm", "1.1.0");
    }

    /** Starts a server on 127.0.0.1 at a free port, with the defaults: app 1.0.0, firmware 1.1.0. */
    public static UpdateServer start() {
        try {
            UpdateServer server = new UpdateServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "http://127.0.0.1:port/", the base URL for both the update server and the portal. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String url(String path) {
        return baseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** Offers an app version: AppVersion's JSON names it and an app file served with its MD5. */
    public void offerAppVersion(String version) {
        String path = "/software/OWS/OWS_" + version + ".apk";
        byte[] apk = ("stand-in app package " + version).getBytes(StandardCharsets.US_ASCII);
        files.put(path, apk);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("app_md5", FirmwareImage.hex(FirmwareImage.digest("MD5", apk)));
        json.put("app_url", url(path));
        json.put("app_version", version);
        json.put("type", "OWS");
        appVersion = json;
    }

    public void offerFirmware(String firmwareName, String version) {
        offerFirmware(firmwareName, version, Collections.emptyList(), Collections.emptyList());
    }

    /**
     * Offers a firmware version under its firmware name ("airflow": the OWS, OWS_ZOOM and
     * OWS_ZOOM_NO_SPATIAL_AUDIO files; "aircomm": OWS2): builds its image (see
     * {@link #setFirmwareLayout}) and lists its URL and MD5 with the versions it refuses or forces.
     */
    public void offerFirmware(String firmwareName, String version, List<String> notAllowFrom, List<String> forceFrom) {
        String path = "/firmware/" + firmwareName + "/" + firmwareName + "_" + version + ".bin";
        byte[] image = FirmwareImage.build(chip, firmwareName, version, pages);
        files.put(path, image);
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("firmware_name", firmwareName);
        entry.put("firmware_version", version);
        entry.put("firmware_url", url(path));
        entry.put("firmware_md5", FirmwareImage.hex(FirmwareImage.digest("MD5", image)));
        entry.put("is_not_allow_upgrade_from", new ArrayList<>(notAllowFrom));
        entry.put("force_upgrade_from", new ArrayList<>(forceFrom));
        firmware.put(firmwareName, entry);
    }

    /** Serves a file (a user manual) at path, byte for byte. */
    public void offerFile(String path, byte[] data) {
        files.put(path, data);
    }

    /** Chip name for the images' IC_name entry and their size in 4 KB pages, for offers made after. */
    public void setFirmwareLayout(String icName, int pageCount) {
        chip = icName;
        pages = pageCount;
    }

    /** The image offered under a firmware name (what a complete transfer leaves in the earbud). */
    public byte[] firmwareImage(String firmwareName) {
        String url = (String) firmware.get(firmwareName).get("firmware_url");
        return files.get(url.substring(baseUrl().length() - 1)).clone();
    }

    /** While set, downloads arrive damaged in transit (one byte changed), so their MD5 is wrong. */
    public void setBrokenDownloads(boolean broken) {
        brokenDownloads = broken;
    }

    /** While closed, the portal reads feedback requests but answers head code 503. */
    public void setPortalOpen(boolean open) {
        portalOpen = open;
    }

    /** The feedback requests received, in order. */
    public List<Feedback> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** The requests received, as "METHOD /path". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    public void close() {
        http.stop(0);
        threads.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            requests.add(method + " " + path);
            Matcher product = FIRMWARE_JSON.matcher(path);
            if (method.equals("POST") && path.equals("/feedback/add")) {
                feedback(exchange);
            } else if (!method.equals("GET")) {
                send(exchange, 405, "text/plain", new byte[0]);
            } else if (path.equals("/software/OWS/app_upgrade_OWS.json")) {
                json(exchange, appVersion);
            } else if (path.equals("/software/OWS/device_upgrade_OWS.json") && firmware.containsKey("airflow")) {
                Map<String, Object> offer = firmware.get("airflow");
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("kernel_md5", offer.get("firmware_md5"));
                json.put("kernel_url", offer.get("firmware_url"));
                json.put("kernel_version", offer.get("firmware_version"));
                json.put("type", "OWS");
                json(exchange, json);
            } else if (product.matches() && product.group(1).equals(product.group(2)) && PRODUCTS.containsKey(product.group(1))) {
                Map<String, Object> offer = firmware.get(PRODUCTS.get(product.group(1)));
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("type", product.group(1));
                for (String platform : new String[]{"windows", "macos", "android", "ios"}) {
                    json.put(platform + "_app_version_not_allow_upgrade_from", new ArrayList<>());
                }
                json.put("firmwares", offer == null ? new ArrayList<>() : new ArrayList<>(List.of(offer)));
                json(exchange, json);
            } else if (files.containsKey(path)) {
                byte[] data = files.get(path).clone();
                if (brokenDownloads) {
                    data[data.length / 2] ^= 0x5A;
                }
                send(exchange, 200, "application/octet-stream", data);
            } else {
                send(exchange, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private void feedback(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> fields = new LinkedHashMap<>();
        List<FormData.Part> images = new ArrayList<>();
        String problem = null;
        try {
            for (FormData.Part part : FormData.parse(exchange.getRequestHeaders().getFirst("Content-Type"), body)) {
                if (part.name.equals("files")) {
                    images.add(part);
                    if (part.fileName == null || part.fileName.isBlank()) {
                        problem = "an image part without a file name";
                    } else if (part.contentType == null || !part.contentType.startsWith("image/")) {
                        problem = "image " + part.fileName + " is " + part.contentType;
                    } else if (part.content.length == 0) {
                        problem = "image " + part.fileName + " is empty";
                    }
                } else if (!FEEDBACK_FIELDS.contains(part.name) || part.fileName != null || fields.containsKey(part.name)) {
                    problem = "unexpected part " + part.name;
                } else {
                    fields.put(part.name, part.text());
                }
            }
            for (String field : FEEDBACK_FIELDS) {
                if (problem == null && fields.getOrDefault(field, "").isBlank()) {
                    problem = "missing " + field;
                }
            }
            if (problem == null && images.size() > MAX_IMAGES) {
                problem = "more than " + MAX_IMAGES + " images";
            }
        } catch (IllegalArgumentException e) {
            problem = e.getMessage();
        }
        int code = !portalOpen ? 503 : problem == null ? 200 : 400;
        String message = !portalOpen ? "service unavailable" : problem == null ? "success" : problem;
        feedbacks.add(new Feedback(fields, images, code, message));
        Map<String, Object> head = new LinkedHashMap<>();
        head.put("code", code);
        head.put("msg", message);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("head", head);
        result.put("body", new LinkedHashMap<>(code == 200 ? Map.of("id", feedbacks.size()) : Map.of()));
        json(exchange, result);
    }

    private void json(HttpExchange exchange, Object value) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
