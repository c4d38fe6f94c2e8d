/*
 * Replacement for the frames and stickers servers that ApiInterface calls: serves api/fotorus,
 * api/fotorus/{count}, api/sticker and the files they name from stubs/server/data (or the folder
 * in the system property "stub.server.data"). Point ApiClient at url() with the system properties
 * "frames.api.url" and "sticker.api.url".
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    private final Path data = Paths.get(System.getProperty("stub.server.data", "stubs/server/data"));
    private final HttpServer server;
    // The downloads open a second connection before reading the first, so one thread is not enough.
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            // Every URL in an answer points back at the address this request reached.
            String base = host == null ? url() : "http://" + host + "/";
            byte[] body = null;
            String type = "application/json";
            if (path.equals("/api/fotorus")) {
                body = items("frames.json", base, null);
            } else if (path.matches("/api/fotorus/\\d+")) {
                body = items("frames.json", base, Integer.valueOf(path.substring("/api/fotorus/".length())));
            } else if (path.equals("/api/sticker")) {
                body = items("stickers.json", base, null);
            } else if (path.startsWith("/files/")) {
                Path file = data.resolve("files").resolve(Paths.get(path).getFileName().toString());
                if (Files.isRegularFile(file)) {
                    body = Files.readAllBytes(file);
                    type = path.endsWith(".ttf") ? "font/ttf" : "image/png";
                }
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
    }

    /** The "items" array of a data file with {base} filled in, only FramesCount == count when count is given. */
    private byte[] items(String file, String base, Integer count) throws IOException {
        String text = new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8).replace("{base}", base);
        JsonArray items = new JsonParser().parse(text).getAsJsonObject().getAsJsonArray("items");
        JsonArray answer = new JsonArray();
        for (JsonElement item : items) {
            if (count == null || item.getAsJsonObject().get("FramesCount").getAsInt() == count) {
                answer.add(item);
            }
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }
}
