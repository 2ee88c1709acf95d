// Stand-in for the company's HTTP service that the app calls, which can't be had here. It serves
// each call of the app from the accounts, work items, colleagues and messages in
// stubs/server/data.json, on 127.0.0.1 at a given port (0 for a free one).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StubServer {
    private static final int PAGE_SIZE = 5;

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();
    private final Path uploads;

    public StubServer(int port) throws IOException {
        data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json"))).getAsJsonObject();
        uploads = Files.createTempDirectory("upload");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        String answer = answer(exchange.getRequestURI().getPath().substring(1), query == null ? "" : query, body).toString();
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject answer(String path, String query, String body) throws IOException {
        try {
            switch (path) {
                case "Mobile/User/Login":
                    return login(JsonParser.parseString(body).getAsJsonObject());
                case "Mobile/User/MyWorkList":
                    JsonElement work = data.getAsJsonObject("work").get(body.substring(body.indexOf('=') + 1));
                    return ok(work == null ? "[]" : work.toString());
                case "Mobile/User/GetUserList":
                    return ok(data.get("workmates").toString());
                case "ThirdAPI/Msg/UserMsgAllNum":
                case "ThirdAPI/Msg/UserMsgPool":
                case "ThirdAPI/Msg/UserMsgTempNew":
                    return messages(path, JsonParser.parseString(body).getAsJsonObject());
                case "Mobile/UploadUtil/Upload3":
                    return upload(query, body);
                case "PayOnline/AndroidMessage/DelMobileInfo":
                    return delMobileInfo(JsonParser.parseString(body).getAsJsonObject());
                default:
                    return fail("未知接口：" + path);
            }
        } catch (RuntimeException e) {
            return fail("请求有误：" + e.getMessage());
        }
    }

    private JsonObject login(JsonObject request) {
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("LoginName").equals(request.get("LoginName"))
                    && account.get("Password").equals(request.get("Password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, account.get("OperatorID").getAsString());
                JsonObject user = account.deepCopy();
                user.remove("LoginName");
                user.remove("Password");
                user.addProperty("Token", token);
                JsonObject answer = ok(null);
                answer.add("Data", user);
                return answer;
            }
        }
        return fail("用户名或密码错误");
    }

    private JsonObject messages(String path, JsonObject request) {
        String operatorId = request.has("Token") ? tokens.get(request.get("Token").getAsString()) : null;
        if (operatorId == null) {
            return fail("登录已失效，请重新登录");
        }
        JsonElement own = data.getAsJsonObject("messages").get(operatorId);
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : own == null ? new JsonArray() : own.getAsJsonArray()) {
            all.add(element.getAsJsonObject());
        }
        // newest first
        all.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        if (path.endsWith("UserMsgAllNum")) {
            return ok(String.valueOf(all.stream().filter(m -> !m.get("read").getAsBoolean()).count()));
        }
        if (path.endsWith("UserMsgPool")) {
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject message : all) {
                JsonObject group = groups.get(message.get("type").getAsString());
                if (group == null) {
                    group = new JsonObject();
                    group.add("Img", message.get("Img"));
                    group.add("Classtype", message.get("type"));
                    group.addProperty("Cnoread", "0");
                    group.add("Subtitle", message.get("Subtitle"));
                    group.add("LastDate", message.get("date"));
                    group.addProperty("Url", fullUrl(message));
                    groups.put(message.get("type").getAsString(), group);
                }
                if (!message.get("read").getAsBoolean()) {
                    group.addProperty("Cnoread", String.valueOf(group.get("Cnoread").getAsInt() + 1));
                }
            }
            JsonArray pool = new JsonArray();
            groups.values().forEach(pool::add);
            JsonObject answer = ok(null);
            answer.add("Data", pool);
            return answer;
        }
        String type = request.get("MsgType").getAsString();
        int first = (request.get("PageIndex").getAsInt() - 1) * PAGE_SIZE;
        all.removeIf(m -> !m.get("type").getAsString().equals(type));
        JsonArray page = new JsonArray();
        for (JsonObject message : all.subList(Math.min(first, all.size()), Math.min(first + PAGE_SIZE, all.size()))) {
            message.addProperty("read", true);
            JsonObject item = new JsonObject();
            item.add("Id", message.get("Id"));
            item.addProperty("Url", fullUrl(message));
            item.add("Datetime", message.get("date"));
            item.add("View", message.get("View"));
            page.add(item);
        }
        return ok(page.toString());
    }

    private String fullUrl(JsonObject message) {
        String url = message.get("Url").getAsString();
        return url.isEmpty() ? "" : url() + url;
    }

    private JsonObject upload(String query, String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        byte[] image;
        try {
            image = Base64.getDecoder().decode(body.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            return fail("图片数据有误");
        }
        String name = Paths.get(params.getOrDefault("fileName", "image.jpg")).getFileName().toString();
        Files.write(uploads.resolve(name), image);
        JsonObject url = new JsonObject();
        url.addProperty("Url", "Upload/" + params.getOrDefault("str_file", "") + "/" + name);
        return ok(url.toString());
    }

    private JsonObject delMobileInfo(JsonObject request) {
        if (!request.get("sign").getAsString().equals(md5(new SimpleDateFormat("yyyyMMdd").format(new Date())))) {
            return fail("签名错误");
        }
        JsonArray registrations = data.getAsJsonArray("registrations");
        registrations.remove(request.get("alias"));
        return ok(null);
    }

    public synchronized boolean isRegistered(String alias) {
        return data.getAsJsonArray("registrations").contains(new JsonPrimitive(alias));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject ok(String data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", "y");
        if (data != null) {
            answer.addProperty("Data", data);
        }
        return answer;
    }

    private static JsonObject fail(String info) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", "n");
        answer.addProperty("Info", info);
        return answer;
    }
}
