/*
 * Common part of the replacement servers: an HTTP server on loopback in this JVM that writes its
 * address into the app's setting (system property app.servers) under the names it serves, reads
 * query and form parameters and answers JSON.
 */
package localserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LocalServer {
    protected static final Gson gson = new Gson();
    private HttpServer server;

    /** Starts on a free loopback port and points the given names of the setting at it. */
    public synchronized String start(String... names) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String address = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
        Map<String, String> servers = new LinkedHashMap<>();
        for (String entry : System.getProperty("app.servers", "").split(",")) {
            if (entry.contains("=")) servers.put(entry.substring(0, entry.indexOf('=')), entry.substring(entry.indexOf('=') + 1));
        }
        for (String name : names) servers.put(name, address);
        StringBuilder setting = new StringBuilder();
        servers.forEach((k, v) -> setting.append(setting.length() > 0 ? "," : "").append(k).append('=').append(v));
        System.setProperty("app.servers", setting.toString());
        return address;
    }

    /** This server's address, once started. */
    protected String address() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
    }

    /** The JSON reply to a request for path with these parameters. */
    protected abstract Object answer(String path, Map<String, String> params);

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        byte[] request = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) parseMultipart(request, type.substring(type.indexOf("boundary=") + 9), params);
        else parse(new String(request, StandardCharsets.UTF_8), params);
        byte[] body;
        try {
            Object answer = answer(exchange.getRequestURI().getPath(), params);
            if (answer instanceof File) {
                body = Files.readAllBytes(((File) answer).toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(body);
                }
                return;
            }
            body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** Text parts become parameters; a file part is saved to a temporary file whose path is its parameter. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> into) throws IOException {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            int nameAt = headers.indexOf("name=\"");
            if (nameAt < 0) continue;
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            int fileAt = headers.indexOf("filename=\"");
            if (fileAt < 0) {
                into.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                String fileName = headers.substring(fileAt + 10, headers.indexOf('"', fileAt + 10));
                File saved = File.createTempFile("upload", "_" + new File(fileName).getName());
                Files.write(saved.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                into.put(name, saved.getPath());
            }
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    protected static Map<String, Object> reply(int code, String msg, Object obj) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        if (obj != null) reply.put("obj", obj);
        return reply;
    }
}
