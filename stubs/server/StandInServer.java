package server;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend on 127.0.0.1. Tests: {@code String url = StandInServer.start();
 * System.setProperty("reader.backend", url);} then read or change {@link #state()}; {@link #reset()}
 * starts from an empty state. From a shell: {@code java ... server.StandInServer [port]}.
 * POST answers every API path (see Router); GET serves placeholder images (*.png, *.jpg for
 * avatars) and the web checkout page, which never takes a payment.
 */
public class StandInServer {

    private static HttpServer http;
    private static String baseUrl;
    private static State state;
    private static final Router router = new Router();

    public static synchronized String start() throws IOException {
        return start(0);
    }

    /** Starts once (later calls return the running server's URL), e.g. "http://127.0.0.1:43210". */
    public static synchronized String start(int port) throws IOException {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/", StandInServer::serve);
            http.start();
            baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
            state = new State(baseUrl);
        }
        return baseUrl;
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public static State state() {
        return state;
    }

    public static synchronized void reset() {
        state = new State(baseUrl);
    }

    public static void main(String[] args) throws IOException {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in backend at " + url + "  (run the app with -Dreader.backend=" + url + ")");
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] out;
        String type;
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Object envelope;
            synchronized (StandInServer.class) {
                envelope = router.handle(state, path, body);
            }
            out = new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(envelope).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (path.startsWith("/avatar/")) {
            State.User u = state.user(Integer.parseInt(path.replaceAll("\\D", "")));
            out = u == null || u.avatar == null ? new byte[0] : u.avatar;
            status = out.length == 0 ? 404 : 200;
            type = "image/jpeg";
        } else if (path.endsWith(".png")) {
            out = image(path.hashCode());
            type = "image/png";
        } else {
            String query = exchange.getRequestURI().getQuery();
            String order = query != null && query.startsWith("order_id=") ? query.substring(9) : "";
            State.Order o = state.orders.get(order);
            out = ("<html><head><title>" + (o == null ? "Stand-in" : "Checkout") + "</title></head><body>"
                    + (o == null ? "<p>Stand-in page " + path + "</p>"
                    : "<h3>" + o.goods.title + " - $" + o.goods.price + "</h3><p>Order " + o.id
                    + "</p><p>Card payment is not available on the stand-in backend. Nothing was charged.</p>")
                    + "</body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** A plain 120x160 placeholder in a colour taken from the path. */
    private static byte[] image(int seed) throws IOException {
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((seed & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 120; x++) {
                img.setRGB(x, y, y > 120 ? color.darker().getRGB() : color.getRGB());
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }
}
