// Stand-in for the centre's server, for tests and the app's start command on this machine only: its data
// is in memory, seeded from a data file (stubs/standin/seed.json) and changed by what is posted.
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Collectors;

public class StandInServer {
    /** A 1x1 PNG, served as files/ad.png for the in-app advertisement of the seed. */
    private static final String AD_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
    private static final String GET_ROUTES = "children|staff|rooms|tags|temperatures|feed|library|reflections|responsible-person|children/[^/]+/parents";
    private static final String POST_ROUTES = "medications|belvelix|temperatures/delete|reflections";

    private final Map<String, List<JsonObject>> data = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;

    public StandInServer(String seedPath) {
        try (Reader reader = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                for (JsonElement record : entry.getValue().getAsJsonArray()) collection(entry.getKey()).add(record.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        files.put("ad.png", Base64.getDecoder().decode(AD_PNG));
    }

    public StandInServer start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); }

    public synchronized List<JsonObject> list(String name) {
        return collection(name).stream().map(JsonObject::deepCopy).collect(Collectors.toList());
    }

    public synchronized JsonObject user(String id) {
        JsonObject user = find("users", id);
        return user == null ? null : user.deepCopy();
    }

    public static void main(String[] args) {
        StandInServer server = new StandInServer(args.length > 0 ? args[0] : "stubs/standin/seed.json");
        System.out.println(server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8089).url());
    }

    private record Reply(int status, JsonElement body) {}

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String route = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String method = exchange.getRequestMethod();
            byte[] bytes = method.equals("GET") && route.startsWith("files/") ? file(route.substring("files/".length())) : null;
            if (bytes != null) {
                send(exchange, 200, Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(route), "application/octet-stream"), bytes);
                return;
            }
            Reply reply;
            if (method.equals("GET") && route.matches(GET_ROUTES)) {
                reply = get(route, query(exchange.getRequestURI().getRawQuery()));
            } else if (method.equals("POST") && route.equals("upload")) {
                String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                reply = upload(contentType, exchange.getRequestBody().readAllBytes());
            } else if (method.equals("POST") && route.matches(POST_ROUTES)) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply = post(route, JsonParser.parseString(body).getAsJsonObject());
            } else {
                reply = notFound();
            }
            send(exchange, reply.status(), "application/json", reply.body().toString().getBytes(StandardCharsets.UTF_8));
        } catch (JsonParseException | IllegalStateException | IllegalArgumentException e) {
            send(exchange, 400, "application/json", "{\"error\":\"bad request\"}".getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private synchronized Reply get(String route, Map<String, String> query) {
        JsonObject user = find("users", query.get("userId"));
        String token = user == null ? null : text(user, "token");
        if (token == null || !token.equals(query.get("token"))) return new Reply(401, object("error", "unauthorised"));
        String centreId = query.get("centreId");
        JsonArray answer = new JsonArray();
        if (route.equals("children") || route.equals("staff")) {
            for (JsonObject record : ofCentre("users", centreId)) {
                String type = text(record, "type");
                if (route.equals("children") ? "child".equals(type) : "staff".equals(type) || "admin".equals(type)) answer.add(record.deepCopy());
            }
        } else if (route.startsWith("children/")) {
            JsonObject child = find("users", route.split("/")[1]);
            if (child == null || !"child".equals(text(child, "type")) || !Objects.equals(text(child, "centreId"), centreId)) return notFound();
            for (JsonElement parentId : child.has("parentIds") ? child.getAsJsonArray("parentIds") : new JsonArray()) {
                JsonObject parent = find("users", parentId.getAsString());
                if (parent != null) answer.add(parent.deepCopy());
            }
        } else if (route.equals("responsible-person")) {
            List<JsonObject> persons = ofCentre("responsiblePersons", centreId);
            return persons.isEmpty() ? notFound() : new Reply(200, persons.get(0).deepCopy());
        } else {
            for (JsonObject record : ofCentre(route, centreId)) answer.add(withAbsoluteUrls(record));
        }
        for (JsonElement record : answer) record.getAsJsonObject().remove("token"); // no one else's sign-in token
        return new Reply(200, answer);
    }

    private synchronized Reply post(String route, JsonObject body) {
        if (route.equals("medications") || route.equals("belvelix")) {
            JsonObject record = inner(body, route.equals("medications") ? "medication" : "belvelix");
            record.addProperty("id", UUID.randomUUID().toString());
            collection(route).add(record);
            return new Reply(200, object("success", true));
        }
        if (route.equals("temperatures/delete")) {
            JsonObject temperature = find("temperatures", text(inner(body, "temperature"), "Id"));
            boolean removed = temperature != null && collection("temperatures").remove(temperature);
            return new Reply(removed ? 200 : 404, object("success", removed));
        }
        JsonObject reflection = inner(body, "reflection");
        String id = text(reflection, "id");
        List<JsonObject> reflections = collection("reflections");
        JsonObject old = find("reflections", id);
        if (old == null) return new Reply(404, object("success", false));
        reflections.set(reflections.indexOf(old), reflection);
        return new Reply(200, withAbsoluteUrls(reflection));
    }

    /** Reads a multipart/form-data body and keeps its file part (the one with a filename) in memory. */
    private synchronized Reply upload(String contentType, byte[] raw) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!contentType.startsWith("multipart/form-data") || !boundary.find()) throw new IllegalArgumentException("not multipart");
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = ByteBuffer.allocate(raw.length + 2).put((byte) '\r').put((byte) '\n').put(raw).array(); // so the first delimiter is like the others
        String fileName = null;
        byte[] content = null;
        int at = indexOf(body, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 1 < body.length && body[at + delimiter.length] != '-') {
            int headersEnd = indexOf(body, blankLine, at + delimiter.length);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + blankLine.length);
            if (next < 0) break;
            String headers = new String(body, at + delimiter.length, headersEnd - at - delimiter.length, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile(";\\s*filename=\"([^\"]+)\"").matcher(headers);
            if (name.find()) {
                fileName = name.group(1);
                content = Arrays.copyOfRange(body, headersEnd + blankLine.length, next);
            }
            at = next;
        }
        if (content == null) throw new IllegalArgumentException("no file part");
        Matcher extension = Pattern.compile("\\.[A-Za-z0-9]+$").matcher(fileName.replaceAll(".*[/\\\\]", ""));
        String stored = UUID.randomUUID() + (extension.find() ? extension.group().toLowerCase() : "");
        files.put(stored, content);
        JsonObject answer = object("success", true);
        answer.addProperty("url", url() + "files/" + stored);
        return new Reply(200, answer);
    }

    private synchronized byte[] file(String name) { return files.get(name); }

    private List<JsonObject> collection(String name) { return data.computeIfAbsent(name, key -> new ArrayList<>()); }

    private JsonObject find(String name, String id) {
        return collection(name).stream().filter(record -> id != null && id.equals(text(record, "id"))).findFirst().orElse(null);
    }

    private List<JsonObject> ofCentre(String name, String centreId) {
        return collection(name).stream().filter(record -> centreId != null && centreId.equals(text(record, "centreId"))).collect(Collectors.toList());
    }

    /** A copy of the record with its "/files/..." media URLs made absolute to this server. */
    private JsonObject withAbsoluteUrls(JsonObject record) {
        JsonObject copy = record.deepCopy();
        if (text(copy, "mediaUrl") != null) copy.addProperty("mediaUrl", absolute(text(copy, "mediaUrl")));
        JsonArray urls = copy.has("mediaUrls") && copy.get("mediaUrls").isJsonArray() ? copy.getAsJsonArray("mediaUrls") : new JsonArray();
        for (int i = 0; i < urls.size(); i++) if (urls.get(i).isJsonPrimitive()) urls.set(i, new JsonPrimitive(absolute(urls.get(i).getAsString())));
        return copy;
    }

    private String absolute(String url) { return url.startsWith("/files/") ? url() + url.substring(1) : url; }

    private static JsonObject inner(JsonObject body, String key) {
        if (!body.has(key) || !body.get(key).isJsonObject()) throw new IllegalArgumentException("missing " + key);
        return body.getAsJsonObject(key).deepCopy();
    }

    private static String text(JsonObject record, String key) {
        JsonElement value = record.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static Reply notFound() { return new Reply(404, object("error", "not found")); }

    private static JsonObject object(String key, Object value) {
        JsonObject object = new JsonObject();
        object.add(key, new Gson().toJsonTree(value));
        return object;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        for (int i = from; i + needle.length <= haystack.length; i++) if (Arrays.equals(haystack, i, i + needle.length, needle, 0, needle.length)) return i;
        return -1;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) exchange.getResponseBody().write(bytes);
    }
}
