/*
 * Backend stand-in's file store, in place of Upyun's form upload: POST /v1/upyun/upload takes the multipart form the
 * uploader stand-in sends (policy, signature, authorization, file), keeps the file under the policy's "save-key"
 * without checking the signature, and answers {"url": save-key}; GET of that path serves the file back.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class Uploads {
    public final Map<String, byte[]> files = new HashMap<>();

    void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        byte[] body = BackendServer.readAll(exchange.getRequestBody());
        Map<String, byte[]> parts = parseMultipart(body, boundary.getBytes(StandardCharsets.ISO_8859_1));
        JsonObject policy = new JsonParser().parse(new String(Base64.getDecoder().decode(
                new String(parts.get("policy"), StandardCharsets.UTF_8)), StandardCharsets.UTF_8)).getAsJsonObject();
        String saveKey = policy.get("save-key").getAsString();
        synchronized (files) {
            files.put(saveKey, parts.get("file"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("url", saveKey);
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Serves a stored file, or returns false when nothing is stored under the path. */
    boolean serve(HttpExchange exchange, String path) throws IOException {
        byte[] file;
        synchronized (files) {
            file = files.get(path);
        }
        if (file == null) {
            return false;
        }
        send(exchange, 200, file);
        return true;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> parseMultipart(byte[] body, byte[] boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headerStart = start + boundary.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, boundary, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"") + "name=\"".length();
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            byte[] content = new byte[next - 2 - (headerEnd + 4)];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            parts.put(name, content);
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
