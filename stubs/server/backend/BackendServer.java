/*
 * Stand-in for the app's backend, which can't be had here: a plain HTTP server on a free loopback port, started
 * in-process by the tests and by the start command. The app posts form parameters to "/v1/..." (OkGoUtils); each
 * endpoint answers from the request and the in-memory State, in the envelope {"code", "msg", "data"} that OkGoUtils
 * reads (code "200" is success). Endpoints are registered by area (the *Endpoints classes). Placeholder images are
 * served under /img/, uploaded files (Uploads) under the path they were saved to (/ta2/...), pages under /h5/; answers
 * give these paths as full URLs.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class BackendServer {

    /** One endpoint: returns the data part of the answer (a JsonElement, a String, or anything Gson writes). */
    public interface Endpoint {
        Object handle(Call call) throws ApiError;
    }

    /** An answer with a code other than success. */
    public static class ApiError extends Exception {
        public final String code;

        public ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its form parameters and the account its TOKEN header names. */
    public static class Call {
        public final String path;
        public final Map<String, String> params;
        public final String token;
        public final State state;

        Call(String path, Map<String, String> params, String token, State state) {
            this.path = path;
            this.params = params;
            this.token = token;
            this.state = state;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The logged-in account, or the answer "请先登录" when the token names none. */
        public JsonObject account() throws ApiError {
            JsonObject account = state.accountByToken(token);
            if (account == null) {
                throw new ApiError("401", "请先登录");
            }
            return account;
        }
    }

    public final State state;
    public final Uploads uploads = new Uploads();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, String> pages = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;

    public BackendServer() {
        state = State.fromSeed();
        InitEndpoints.register(this);
        AccountEndpoints.register(this);
        TaEndpoints.register(this);
        ContentEndpoints.register(this);
        StartEndpoints.register(this);
        SixthEndpoints.register(this);
        ProfileEndpoints.register(this);
        DateEndpoints.register(this);
        AuditEndpoints.register(this);
        PayEndpoints.register(this);
        OwnProfileEndpoints.register(this);
        VoiceChatEndpoints.register(this);
        SeventhEndpoints.register(this);
        WhiteEndpoints.register(this);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** A plain web page served for GET at the path. */
    public void page(String path, String title, String text) {
        pages.put(path, "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p></body></html>");
    }

    public BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/v1/upyun/upload")) {
                uploads.upload(exchange);
                return;
            }
            if (uploads.serve(exchange, path)) {
                return;
            }
            if (pages.containsKey(path) && exchange.getRequestMethod().equals("GET")) {
                send(exchange, 200, "text/html; charset=utf-8", pages.get(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", placeholderImage(path));
                return;
            }
            Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
            Call call = new Call(path, params, exchange.getRequestHeaders().getFirst("TOKEN"), state);
            Map<String, Object> answer = new LinkedHashMap<>();
            Endpoint endpoint = endpoints.get(path);
            try {
                if (endpoint == null) {
                    throw new ApiError("404", "接口不存在: " + path);
                }
                Object data;
                synchronized (state) {
                    data = endpoint.handle(call);
                }
                answer.put("code", "200");
                answer.put("msg", "ok");
                answer.put("data", data);
            } catch (ApiError e) {
                answer.put("code", e.code);
                answer.put("msg", e.getMessage());
            }
            // The paths of served images, uploads and pages are handed out as full URLs of this server.
            String json = gson.toJson(answer).replaceAll("\"/(img|ta2|h5)/", "\"" + baseUrl() + "/$1/");
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, String> parseForm(byte[] body) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small solid square whose colour follows the image's name, so that different pictures look different. */
    private static byte[] placeholderImage(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
