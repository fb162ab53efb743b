/*
 * Stand-in for the app's API server, for the tests and the app's start; it is not the real
 * server. It serves, on the JDK's HttpServer at the app's base URL (res/values/settings.xml):
 *   POST auth    {"email","password"}: a known account gets a fresh hash, its admin flag, its
 *                company and whether its usage limits need refreshing; others are refused
 *   GET  options?company_id=: the company's blocking categories
 *   GET  limits?company_id=: the company's usage limits
 *   POST logs?company_id=: a zip, kept in the upload folder
 * Accounts and companies come from a JSON file (stubs/api-data.json); an unknown company is
 * refused.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class ApiServerStub {
    private final HttpServer server;
    private final JsonObject data;
    private final File uploadDir;

    private ApiServerStub(URI baseUrl, File dataFile, File uploadDir) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            this.data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        this.uploadDir = uploadDir;
        uploadDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress(baseUrl.getHost(), baseUrl.getPort()), 0);
        String base = baseUrl.getPath();
        server.createContext(base + "auth", exchange(this::auth));
        server.createContext(base + "options", exchange(e -> companyPart(e, "categories")));
        server.createContext(base + "limits", exchange(e -> companyPart(e, "limits")));
        server.createContext(base + "logs", exchange(this::logs));
    }

    /**
     * Starts serving at baseUrl, e.g. http://localhost:18080/api/.
     */
    public static ApiServerStub start(String baseUrl, File dataFile, File uploadDir) throws IOException {
        ApiServerStub stub = new ApiServerStub(URI.create(baseUrl), dataFile, uploadDir);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    private interface Handler {
        void handle(HttpExchange exchange) throws IOException;
    }

    private static HttpHandler exchange(Handler handler) {
        return exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                answer(exchange, 400, failure(String.valueOf(e)));
            } finally {
                exchange.close();
            }
        };
    }

    private void auth(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, failure("POST only"));
            return;
        }
        JsonObject credentials = JsonParser.parseString(
                new String(readBody(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("email").equals(credentials.get("email"))
                    && account.get("password").equals(credentials.get("password"))) {
                JsonObject user = new JsonObject();
                user.addProperty("hash", UUID.randomUUID().toString().replace("-", ""));
                user.add("admin", account.get("admin"));
                user.add("company_id", account.get("company_id"));
                JsonObject authInfo = new JsonObject();
                authInfo.add("email", account.get("email"));
                user.add("authInfo", authInfo);
                JsonObject result = success(user);
                result.add("refresh_limits", account.get("refresh_limits"));
                answer(exchange, 200, result);
                return;
            }
        }
        answer(exchange, 401, failure("unknown credentials"));
    }

    private void companyPart(HttpExchange exchange, String part) throws IOException {
        JsonObject company = company(exchange);
        if (company == null) {
            answer(exchange, 404, failure("unknown company"));
        } else {
            answer(exchange, 200, success(company.get(part)));
        }
    }

    private void logs(HttpExchange exchange) throws IOException {
        JsonObject company = company(exchange);
        if (company == null || !"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 404, failure("unknown company"));
            return;
        }
        File zip = File.createTempFile("logs-" + query(exchange, "company_id") + "-", ".zip", uploadDir);
        try (OutputStream out = new FileOutputStream(zip)) {
            out.write(readBody(exchange));
        }
        answer(exchange, 200, success(new JsonArray()));
    }

    private JsonObject company(HttpExchange exchange) {
        String companyId = query(exchange, "company_id");
        JsonObject companies = data.getAsJsonObject("companies");
        return companyId != null && companies.has(companyId) ? companies.getAsJsonObject(companyId) : null;
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(out);
        }
        return out.toByteArray();
    }

    private static JsonObject success(JsonElement payload) {
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.add("data", payload);
        return result;
    }

    private static JsonObject failure(String error) {
        JsonObject result = new JsonObject();
        result.addProperty("success", false);
        result.addProperty("error", error);
        return result;
    }

    private static void answer(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
