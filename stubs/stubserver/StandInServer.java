// Stand-in for the app maker's content and push servers (not available here): serves files on http://localhost:8765 and records /register and SetTokenUserData calls.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer implements HttpHandler {
    public static final int PORT = 8765;
    public static final String BASE_URL = "http://localhost:" + PORT;
    private static final Path[] ROOTS = {Paths.get("stubs/server/files"), Paths.get("src/main/assets")};
    private static StandInServer running;
    private static final String REGISTER = "/register";
    private static final String TOKEN_SYNC = "/api/Device/SetTokenUserData";

    private final HttpServer server;
    private final Map<String, byte[]> overrides = new ConcurrentHashMap<String, byte[]>();
    // the query or body of each call, by the push path it came on
    private final Map<String, List<String>> calls = new HashMap<String, List<String>>();

    private StandInServer() throws IOException {
        calls.put(REGISTER, new ArrayList<String>());
        calls.put(TOKEN_SYNC, new ArrayList<String>());
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", this);
        server.start();
    }

    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on port " + PORT, e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (StandInServer.class) {
            server.stop(0);
            if (running == this) {
                running = null;
            }
        }
    }

    public void put(String path, String body) {
        overrides.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    public void remove(String path) {
        overrides.remove(path);
    }

    public void reset() {
        overrides.clear();
        synchronized (calls) {
            for (List<String> list : calls.values()) {
                list.clear();
            }
        }
    }

    public List<String> registrations() {
        return calls(REGISTER);
    }

    /** The queries of the device-token (SetTokenUserData) calls. */
    public List<String> tokenSyncs() {
        return calls(TOKEN_SYNC);
    }

    private List<String> calls(String path) {
        synchronized (calls) {
            return new ArrayList<String>(calls.get(path));
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            List<String> recorded = calls.get(path);
            if (recorded != null) {
                String query = ex.getRequestURI().getRawQuery();
                String raw = body.length > 0 ? new String(body, StandardCharsets.UTF_8) : (query == null ? "" : query);
                synchronized (calls) {
                    recorded.add(raw);
                }
                send(ex, 200, "text/plain", "true".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] data = overrides.get(path);
            if (data == null) {
                for (Path root : ROOTS) {
                    Path file = root.resolve(path.substring(1)).normalize();
                    if (file.startsWith(root) && Files.isRegularFile(file)) {
                        data = Files.readAllBytes(file);
                        break;
                    }
                }
            }
            if (data == null) {
                send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, contentType(path), data);
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static String contentType(String path) {
        if (path.endsWith(".json")) {
            return "application/json";
        } else if (path.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (path.endsWith(".mp4")) {
            return "video/mp4";
        } else if (path.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stand-in server at " + BASE_URL + "/ (Ctrl-C to stop)");
        Thread.currentThread().join();
    }
}
