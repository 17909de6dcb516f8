/*
 * Stand-in for the car alarm REST server, all in memory, under /api/v1/: sign-up (register),
 * log-in by e-mail (login) or Facebook token (login/facebook), logout, password/reset and
 * password/change, renaming the user (user), the user's cars (cars, car, car/{id} and its device,
 * status and location), the user's devices (device) and the alarm history (alarms). Every request
 * names its client in the header client-id; all but register, login and password/reset also need
 * a live session of that client in the header session. A password reset "mails" the new password
 * into the map mailbox. Failures answer a 4xx with {"status":false,"error":"<name>"}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class CarAlarmApi {

    static final List<String> STATUSES = Arrays.asList(
            "INACTIVE", "BECOME_INACTIVE", "BECOME_ACTIVE", "IN_PROGRESS", "ALARM", "ON_WATCH");
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /** The mail sent by password/reset: e-mail address -> new password. */
    public final Map<String, String> mailbox = new LinkedHashMap<>();

    private final List<User> users = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Integer, Car> cars = new LinkedHashMap<>();
    private final List<JsonObject> devices = new ArrayList<>(); // in the answer's shape
    private final List<JsonObject> alarms = new ArrayList<>();  // likewise, oldest first
    private final SecureRandom random = new SecureRandom();
    private int lastUser, lastCar, lastDevice, lastAlarm;

    private static class User { int id; String userName, email, password, facebookId; }
    private static class Session { User user; String clientId; }
    private static class Car { int id; User user; String name, status = "INACTIVE"; Double longitude, latitude; JsonObject device; }

    private static class Failure extends Exception {
        final int code;

        Failure(int code, String error) {
            super(error, null, false, false);
            this.code = code;
        }
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject answer;
        try {
            answer = serve(exchange);
        } catch (Failure failure) {
            code = failure.code;
            answer = new JsonObject();
            answer.addProperty("status", false);
            answer.addProperty("error", failure.getMessage());
        }
        Backend.sendJson(exchange, code, answer);
    }

    private JsonObject serve(HttpExchange exchange) throws IOException, Failure {
        String clientId = exchange.getRequestHeaders().getFirst("client-id");
        check(!empty(clientId), 401, "invalid_client");
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        String method = exchange.getRequestMethod();
        JsonObject body = parseBody(Backend.readBody(exchange));
        String[] parts = path.split("/", -1);
        if (path.equals("register") || parts[0].equals("login") || path.equals("password/reset")) {
            check(method.equals("POST"), 404, "not_found");
            return open(path, clientId, body);
        }
        String sessionId = exchange.getRequestHeaders().getFirst("session");
        Session session = sessionId == null ? null : sessions.get(sessionId);
        check(session != null && session.clientId.equals(clientId), 401, "invalid_session");
        User user = session.user;
        String route = method + " " + path;
        if (parts[0].equals("car") && (parts.length == 2 || parts.length == 3)) {
            route = method + " car/{id}" + (parts.length == 3 ? "/" + parts[2] : "");
        }
        switch (route) {
            case "POST logout":
                sessions.remove(sessionId);
                return ok();
            case "POST password/change": {
                String oldPassword = value(body, "oldPassword"), newPassword = value(body, "newPassword");
                check(oldPassword != null && oldPassword.equals(user.password), 403, "wrong_password");
                check(newPassword != null && newPassword.length() >= 6, 400, "invalid_data");
                user.password = newPassword;
                return ok();
            }
            case "PUT user":
                if (value(body, "userName") != null) {
                    user.userName = value(body, "userName");
                }
                return userJson(user, sessionId);
            case "GET cars": {
                JsonArray data = new JsonArray();
                for (Car car : cars.values()) {
                    if (car.user == user) {
                        data.add(carJson(car));
                    }
                }
                return list(data);
            }
            case "POST car": {
                String name = value(body, "carName"), udid = value(body, "deviceUDID");
                check(!empty(name), 400, "invalid_data");
                JsonObject device = empty(udid) ? null : device(user, udid);
                Car car = new Car();
                car.id = ++lastCar;
                car.user = user;
                car.name = name;
                cars.put(car.id, car);
                attach(car, device);
                return carJson(car);
            }
            case "PUT car/{id}": {
                Car car = car(user, parts[1]);
                String name = value(body, "carName"), udid = value(body, "deviceUDID");
                String longitude = value(body, "location_longitude"), latitude = value(body, "location_latitude");
                JsonObject device = empty(udid) ? null : device(user, udid);
                double[] location = longitude != null && latitude != null ? location(longitude, latitude) : null;
                if (!empty(name)) {
                    car.name = name;
                }
                attach(car, device);
                if (location != null) {
                    car.longitude = location[0];
                    car.latitude = location[1];
                }
                return carJson(car);
            }
            case "DELETE car/{id}":
                cars.remove(car(user, parts[1]).id);
                return ok();
            case "PUT car/{id}/device": {
                Car car = car(user, parts[1]);
                String udid = value(body, "deviceUDID");
                if (empty(udid)) {
                    car.device = null;
                } else {
                    attach(car, device(user, udid));
                }
                return carJson(car);
            }
            case "PUT car/{id}/status": {
                Car car = car(user, parts[1]);
                String status = value(body, "carStatus");
                check(STATUSES.contains(status), 400, "invalid_status");
                car.status = status;
                if (!status.equals("IN_PROGRESS")) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    JsonObject alarm = new JsonObject();
                    alarm.addProperty("alarmId", String.valueOf(++lastAlarm));
                    alarm.addProperty("carId", String.valueOf(car.id));
                    alarm.addProperty("carName", car.name);
                    alarm.addProperty("date", format.format(new Date()));
                    alarm.addProperty("deviceId", car.device == null ? "" : car.device.get("deviceId").getAsString());
                    alarm.addProperty("type", status);
                    alarm.addProperty("userId", String.valueOf(user.id));
                    alarms.add(alarm);
                }
                return ok();
            }
            case "PUT car/{id}/location": {
                Car car = car(user, parts[1]);
                double[] location = location(value(body, "location_longitude"), value(body, "location_latitude"));
                car.longitude = location[0];
                car.latitude = location[1];
                return ok();
            }
            case "POST device": {
                String udid = value(body, "deviceUDID");
                check(!empty(udid), 400, "invalid_data");
                JsonObject device = findDevice(user, udid);
                if (device == null) {
                    device = new JsonObject();
                    device.addProperty("deviceId", ++lastDevice);
                    device.addProperty("userId", user.id);
                    device.addProperty("deviceUDID", udid);
                    devices.add(device);
                }
                for (String key : new String[] {"deviceToken", "deviceType", "deviceName"}) {
                    if (value(body, key) != null) {
                        device.addProperty(key, value(body, key));
                    }
                }
                return device;
            }
            case "GET alarms": {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                String carId = query.get("carId");
                int offset = number(query.get("offset"), 0), limit = number(query.get("limit"), Integer.MAX_VALUE);
                JsonArray data = new JsonArray();
                for (int i = alarms.size() - 1; i >= 0 && data.size() < limit; i--) {
                    if (!isOf(alarms.get(i), user, carId)) {
                        continue;
                    }
                    if (offset > 0) {
                        offset--;
                    } else {
                        data.add(alarms.get(i));
                    }
                }
                return list(data);
            }
            case "DELETE alarms": {
                String carId = value(body, "carId");
                alarms.removeIf(alarm -> isOf(alarm, user, carId));
                return ok();
            }
            default:
                throw new Failure(404, "not_found");
        }
    }

    /** The requests that need no session: register, login, login/{service} and password/reset. */
    private JsonObject open(String path, String clientId, JsonObject body) throws Failure {
        String email = value(body, "email"), password = value(body, "password");
        if (path.equals("register")) {
            check(!empty(email) && !empty(password), 400, "invalid_data");
            check(userByEmail(email) == null, 409, "email_in_use");
            User user = newUser(value(body, "userName") == null ? "" : value(body, "userName"));
            user.email = email;
            user.password = password;
            return userJson(user, newSession(user, clientId));
        }
        if (path.equals("login")) {
            User user = userByEmail(email);
            check(user != null && password != null && password.equals(user.password), 401, "login_no_record");
            return userJson(user, newSession(user, clientId));
        }
        if (path.equals("password/reset")) {
            User user = userByEmail(email);
            check(user != null, 404, "email_not_found");
            StringBuilder fresh = new StringBuilder();
            while (fresh.length() < 8) {
                fresh.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
            }
            user.password = fresh.toString();
            mailbox.put(email, user.password);
            return ok();
        }
        check(path.equals("login/facebook"), 404, "unknown_service");
        String token = value(body, "token");
        check(!empty(token), 400, "invalid_token");
        for (User user : users) {
            if (token.equals(user.facebookId)) {
                return userJson(user, newSession(user, clientId));
            }
        }
        User user = newUser("");
        user.facebookId = token;
        return userJson(user, newSession(user, clientId));
    }

    private User newUser(String userName) {
        User user = new User();
        user.id = ++lastUser;
        user.userName = userName;
        users.add(user);
        return user;
    }

    private String newSession(User user, String clientId) {
        Session session = new Session();
        session.user = user;
        session.clientId = clientId;
        String id = UUID.randomUUID().toString();
        sessions.put(id, session);
        return id;
    }

    private User userByEmail(String email) {
        for (User user : users) {
            if (email != null && email.equals(user.email)) {
                return user;
            }
        }
        return null;
    }

    private Car car(User user, String id) throws Failure {
        Car car = id.matches("\\d{1,9}") ? cars.get(Integer.parseInt(id)) : null;
        check(car != null && car.user == user, 404, "car_not_found");
        return car;
    }

    private JsonObject findDevice(User user, String udid) {
        for (JsonObject device : devices) {
            if (device.get("userId").getAsInt() == user.id && device.get("deviceUDID").getAsString().equals(udid)) {
                return device;
            }
        }
        return null;
    }

    private JsonObject device(User user, String udid) throws Failure {
        JsonObject device = findDevice(user, udid);
        check(device != null, 404, "device_not_found");
        return device;
    }

    /** Attaches the device to the car, taking it off any other car; null attaches nothing. */
    private void attach(Car car, JsonObject device) {
        if (device != null) {
            for (Car other : cars.values()) {
                if (other.device == device) {
                    other.device = null;
                }
            }
            car.device = device;
        }
    }

    /** Whether the alarm is the user's, and of the car carId when that is given. */
    private static boolean isOf(JsonObject alarm, User user, String carId) {
        return alarm.get("userId").getAsString().equals(String.valueOf(user.id))
                && (empty(carId) || alarm.get("carId").getAsString().equals(carId));
    }

    private static JsonObject userJson(User user, String session) {
        JsonObject json = ok();
        json.addProperty("userId", String.valueOf(user.id));
        json.addProperty("email", user.email == null ? "" : user.email);
        json.addProperty("userName", user.userName);
        json.addProperty("phoneNumber", "");
        if (user.facebookId != null) {
            json.addProperty("facebookId", user.facebookId);
        }
        json.addProperty("session", session);
        return json;
    }

    private static JsonObject carJson(Car car) {
        JsonObject json = new JsonObject();
        json.addProperty("carId", car.id);
        json.addProperty("carName", car.name);
        json.addProperty("carStatus", car.status);
        json.addProperty("userId", String.valueOf(car.user.id));
        if (car.longitude != null) {
            json.addProperty("location_longitude", car.longitude);
            json.addProperty("location_latitude", car.latitude);
        }
        if (car.device != null) {
            json.add("device", car.device);
        }
        return json;
    }

    private static JsonObject ok() {
        JsonObject json = new JsonObject();
        json.addProperty("status", true);
        return json;
    }

    private static JsonObject list(JsonArray data) {
        JsonObject json = ok();
        json.add("data", data);
        return json;
    }

    private static double[] location(String longitude, String latitude) throws Failure {
        try {
            double[] location = {Double.parseDouble(longitude), Double.parseDouble(latitude)};
            check(!Double.isNaN(location[0]) && !Double.isInfinite(location[0])
                    && !Double.isNaN(location[1]) && !Double.isInfinite(location[1]), 400, "invalid_data");
            return location;
        } catch (NullPointerException | NumberFormatException e) {
            throw new Failure(400, "invalid_data");
        }
    }

    private static int number(String text, int missing) throws Failure {
        try {
            return empty(text) ? missing : Math.max(0, Integer.parseInt(text));
        } catch (NumberFormatException e) {
            throw new Failure(400, "invalid_data");
        }
    }

    private static JsonObject parseBody(String text) throws Failure {
        try {
            JsonElement body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            check(body.isJsonObject(), 400, "invalid_data");
            return body.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new Failure(400, "invalid_data");
        }
    }

    private static Map<String, String> query(String raw) throws Failure {
        Map<String, String> query = new HashMap<>();
        try {
            for (String field : raw == null ? new String[0] : raw.split("&")) {
                int equals = field.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(field.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(field.substring(equals + 1), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new Failure(400, "invalid_data");
        }
        return query;
    }

    /** A string value of the request body, or null when the key is missing. */
    private static String value(JsonObject body, String key) {
        JsonElement element = body.get(key);
        return element == null || !element.isJsonPrimitive() ? null : element.getAsString();
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static void check(boolean ok, int code, String error) throws Failure {
        if (!ok) {
            throw new Failure(code, error);
        }
    }
}
