/*
 * Stand-in for the remote-config server (a server that can't be had). It answers from a JSON data
 * file, read again on every request, so an edited file gives new answers:
 *   {"version":1, "updateTime":100, "reqFrequency":0, "optVersion":1,
 *    "data":[{"k":"key","v":"value","vt":"1"}], "operation":[{"k":"key","v":"value"}],
 *    "abtest":[{"k":"key","v":"value","e":"experiment path"}]}
 * POST /param/v1/         the whole file, gzip then Base64 (HttpUtil.encodeData)
 * GET  /param/version/1/* the whole file, plain JSON (the code reads version and optVersion)
 * GET  .../<version>.zip  a zip holding {"data": operation}
 * POST /abtest/v1/*       {"data": abtest}, gzip then Base64
 * Start: java -cp <classes and android-all> server.ConfigServer <port> <data file>, then run the
 * app with -Dcconfig.host=http://127.0.0.1:<port>.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenratra.sdk.cconfig.utils.HttpUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ConfigServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("config server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Port 0 takes a free port; getAddress().getPort() tells which. */
    public static HttpServer start(int port, final File dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, JSONObject data) throws Exception {
        String path = exchange.getRequestURI().getPath();
        exchange.getRequestBody().readAllBytes();
        String reply;
        if (path.startsWith("/param/v1")) {
            reply = HttpUtil.encodeData(data.toString());
        } else if (path.startsWith("/param/version/1/")) {
            reply = data.toString();
        } else if (path.startsWith("/abtest/v1/")) {
            reply = HttpUtil.encodeData(new JSONObject().put("data", data.optJSONArray("abtest")).toString());
        } else if (path.endsWith(".zip")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("data.json"));
                zip.write(new JSONObject().put("data", data.optJSONArray("operation")).toString().getBytes(StandardCharsets.UTF_8));
            }
            send(exchange, 200, bytes.toByteArray());
            return;
        } else {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
