/*
 * A stand-in for the suggestion web service that SuggestionFetcher asks for query completions.
 * Run: java stubs/SuggestServer.java <port> <wordlist-file>, then start the app with the system
 * property suggestion.url=http://127.0.0.1:<port>/
 * It listens on 127.0.0.1 only and answers ?q=...&l=...&c=... with {"items": [...]}: the lines of
 * the word list that start with q, ignoring case.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SuggestServer implements HttpHandler {
    private final List<String> words = new ArrayList<String>();

    SuggestServer(List<String> lines) {
        for (String line : lines) {
            if (line.trim().length() > 0) {
                words.add(line.trim());
            }
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/SuggestServer.java <port> <wordlist-file>");
            System.exit(2);
        }
        SuggestServer handler = new SuggestServer(Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", handler);
        server.start();
        System.out.println("suggestions for " + handler.words.size() + " words on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String q = "";
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.startsWith("q=")) {
                    q = URLDecoder.decode(pair.substring(2), "UTF-8");
                }
            }
        }
        String prefix = q.toLowerCase(Locale.ROOT);
        StringBuilder json = new StringBuilder("{\"items\": [");
        int found = 0;
        for (String word : words) {
            if (word.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                json.append(found++ > 0 ? ", " : "").append(quote(word));
            }
        }
        byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }
}
