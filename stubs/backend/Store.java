/*
 * Stand-in for the "our apps" store server: POST get_android_projects with the form field ids
 * (comma separated; none means every app) answers {"apps":[...]} from the data file apps.json.
 * Icon and screenshot addresses point back at this server, which answers every image with one
 * plain placeholder picture.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Store {

    private final JsonObject apps;
    private final byte[] placeholder;

    Store(String baseUrl) {
        try (InputStream data = Store.class.getResourceAsStream("apps.json");
             InputStream image = Store.class.getResourceAsStream("placeholder.png")) {
            apps = JsonParser.parseString(new String(Backend.readAll(data), StandardCharsets.UTF_8)
                    .replace("{server}", baseUrl)).getAsJsonObject();
            placeholder = Backend.readAll(image);
        } catch (IOException e) {
            throw new IllegalStateException("data files of the store stand-in are missing", e);
        }
    }

    void handleApps(HttpExchange exchange) throws IOException {
        String ids = null;
        for (String field : Backend.readBody(exchange).split("&")) {
            if (field.startsWith("ids=")) {
                ids = URLDecoder.decode(field.substring(4), "UTF-8");
            }
        }
        JsonArray result = new JsonArray();
        if (ids == null || ids.trim().isEmpty()) {
            for (Map.Entry<String, JsonElement> app : apps.entrySet()) {
                result.add(app.getValue());
            }
        } else {
            for (String id : ids.split(",")) {
                JsonElement app = apps.get(id.trim());
                if (app != null) {
                    result.add(app);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("apps", result);
        Backend.sendJson(exchange, 200, answer);
    }

    void handleImage(HttpExchange exchange) throws IOException {
        Backend.send(exchange, 200, "image/png", placeholder);
    }
}
