package com.dropbox.server;

import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.v2.files.FileMetadata;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;

/**
 * Stands in for Dropbox's API servers: an HTTP server on 127.0.0.1 serving the endpoint the app calls,
 * files/upload, which keeps each uploaded file under the given folder at its Dropbox path. start() sets the
 * system property "dropbox.host" to its address; while it is set, BackupData gives its Dropbox client LocalRequestor,
 * which sends the SDK's requests there over plain HTTP (the stand-in has no TLS certificate).
 */
public class DropboxServer {

    public static HttpServer start(final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/2/files/upload", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                if (auth == null || !auth.startsWith("Bearer ") || auth.length() == 7) {
                    respond(exchange, 401, "{\"error_summary\": \"invalid_access_token/\", \"error\": {\".tag\": \"invalid_access_token\"}}");
                    return;
                }
                String path = null;
                JsonParser parser = new JsonFactory().createParser(exchange.getRequestHeaders().getFirst("Dropbox-API-Arg"));
                while (parser.nextToken() != null) {
                    if ("path".equals(parser.getCurrentName()) && parser.getCurrentToken().isScalarValue()) path = parser.getText();
                }
                File file = new File(folder, path);
                file.getParentFile().mkdirs();
                Files.copy(exchange.getRequestBody(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                Date now = new Date();
                respond(exchange, 200, new FileMetadata(file.getName(), "id:" + Math.abs(path.toLowerCase().hashCode()), now, now,
                        Long.toHexString(now.getTime()), file.length(), path.toLowerCase(), path, null, null, null, null, null, null, null).toString());
            }
        });
        server.start();
        System.setProperty("dropbox.host", "127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    static void respond(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Sends the SDK's requests for Dropbox's hosts to the stand-in at "dropbox.host", over HTTP, through the SDK's own requestor. */
    public static class LocalRequestor extends HttpRequestor {
        final StandardHttpRequestor http = new StandardHttpRequestor(StandardHttpRequestor.Config.DEFAULT_INSTANCE);
        final String base = "http://" + System.getProperty("dropbox.host") + "/";

        public Response doGet(String url, Iterable<Header> headers) throws IOException {
            return http.doGet(url.replaceFirst("^https://[^/]+/", base), headers);
        }

        public Uploader startPost(String url, Iterable<Header> headers) throws IOException {
            return http.startPost(url.replaceFirst("^https://[^/]+/", base), headers);
        }

        public Uploader startPut(String url, Iterable<Header> headers) throws IOException {
            return http.startPut(url.replaceFirst("^https://[^/]+/", base), headers);
        }
    }
}
