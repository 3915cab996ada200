// Stand-in for the game's config server, which can't be had here; not the real server.
// Serves GET /app/login/login/v5 with FILE, read anew on each request and encoded the way
// com.xy.utils.AES.decode decodes it, under the same key; an empty FILE gives an empty body.
// Start it, after `mvn compile`, with: java -cp target/classes stubs/ConfigServer.java PORT FILE
package stubs;

import com.sun.net.httpserver.HttpServer;
import com.xy.utils.AES;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ConfigServer {
    /** The last request's query string. */
    public static volatile String lastQuery;

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
    }

    public static HttpServer start(int port, Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/login/login/v5", exchange -> {
            // the query holds dataVersion and gameVersion
            lastQuery = exchange.getRequestURI().getQuery();
            System.out.println("ConfigServer: " + lastQuery);
            String json = Files.readString(file).strip();
            byte[] body = (json.isEmpty() ? "" : encode(json)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String encode(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return HexFormat.of().withUpperCase().formatHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
