/*
 * STAND-IN for the maker's video server, which can't be had here, and for the sign-in services of
 * the share targets, which are not rebuilt. It listens on loopback and keeps everything in memory:
 *
 *   POST /videos                       the video's values (JSON) -> a new id
 *   POST /videos/{id}/movie|thumbnail  the file's bytes (an unknown id or an empty body is refused)
 *   POST /signin?type=T                grants the sign-in to the account name given at the start
 *   POST /shares?video=&account=&type= kept when the video is known and the account is the one
 *                                      signed in for the type; refused otherwise
 *
 * Start it with: java stubs/VideoServer.java PORT [ACCOUNT_NAME]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class VideoServer {

    /** One created video: the values it was created with, its files and its shares (type -> account). */
    public static final class Video {
        public final String values;
        public volatile byte[] movie;
        public volatile byte[] thumbnail;
        public final Map<String, String> shares = new ConcurrentHashMap<>();

        Video(String values) {
            this.values = values;
        }
    }

    public final Map<String, Video> videos = new ConcurrentHashMap<>();

    /** The account signed in for each type. */
    public final Map<String, String> accounts = new ConcurrentHashMap<>();

    private final AtomicInteger lastId = new AtomicInteger();

    private final String accountName;

    private final HttpServer server;

    public VideoServer(int port, String accountName) throws IOException {
        this.accountName = accountName;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    public int getPort() {
        return this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        VideoServer server = new VideoServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "player");
        System.out.println("Video server on http://localhost:" + server.getPort() + ", signing in as " + server.accountName);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String answer = "ok";
        if (!"POST".equals(exchange.getRequestMethod()) || path.length < 2) {
            status = 404;
        } else if (path[1].equals("videos") && path.length == 2) {
            if (body.length == 0) {
                status = 400;
            } else {
                answer = "v" + this.lastId.incrementAndGet();
                this.videos.put(answer, new Video(new String(body, StandardCharsets.UTF_8)));
                System.out.println("created " + answer + ": " + this.videos.get(answer).values);
            }
        } else if (path[1].equals("videos") && path.length == 4) {
            Video video = this.videos.get(path[2]);
            if (video == null || !(path[3].equals("movie") || path[3].equals("thumbnail"))) {
                status = 404;
            } else if (body.length == 0) {
                status = 400;
            } else {
                if (path[3].equals("movie")) {
                    video.movie = body;
                } else {
                    video.thumbnail = body;
                }
                System.out.println(path[3] + " of " + path[2] + ": " + body.length + " bytes");
            }
        } else if (path[1].equals("signin") && query.containsKey("type")) {
            this.accounts.put(query.get("type"), this.accountName);
            answer = this.accountName;
            System.out.println("signed in to " + query.get("type") + " as " + answer);
        } else if (path[1].equals("shares")) {
            Video video = this.videos.get(String.valueOf(query.get("video")));
            String type = String.valueOf(query.get("type"));
            if (video != null && this.accounts.containsKey(type) && this.accounts.get(type).equals(query.get("account"))) {
                video.shares.put(type, query.get("account"));
                System.out.println("shared " + query.get("video") + " to " + type + " as " + query.get("account"));
            } else {
                status = 403;
            }
        } else {
            status = 404;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }
}
