// Stands in for Google's API servers, which can't be had here: the Classroom courses and students lists, the
// Apps Script run and Gmail's send, on 127.0.0.1. Courses (each with its "students"), and the sheet rows the
// script returns ("sheet"), come from a JSON data file; each message sent is kept. The app's clients call it when
// the system property googleApiRootUrl holds its rootUrl(). Run alone: java ... GoogleApiServer data.json port
package com.apps.ips.TeacherAideDemo2;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.Base64;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class GoogleApiServer {
    static final JsonFactory JSON = JacksonFactory.getDefaultInstance();
    static final Pattern STUDENTS = Pattern.compile("/v1/courses/([^/]+)/students");
    static final Pattern RUN = Pattern.compile("/v1/scripts/([^/]+):run");
    static final Pattern SEND = Pattern.compile("/gmail/v1/users/([^/]+)/messages/send");

    /** Each message sent, as its RFC 2822 text. */
    public final List<String> sentMessages = Collections.synchronizedList(new ArrayList<String>());
    final GenericJson data;
    final HttpServer server;

    public GoogleApiServer(String dataFile, int port) throws IOException {
        data = JSON.fromInputStream(new FileInputStream(dataFile), GenericJson.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Unlike Google's servers, this one checks no Authorization header and no HTTP method, so
        // it answers any request to a known path.
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher m;
        Map<String, Object> reply = new LinkedHashMap<>();
        int status = 200;
        if (path.equals("/v1/courses")) {
            List<Object> courses = new ArrayList<>();
            // All courses come back in one reply with no nextPageToken, and query parameters such
            // as pageSize and pageToken are ignored, whereas Classroom pages its lists.
            for (Map<String, Object> course : courses()) {
                Map<String, Object> copy = new LinkedHashMap<>(course);
                copy.remove("students");
                courses.add(copy);
            }
            reply.put("courses", courses);
        } else if ((m = STUDENTS.matcher(path)).matches() && course(m.group(1)) != null) {
            reply.put("students", course(m.group(1)).get("students"));
        } else if ((m = RUN.matcher(path)).matches()) {
            reply.put("done", true);
            if (data.get("sheet") != null) {
                Map<String, Object> response = new LinkedHashMap<>();
                response.put("result", data.get("sheet"));
                reply.put("response", response);
            } else {
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("errorMessage", "The spreadsheet has no data.");
                Map<String, Object> error = new LinkedHashMap<>();
                error.put("code", 3);
                error.put("details", Collections.singletonList(detail));
                reply.put("error", error);
            }
        } else if ((m = SEND.matcher(path)).matches()) {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
            GenericJson message = JSON.fromInputStream(in, GenericJson.class);
            sentMessages.add(new String(Base64.decodeBase64((String) message.get("raw")), StandardCharsets.UTF_8));
            // The message id is the count of messages sent so far, not an opaque id like the ones
            // Gmail gives.
            reply.put("id", "" + sentMessages.size());
            reply.put("labelIds", Collections.singletonList("SENT"));
        } else {
            status = 404;
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", 404);
            error.put("message", "Requested entity was not found.");
            reply.put("error", error);
        }
        byte[] body = JSON.toByteArray(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> courses() {
        Object courses = data.get("courses");
        return courses == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) courses;
    }

    Map<String, Object> course(String id) {
        for (Map<String, Object> course : courses()) {
            if (id.equals(course.get("id"))) return course;
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new GoogleApiServer(args[0], Integer.parseInt(args[1])).rootUrl());
    }
}
