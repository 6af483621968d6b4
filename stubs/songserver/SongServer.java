package songserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the song server of the download screen (the placeholder hosts www.songlist.example
 * and www.songlist-cn.example): it serves files by request path, whatever the host, from a folder,
 * by default stubs/songserver/files (the song list at /list/gutiar/guitar_download_song_list_v5.xml
 * and the MIDI files it names under /midi/<category>/). It listens on 127.0.0.1 only; the app
 * reaches it as its HTTP proxy.
 *
 * Start it beside the app from the project root:
 *   java stubs/songserver/SongServer.java 8080 [folder]
 * and run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080.
 */
public final class SongServer implements HttpHandler {
    private final File root;

    private SongServer(File root) throws IOException {
        this.root = root.getCanonicalFile();
    }

    /** Starts serving root on 127.0.0.1:port (0 picks a free port, see getAddress()). */
    public static HttpServer start(int port, File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new SongServer(root));
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
            exchange.sendResponseHeaders(404, -1);
        } else if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
            exchange.sendResponseHeaders(200, -1);
        } else {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : "stubs/songserver/files");
        HttpServer server = start(port, folder);
        System.out.println("Song server on 127.0.0.1:" + server.getAddress().getPort()
                + " serving " + folder.getCanonicalPath());
    }
}
