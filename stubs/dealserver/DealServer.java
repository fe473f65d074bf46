/*
 * STAND-IN for the deal server that NetUtil.submitLayout posts to, which is not to be had here.
 * It answers "deal.py?method=submit&game=...&layout=..." on a port of 127.0.0.1 and keeps the game
 * and layout of each submit it received. Start it with
 *   java -cp target/classes dealserver.DealServer [port]
 * and point the app at it with the system property deal.server=http://127.0.0.1:port.
 */
package dealserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class DealServer {
    /** Each submit received, as {game, layout}, in the order they came. */
    public final BlockingQueue<String[]> received = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public DealServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cgi-bin/solitaire/deal.py", exchange -> {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            int status = 400;
            if ("submit".equals(query.get("method")) && query.containsKey("game") && query.containsKey("layout")) {
                received.add(new String[]{query.get("game"), query.get("layout")});
                System.out.println("submit " + query.get("game") + " " + query.get("layout"));
                status = 200;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** The address to give the app as deal.server. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        DealServer dealServer = new DealServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("deal server stand-in at " + dealServer.address());
    }
}
