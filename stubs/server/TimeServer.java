/*
 * Stand-in for the time server that FineAdsMgr.getUTCTime asks (a server that can't be had).
 * GET /getTime?tz=<zone> answers this machine's current time in that zone (GMT where none is
 * given) as "yyyy-MM-dd HH:mm:ss".
 * Start: java -cp <classes> server.TimeServer <port>, then run the app with
 * -Dtime.host=http://127.0.0.1:<port>.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("time server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Port 0 takes a free port; getAddress().getPort() tells which. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/getTime", exchange -> {
            String zone = "GMT";
            String query = exchange.getRequestURI().getQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("tz=")) zone = pair.substring(3);
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone(zone));
            byte[] body = format.format(new Date()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
