// Stand-in for the app's own server (it can't be had): a small working replacement on loopback
// that serves the app's data (data.nettv/) and the web player page (player.nettv/). Its channels
// and ad settings are made up.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class AppServer {

    /**
     * Category name, then its channels as "channel name|stream name,stream name".
     */
    private static final String[][] CHANNELS = {
            {"News", "Loopback News|HD,SD", "Local Weather|HD"},
            {"Sports", "Test Sports|HD"},
            {"Music", "Sample Music|Live"},
    };

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/data.nettv/", AppServer::data);
        server.createContext("/player.nettv/", AppServer::player);
        server.start();
        return server;
    }

    /**
     * Serves on 127.0.0.1 at the port given as the first argument (8080 without one).
     */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("App server stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * The app's data: ad placements, per-network ad frequencies, the api query and the channels.
     */
    private static void data(HttpExchange exchange) throws IOException {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        StringBuilder json = new StringBuilder("{\"api\":\"?token=loopback\",")
                .append("\"ads\":[{\"name\":\"admob\",\"placement_id\":\"loopback-admob\",\"provider\":1,\"type\":1,\"status\":1}],")
                .append("\"interstitial\":{\"admob\":1,\"startapp\":2,\"applovin\":3,\"flurry\":0,\"appnext\":0},")
                .append("\"rewarded\":{\"startapp\":1,\"applovin\":1},\"categories\":[");
        int id = 0;
        for (int c = 0; c < CHANNELS.length; c++) {
            json.append(c > 0 ? "," : "").append("{\"name\":\"").append(CHANNELS[c][0]).append("\",\"channels\":[");
            for (int i = 1; i < CHANNELS[c].length; i++) {
                String[] channel = CHANNELS[c][i].split("\\|");
                json.append(i > 1 ? "," : "").append("{\"name\":\"").append(channel[0]).append("\",\"streams\":[");
                String[] streams = channel[1].split(",");
                for (int s = 0; s < streams.length; s++) {
                    id++;
                    json.append(s > 0 ? "," : "").append("{\"id\":").append(id)
                            .append(",\"name\":\"").append(streams[s]).append("\",\"type\":0")
                            .append(",\"url\":\"").append(base).append("streams/").append(id).append(".m3u8\"")
                            .append(",\"user_agent\":\"LoopbackPlayer/1.0\",\"referer\":\"").append(base)
                            .append("\",\"poster\":\"").append(base).append("posters/").append(id).append(".png\"}");
                }
                json.append("]}");
            }
            json.append("]}");
        }
        send(exchange, 200, "application/json", json.append("]}").toString());
    }

    /**
     * The web player page for the posted form field data, the Base64 of "url$poster".
     */
    private static void player(HttpExchange exchange) throws IOException {
        String data = null;
        for (String field : readBody(exchange.getRequestBody()).split("&")) {
            if (field.startsWith("data=")) {
                data = URLDecoder.decode(field.substring(5), StandardCharsets.UTF_8.name());
            }
        }
        String text;
        try {
            text = data == null ? null : new String(Base64.getUrlDecoder().decode(data), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            text = null;
        }
        if (text == null || !text.contains("$")) {
            send(exchange, 400, "text/plain", "missing or malformed data field");
            return;
        }
        int split = text.lastIndexOf('$');
        send(exchange, 200, "text/html", "<!DOCTYPE html><html><body style=\"margin:0;background:#000\">"
                + "<video controls autoplay style=\"width:100%;height:100%\" src=\"" + escape(text.substring(0, split))
                + "\" poster=\"" + escape(text.substring(split + 1)) + "\"></video></body></html>");
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
