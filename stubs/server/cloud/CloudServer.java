/*
 * Stand-in for the app's cloud: the HTTP API that unnamed.ApiClient calls and an MQTT broker
 * (Moquette, from Maven Central) on which it publishes the messages unnamed.MqManager reads.
 * It keeps accounts, homes, rooms, devices, scenes, timers, versions and policies in memory and
 * does the real work of each call. Written from the app's callers; runs on this machine only.
 * Start: CloudServer.start(httpPort, mqttPort).
 */
package cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class CloudServer {
    static final String TOKEN_INVALID = "10002";
    static final String NOT_FOUND = "20009";

    private final Gson gson = new Gson();
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, JsonObject> homes = new LinkedHashMap<>();
    private final Map<String, JsonObject> zones = new LinkedHashMap<>();
    private final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, JsonObject> scenes = new LinkedHashMap<>();
    private final Map<String, JsonObject> timers = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The app's newest version, as the cloud offers it. */
    public String appVersion = "1.0.0";
    private final HttpServer http;
    private final Server broker = new Server();
    private int sequence;

    static class Refused extends RuntimeException {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static CloudServer start(int httpPort, int mqttPort) throws Exception {
        return new CloudServer(httpPort, mqttPort);
    }

    private CloudServer(int httpPort, int mqttPort) throws Exception {
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(mqttPort));
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        broker.startServer(new MemoryConfig(config));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/api/", this::handle);
        http.createContext("/files/", this::serveFile);
        http.start();
    }

    private synchronized void handle(HttpExchange exchange) throws java.io.IOException {
        JsonObject answer = new JsonObject();
        try {
            String name = exchange.getRequestURI().getPath().substring("/api/".length());
            JsonObject body = JsonParser.parseString(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            answer.add("data", gson.toJsonTree(call(name, body)));
            answer.addProperty("code", "0");
            answer.addProperty("msg", "ok");
        } catch (Refused e) {
            answer.addProperty("code", e.code);
            answer.addProperty("msg", e.getMessage());
        } catch (RuntimeException e) {
            answer.addProperty("code", "-2");
            answer.addProperty("msg", "Bad request: " + e);
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object call(String name, JsonObject in) {
        switch (name) {
            case "ping": return true;
            case "register": return register(str(in, "email"), str(in, "password"));
            case "login": return login(str(in, "loginName"), str(in, "password"));
            case "userInfo": return user(me(in), token(in));
            case "verifyAccount": return accounts.containsKey(key(str(in, "account")));
            case "resetPassword": return resetPassword(str(in, "account"));
            case "modifyPassword": return modifyPassword(me(in), str(in, "oldPassword"), str(in, "newPassword"));
            case "registerUser": return registerUser(me(in), in);
            case "logout": return tokens.remove(token(in)) != null;
            case "clearAccount": return deleteAccount(withPassword(me(in), str(in, "password")));
            case "deleteUser": return deleteAccount(me(in));
            case "updateUser": return updateUser(me(in), in);
            case "uploadFile": return upload(me(in), str(in, "name"), str(in, "content"));
            case "checkVersion": return version(in.get("type").getAsInt(), str(in, "languageCode"));
            case "getGdprPolicy": return policy(str(in, "policyCode"));
            case "updateGdprPolicy": return updatePolicies(me(in), in.getAsJsonObject("policies"));
            case "syncData": return sync(me(in));
            case "createHome": return home(createHome(me(in), in, false), me(in));
            case "updateHome": return updateHome(me(in), in);
            case "saveHome": return updateHome(me(in), in) ? home(homes.get(str(in, "homeId")), me(in)) : null;
            case "deleteHome": return deleteHome(me(in), str(in, "homeId"));
            case "shareHomes": return share(me(in), str(in, "account"), in.getAsJsonArray("homes"), true);
            case "unshareHomes": return share(me(in), str(in, "account"), in.getAsJsonArray("homes"), false);
            case "getAuthorizedAccounts": return members(me(in), str(in, "homeId"));
            case "getCode": return code(me(in), str(in, "kind"), str(in, "subject"));
            case "createRoom": return createRoom(me(in), in);
            case "updateRoom": return updateRoom(me(in), in);
            case "deleteRoom": return deleteRoom(me(in), str(in, "roomCode"));
            case "saveScene": return saveScene(me(in), in);
            case "deleteScene": return deleteScene(me(in), str(in, "sceneCode"));
            case "triggerScene": return triggerScene(me(in), str(in, "sceneCode"));
            case "deleteTimer": return deleteTimer(me(in), str(in, "timerCode"));
            case "saveTimer": return saveTimer(me(in), in.getAsJsonObject("timer"));
            case "getTimer": return found(timers.get(str(in, "timerCode")));
            case "bindDevice": return bindDevice(me(in), in);
            case "setWifiConfig": return setWifi(me(in), in);
            case "removeDevice": return removeDevice(me(in), str(in, "mac"));
            case "removeSubDevice": return removeSubDevice(me(in), in);
            case "updateRelation": return updateRelation(me(in), in);
            case "getDevice": return device(deviceOf(me(in), str(in, "mac")));
            case "fetchDevices": return homeDevices(homeOf(me(in), str(in, "homeId")));
            case "reportDevices": return me(in) != null;
            case "sendData": return sendData(me(in), str(in, "mac"), in.getAsJsonArray("cmds"));
            case "pairDevice": return pairDevice(me(in), in);
            case "updateFirmware": return updateFirmware(me(in), in);
            default: throw new Refused("-2", "Unknown call " + name);
        }
    }

    // Accounts

    private JsonObject register(String email, String password) {
        if (email == null || password == null) throw new Refused("-2", "Email and password are needed");
        if (accounts.containsKey(key(email))) throw new Refused("20101", "The account already exists");
        JsonObject account = new JsonObject();
        account.addProperty("userCode", UUID.randomUUID().toString());
        account.addProperty("email", email);
        account.addProperty("password", password);
        account.add("gdprPolicies", new JsonObject());
        accounts.put(key(email), account);
        JsonObject home = new JsonObject();
        home.addProperty("name", "My Home");
        createHome(account, home, true);
        return user(account, null);
    }

    private JsonObject login(String email, String password) {
        JsonObject account = accounts.get(key(email));
        if (account == null || !str(account, "password").equals(password)) {
            throw new Refused("20102", "The account or the password is not right");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, key(email));
        return user(account, token);
    }

    private boolean resetPassword(String email) {
        JsonObject account = accounts.get(key(email));
        if (account == null) throw new Refused("20105", "The account does not exist");
        String password = UUID.randomUUID().toString().substring(0, 8);
        account.addProperty("password", password);
        return true;
    }

    private boolean modifyPassword(JsonObject account, String oldPassword, String newPassword) {
        if (!str(account, "password").equals(oldPassword)) throw new Refused("20103", "The old password is not right");
        account.addProperty("password", newPassword);
        return true;
    }

    private JsonObject registerUser(JsonObject account, JsonObject in) {
        if (str(in, "userInfo") != null) account.addProperty("nickName", str(in, "userInfo"));
        return user(account, token(in));
    }

    private JsonObject withPassword(JsonObject account, String password) {
        if (!str(account, "password").equals(password)) throw new Refused("20103", "The password is not right");
        return account;
    }

    private JsonObject updateUser(JsonObject account, JsonObject in) {
        if (str(in, "logo") != null) account.addProperty("logo", str(in, "logo"));
        return user(account, token(in));
    }

    private boolean deleteAccount(JsonObject account) {
        String email = key(str(account, "email"));
        for (JsonObject home : new ArrayList<>(homes.values())) {
            if (str(home, "owner").equals(email)) removeHome(str(home, "code"));
            else home.getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive(email));
        }
        tokens.values().removeIf(email::equals);
        accounts.remove(email);
        return true;
    }

    private String upload(JsonObject account, String name, String content) {
        String id = next() + "/" + name;
        files.put(id, Base64.getDecoder().decode(content));
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/files/" + id;
    }

    private JsonObject user(JsonObject account, String token) {
        JsonObject user = account.deepCopy();
        user.remove("password");
        if (token != null) user.addProperty("accessToken", token);
        return user;
    }

    private JsonObject me(JsonObject in) {
        String email = tokens.get(token(in));
        if (email == null || !accounts.containsKey(email)) throw new Refused(TOKEN_INVALID, "Please sign in again");
        return accounts.get(email);
    }

    private static String token(JsonObject in) {
        return str(in, "token");
    }

    // Versions and policies

    private JsonObject version(int type, String deviceType) {
        JsonObject version = new JsonObject();
        if (type == 1) {
            version.addProperty("lastVersion", appVersion);
            version.addProperty("url", "http://127.0.0.1:" + http.getAddress().getPort() + "/files/app.apk");
            version.addProperty("description", "The current version");
        } else {
            version.addProperty("lastVersion", "1.2.0");
            version.addProperty("versionCode", "120");
            version.addProperty("description", "Firmware 1.2.0 for " + deviceType);
            version.addProperty("productLineCode", deviceType);
        }
        return version;
    }

    private JsonObject policy(String code) {
        JsonObject policy = new JsonObject();
        policy.addProperty("policyUrl", "http://127.0.0.1:" + http.getAddress().getPort() + "/files/" + code + ".html");
        return policy;
    }

    private boolean updatePolicies(JsonObject account, JsonObject policies) {
        for (Map.Entry<String, JsonElement> entry : policies.entrySet()) {
            account.getAsJsonObject("gdprPolicies").add(entry.getKey(), entry.getValue());
        }
        return true;
    }

    // Homes

    private JsonObject createHome(JsonObject account, JsonObject in, boolean isDefault) {
        JsonObject home = new JsonObject();
        String code = next();
        home.addProperty("code", code);
        home.addProperty("name", str(in, "name"));
        for (String field : new String[]{"location", "city", "timeZone"}) home.addProperty(field, str(in, field));
        home.addProperty("lat", in.has("lat") ? in.get("lat").getAsDouble() : 0);
        home.addProperty("lng", in.has("lng") ? in.get("lng").getAsDouble() : 0);
        home.addProperty("isDefault", isDefault);
        home.addProperty("owner", key(str(account, "email")));
        home.add("members", new JsonArray());
        homes.put(code, home);
        JsonObject zone = new JsonObject();
        zone.addProperty("code", next());
        zone.addProperty("homeCode", code);
        zones.put(str(zone, "code"), zone);
        return home;
    }

    private boolean updateHome(JsonObject account, JsonObject in) {
        JsonObject home = ownHome(account, str(in, "homeId"));
        for (String field : new String[]{"name", "logo"}) {
            if (str(in, field) != null) home.addProperty(field, str(in, field));
        }
        for (String field : new String[]{"mode", "lat", "lng"}) {
            if (in.has(field)) home.add(field, in.get(field));
        }
        return true;
    }

    private boolean deleteHome(JsonObject account, String code) {
        removeHome(str(ownHome(account, code), "code"));
        return true;
    }

    private void removeHome(String code) {
        homes.remove(code);
        zones.values().removeIf(z -> code.equals(str(z, "homeCode")));
        rooms.values().removeIf(r -> code.equals(str(r, "homeCode")));
        devices.values().removeIf(d -> code.equals(str(d, "homeCode")));
        scenes.values().removeIf(s -> code.equals(str(s, "homeCode")));
        timers.values().removeIf(t -> code.equals(str(t, "areaCode")));
    }

    private boolean share(JsonObject account, String other, JsonArray homeCodes, boolean share) {
        if (share && !accounts.containsKey(key(other))) throw new Refused("20105", "The account does not exist");
        for (JsonElement code : homeCodes) {
            JsonArray members = ownHome(account, code.getAsString()).getAsJsonArray("members");
            members.remove(new com.google.gson.JsonPrimitive(key(other)));
            if (share) members.add(key(other));
        }
        return true;
    }

    private List<JsonObject> members(JsonObject account, String homeCode) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement email : homeOf(account, homeCode).getAsJsonArray("members")) {
            JsonObject member = new JsonObject();
            member.addProperty("loginName", accounts.get(email.getAsString()).get("email").getAsString());
            member.addProperty("logo", str(accounts.get(email.getAsString()), "logo"));
            members.add(member);
        }
        return members;
    }

    private boolean visible(JsonObject account, JsonObject home) {
        String email = key(str(account, "email"));
        return home != null && (str(home, "owner").equals(email)
                || home.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(email)));
    }

    private JsonObject homeOf(JsonObject account, String code) {
        JsonObject home = homes.get(code);
        if (!visible(account, home)) throw new Refused(NOT_FOUND, "The home is not found");
        return home;
    }

    private JsonObject ownHome(JsonObject account, String code) {
        JsonObject home = homeOf(account, code);
        if (!str(home, "owner").equals(key(str(account, "email")))) {
            throw new Refused("20201", "Only the home's owner may change it");
        }
        return home;
    }

    private JsonObject home(JsonObject home, JsonObject account) {
        JsonObject out = home.deepCopy();
        out.remove("members");
        out.addProperty("shared", !str(home, "owner").equals(key(str(account, "email"))));
        out.addProperty("sharedBy", accounts.get(str(home, "owner")).get("email").getAsString());
        return out;
    }

    private String code(JsonObject account, String kind, String subject) {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    // Sync

    private JsonObject sync(JsonObject account) {
        JsonObject data = new JsonObject();
        JsonArray homeList = new JsonArray();
        JsonObject roomMap = new JsonObject(), deviceMap = new JsonObject(), sceneMap = new JsonObject(),
                timerMap = new JsonObject(), zoneMap = new JsonObject();
        for (JsonObject home : homes.values()) {
            if (!visible(account, home)) continue;
            String code = str(home, "code");
            homeList.add(home(home, account));
            JsonArray homeRooms = new JsonArray();
            for (JsonObject room : rooms.values()) {
                if (!code.equals(str(room, "homeCode"))) continue;
                JsonObject out = room.deepCopy();
                JsonArray roomDevices = new JsonArray();
                for (JsonObject device : devices.values()) {
                    if (str(room, "code").equals(str(device, "roomCode"))) roomDevices.add(device(device));
                }
                out.add("devices", roomDevices);
                homeRooms.add(out);
            }
            roomMap.add(code, homeRooms);
            deviceMap.add(code, gson.toJsonTree(homeDevices(home)));
            sceneMap.add(code, list(scenes, "homeCode", code));
            timerMap.add(code, list(timers, "areaCode", code));
            zoneMap.add(code, list(zones, "homeCode", code));
        }
        data.add("homes", homeList);
        data.add("rooms", roomMap);
        data.add("devices", deviceMap);
        data.add("scenes", sceneMap);
        data.add("timers", timerMap);
        data.add("zones", zoneMap);
        return data;
    }

    private static JsonArray list(Map<String, JsonObject> items, String field, String value) {
        JsonArray list = new JsonArray();
        for (JsonObject item : items.values()) {
            if (value.equals(str(item, field))) list.add(item);
        }
        return list;
    }

    // Rooms, scenes, timers

    private JsonObject createRoom(JsonObject account, JsonObject in) {
        String subject = str(in, "subject");
        JsonObject zone = zones.get(subject);
        JsonObject home = ownHome(account, zone != null ? str(zone, "homeCode") : subject);
        JsonObject room = new JsonObject();
        room.addProperty("code", next());
        room.addProperty("homeCode", str(home, "code"));
        room.addProperty("name", str(in, "name"));
        room.addProperty("logo", str(in, "logo"));
        rooms.put(str(room, "code"), room);
        return room;
    }

    private JsonObject updateRoom(JsonObject account, JsonObject in) {
        JsonObject room = found(rooms.get(str(in, "roomCode")));
        ownHome(account, str(room, "homeCode"));
        if (str(in, "name") != null) room.addProperty("name", str(in, "name"));
        if (str(in, "logo") != null) room.addProperty("logo", str(in, "logo"));
        return room;
    }

    private boolean deleteRoom(JsonObject account, String code) {
        JsonObject room = found(rooms.get(code));
        ownHome(account, str(room, "homeCode"));
        rooms.remove(code);
        for (JsonObject device : devices.values()) {
            if (code.equals(str(device, "roomCode"))) device.remove("roomCode");
        }
        return true;
    }

    private boolean deleteScene(JsonObject account, String code) {
        ownHome(account, str(found(scenes.get(code)), "homeCode"));
        scenes.remove(code);
        timers.values().removeIf(t -> t.has("rule") && t.get("rule").isJsonObject()
                && code.equals(str(t.getAsJsonObject("rule"), "sceneCode")));
        return true;
    }

    /** Sends each rule's commands to its device, as sendData does. */
    private boolean triggerScene(JsonObject account, String code) {
        JsonObject scene = found(scenes.get(code));
        homeOf(account, str(scene, "homeCode"));
        for (JsonElement rule : scene.getAsJsonArray("sceneRuleList")) {
            JsonObject r = rule.getAsJsonObject();
            if (str(r, "mac") != null) sendData(account, str(r, "mac"), r.getAsJsonArray("cmdList"));
        }
        return true;
    }

    private boolean deleteTimer(JsonObject account, String code) {
        ownHome(account, str(found(timers.get(code)), "areaCode"));
        timers.remove(code);
        return true;
    }

    private JsonObject saveScene(JsonObject account, JsonObject in) {
        JsonObject home = ownHome(account, str(in, "homeId"));
        String code = str(in, "sceneCode");
        JsonObject scene = code == null ? new JsonObject() : found(scenes.get(code));
        if (code == null) {
            code = next();
            scene.addProperty("sceneCode", code);
            scene.addProperty("homeCode", str(home, "code"));
            scenes.put(code, scene);
        }
        scene.addProperty("sceneName", str(in, "name"));
        scene.addProperty("sceneLogo", str(in, "logo"));
        scene.add("sceneRuleList", in.has("rules") ? in.get("rules") : new JsonArray());
        if (in.has("timers") && in.get("timers").isJsonArray()) {
            for (JsonElement timer : in.getAsJsonArray("timers")) {
                JsonObject t = timer.getAsJsonObject();
                JsonObject rule = new JsonObject();
                rule.addProperty("sceneCode", code);
                t.add("rule", rule);
                t.addProperty("areaCode", str(home, "code"));
                saveTimer(account, t);
            }
        }
        return scene;
    }

    private String saveTimer(JsonObject account, JsonObject timer) {
        ownHome(account, str(timer, "areaCode"));
        String code = str(timer, "timerCode");
        if (code == null) {
            code = next();
            timer.addProperty("timerCode", code);
        } else {
            found(timers.get(code));
        }
        timers.put(code, timer);
        return code;
    }

    // Devices

    private JsonObject bindDevice(JsonObject account, JsonObject in) {
        String mac = str(in, "mac").toLowerCase();
        String subject = str(in, "subject");
        JsonObject device = devices.get(mac);
        if (device == null) {
            device = new JsonObject();
            device.addProperty("mac", mac);
            device.addProperty("deviceType", str(in, "deviceType"));
            device.addProperty("deviceData", "{}");
            device.addProperty("deviceOnline", 0);
            devices.put(mac, device);
        }
        if (in.get("mode").getAsInt() == 1) {
            device.addProperty("homeCode", str(ownHome(account, subject), "code"));
            device.remove("roomCode");
        } else if (subject != null) {
            JsonObject room = found(rooms.get(subject));
            ownHome(account, str(room, "homeCode"));
            device.addProperty("roomCode", subject);
        }
        if (str(in, "name") != null) device.addProperty("deviceAlias", str(in, "name"));
        if (str(in, "logo") != null) device.addProperty("deviceLogo", str(in, "logo"));
        return device(device);
    }

    private boolean setWifi(JsonObject account, JsonObject in) {
        JsonObject device = deviceOf(account, str(in, "mac"));
        device.addProperty("wifiSsid", str(in, "ssid"));
        return true;
    }

    private boolean removeDevice(JsonObject account, String mac) {
        JsonObject device = deviceOf(account, mac);
        ownHome(account, str(device, "homeCode"));
        devices.remove(str(device, "mac"));
        devices.values().removeIf(d -> str(device, "mac").equals(str(d, "parentMac")));
        return true;
    }

    private boolean removeSubDevice(JsonObject account, JsonObject in) {
        JsonObject child = deviceOf(account, str(in, "mac"));
        ownHome(account, str(child, "homeCode"));
        devices.remove(str(child, "mac"));
        JsonObject ack = new JsonObject();
        ack.addProperty("mac", str(in, "parentMac"));
        ack.addProperty("deviceType", str(in, "parentType"));
        ack.addProperty("actionType", "105");
        ack.addProperty("actionResult", 1);
        ack.addProperty("errorCode", 0);
        ack.add("childDevice", device(child));
        publish(str(child, "homeCode"), "P009", ack);
        return true;
    }

    /** type 1: the devices leave their rooms for the home; type 3: they join the room subject. */
    private boolean updateRelation(JsonObject account, JsonObject in) {
        int type = in.get("type").getAsInt();
        String subject = str(in, "subject");
        for (JsonElement mac : in.getAsJsonArray("macs")) {
            JsonObject device = deviceOf(account, mac.getAsString());
            if (type == 3) {
                JsonObject room = found(rooms.get(subject));
                if (!str(room, "homeCode").equals(str(device, "homeCode"))) throw new Refused(NOT_FOUND, "The room is not found");
                device.addProperty("roomCode", subject);
            } else {
                device.remove("roomCode");
            }
        }
        return true;
    }

    /** Hands the commands to the device, which takes each target as its current value. */
    private boolean sendData(JsonObject account, String mac, JsonArray cmds) {
        JsonObject device = deviceOf(account, mac);
        if (device.has("poweredOff")) return true;
        JsonObject state = JsonParser.parseString(str(device, "deviceData")).getAsJsonObject();
        JsonObject changed = new JsonObject();
        changed.addProperty("mac", str(device, "mac"));
        changed.addProperty("deviceType", str(device, "deviceType"));
        for (JsonElement cmd : cmds) {
            String name = str(cmd.getAsJsonObject(), "name");
            JsonElement value = cmd.getAsJsonObject().get("data");
            state.add(name, value);
            changed.add(name, value);
            if (name.startsWith("target")) {
                state.add("current" + name.substring("target".length()), value);
                changed.add("current" + name.substring("target".length()), value);
            }
        }
        device.addProperty("deviceData", state.toString());
        publish(str(device, "homeCode"), "P013", changed);
        if (device.has("deviceOnline") && device.get("deviceOnline").getAsInt() == 1) answer(device, cmds);
        return true;
    }

    /**
     * The device carries out its operations and reports a moment later (P013), as a motor does. A
     * limit saved changes its limit state currentState (1: open limit set, 2: close limit set, 3:
     * both, 4: both and the favourite): operation 9 saves the open limit, 10 the close limit, 11
     * the favourite (once both limits are set), 13 and 14 drop the open or the close limit. A
     * top-down/bottom-up blind does the same with operation_T/_B and currentState_T/_B. Pairing a
     * remote (24) and the tilt steps (22, 23) end with state 0. An offline device answers nothing.
     */
    private void answer(JsonObject device, JsonArray cmds) {
        JsonObject state = JsonParser.parseString(str(device, "deviceData")).getAsJsonObject();
        JsonObject report = new JsonObject();
        for (JsonElement cmd : cmds) {
            String name = str(cmd.getAsJsonObject(), "name");
            JsonElement data = cmd.getAsJsonObject().get("data");
            if (name == null || !name.startsWith("operation") || !data.isJsonPrimitive()
                    || !data.getAsJsonPrimitive().isNumber()) continue;
            String stateName = "currentState" + name.substring("operation".length());
            int limits = state.has(stateName) ? state.get(stateName).getAsInt() : 0;
            switch (data.getAsInt()) {
                case 9: limits = limits == 0 ? 1 : limits == 2 ? 3 : limits; break;
                case 10: limits = limits == 0 ? 2 : limits == 1 ? 3 : limits; break;
                case 11: limits = limits >= 3 ? 4 : limits; break;
                case 13: limits = limits == 1 ? 0 : limits >= 3 ? 2 : limits; break;
                case 14: limits = limits == 2 ? 0 : limits >= 3 ? 1 : limits; break;
                case 22: case 23: case 24: report.addProperty("state", 0); continue;
                default: continue;
            }
            report.addProperty(stateName, limits);
        }
        if (report.size() == 0) return;
        Thread work = new Thread(() -> {
            pause(300);
            synchronized (this) {
                JsonObject now = JsonParser.parseString(str(device, "deviceData")).getAsJsonObject();
                for (String key : report.keySet()) now.add(key, report.get(key));
                device.addProperty("deviceData", now.toString());
                report.addProperty("mac", str(device, "mac"));
                report.addProperty("deviceType", str(device, "deviceType"));
                publish(str(device, "homeCode"), "P013", report);
            }
        });
        work.setDaemon(true);
        work.start();
    }

    /** The hub finds a child of the type asked for and pairs it: P009 (action 204), then P003. */
    private boolean pairDevice(JsonObject account, JsonObject in) {
        JsonObject hub = deviceOf(account, str(in, "hostMac"));
        ownHome(account, str(hub, "homeCode"));
        String mac = str(in, "mac");
        if (mac == null || mac.isEmpty()) {
            String n = String.format("%04x", Integer.parseInt(next()));
            mac = "c0:00:00:00:" + n.substring(0, 2) + ":" + n.substring(2);
        }
        JsonObject child = new JsonObject();
        child.addProperty("mac", mac.toLowerCase());
        child.addProperty("deviceType", str(in, "deviceType"));
        JsonObject state = new JsonObject();
        state.add("type", in.get("type"));
        child.addProperty("deviceData", state.toString());
        child.addProperty("deviceOnline", 1);
        child.addProperty("homeCode", str(hub, "homeCode"));
        child.addProperty("parentMac", str(hub, "mac"));
        devices.put(str(child, "mac"), child);
        JsonObject ack = new JsonObject();
        ack.addProperty("mac", str(hub, "mac"));
        ack.addProperty("deviceType", str(hub, "deviceType"));
        ack.addProperty("actionType", "204");
        ack.addProperty("actionResult", 1);
        ack.addProperty("errorCode", 0);
        ack.add("childDevice", device(child));
        publish(str(hub, "homeCode"), "P009", ack);
        JsonObject pair = new JsonObject();
        pair.addProperty("mac", str(hub, "mac"));
        pair.addProperty("deviceType", str(hub, "deviceType"));
        pair.add("devices", device(hub).get("childs"));
        publish(str(hub, "homeCode"), "P003", pair);
        return true;
    }

    /** The device downloads and installs the firmware, reporting its progress (P026), then its version (P009, 109). */
    private boolean updateFirmware(JsonObject account, JsonObject in) {
        JsonObject device = deviceOf(account, str(in, "mac"));
        ownHome(account, str(device, "homeCode"));
        String version = str(version(5, str(device, "deviceType")), "lastVersion");
        Thread update = new Thread(() -> {
            for (int rate = 20; rate <= 100; rate += 20) {
                JsonObject progress = new JsonObject();
                progress.addProperty("mac", str(device, "mac"));
                progress.addProperty("deviceType", str(device, "deviceType"));
                progress.addProperty("rateValue", rate);
                pause(200);
                synchronized (this) {
                    publish(str(device, "homeCode"), "P026", progress);
                }
            }
            synchronized (this) {
                device.addProperty("fwVersion", version);
                JsonObject ack = new JsonObject();
                ack.addProperty("mac", str(device, "mac"));
                ack.addProperty("deviceType", str(device, "deviceType"));
                ack.addProperty("actionType", "109");
                ack.addProperty("actionResult", 1);
                ack.addProperty("deviceVersion", version);
                publish(str(device, "homeCode"), "P009", ack);
            }
        });
        update.setDaemon(true);
        update.start();
        return true;
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private JsonObject deviceOf(JsonObject account, String mac) {
        JsonObject device = mac == null ? null : devices.get(mac.toLowerCase());
        if (device == null || !(visible(account, homes.get(str(device, "homeCode")))
                || key(str(account, "email")).equals(str(device, "configuredBy")))) {
            throw new Refused(NOT_FOUND, "The device is not found");
        }
        return device;
    }

    /** The home's devices that stand on their own, each hub with its children. */
    private List<JsonObject> homeDevices(JsonObject home) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject device : devices.values()) {
            if (str(home, "code").equals(str(device, "homeCode")) && str(device, "parentMac") == null) {
                list.add(device(device));
            }
        }
        return list;
    }

    private JsonObject device(JsonObject device) {
        JsonObject out = device.deepCopy();
        out.addProperty("ssid", str(device, "wifiSsid"));
        JsonArray childs = new JsonArray();
        for (JsonObject child : devices.values()) {
            if (str(device, "mac").equals(str(child, "parentMac"))) childs.add(device(child));
        }
        out.add("childs", childs);
        return out;
    }

    // Devices' own side

    /**
     * A device has joined a Wi-Fi and reports to the cloud: online, on that ssid. Configured by an
     * account (its token), it is that account's to bind, and the account hears of it (P014); one
     * already in a home is reported online there (P006).
     */
    public synchronized void deviceJoined(String mac, String type, String ssid, String token) {
        JsonObject device = devices.get(mac.toLowerCase());
        if (device == null) {
            device = new JsonObject();
            device.addProperty("mac", mac.toLowerCase());
            device.addProperty("deviceType", type);
            device.addProperty("deviceData", "{}");
            devices.put(mac.toLowerCase(), device);
        }
        device.addProperty("deviceOnline", 1);
        device.addProperty("wifiSsid", ssid);
        JsonObject message = new JsonObject();
        message.addProperty("mac", mac.toLowerCase());
        message.addProperty("deviceType", type);
        String email = token == null ? null : tokens.get(token);
        if (email != null) {
            device.addProperty("configuredBy", email);
            publishTo(email, "P014", message);
        }
        publish(str(device, "homeCode"), "P006", message);
    }

    /** A device has lost its connection: it is offline, and its home hears of it (P007). */
    public synchronized void deviceLeft(String mac) {
        JsonObject device = found(devices.get(mac.toLowerCase()));
        device.addProperty("deviceOnline", 0);
        JsonObject message = new JsonObject();
        message.addProperty("mac", str(device, "mac"));
        message.addProperty("deviceType", str(device, "deviceType"));
        publish(str(device, "homeCode"), "P007", message);
    }

    /** A device loses its power: from now on it takes no command, and the cloud has not noticed yet. */
    public synchronized void devicePoweredOff(String mac) {
        JsonObject device = devices.get(mac.toLowerCase());
        if (device != null) device.addProperty("poweredOff", true);
    }

    /** A message for the user (P801), as the cloud pushes news to an account. */
    public synchronized void pushMessage(String email, String title, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("title", title);
        message.addProperty("content", content);
        publishTo(key(email), "P801", message);
    }

    // MQTT

    /** Sends the message to every account that sees the home, on its user code's topic. */
    private void publish(String homeCode, String msgType, JsonObject content) {
        JsonObject home = homes.get(homeCode);
        if (home == null) return;
        publishTo(str(home, "owner"), msgType, content);
        for (JsonElement member : home.getAsJsonArray("members")) publishTo(member.getAsString(), msgType, content);
    }

    private void publishTo(String email, String msgType, JsonObject content) {
        if (!accounts.containsKey(email)) return;
        JsonObject envelope = new JsonObject();
        envelope.addProperty("msgType", msgType);
        envelope.addProperty("content", content.toString());
        broker.internalPublish(MqttMessageBuilders.publish()
                .topicName(str(accounts.get(email), "userCode"))
                .qos(MqttQoS.AT_MOST_ONCE)
                .retained(false)
                .payload(Unpooled.copiedBuffer(envelope.toString().getBytes(StandardCharsets.UTF_8)))
                .build(), "cloud");
    }

    // Plumbing

    private void serveFile(HttpExchange exchange) throws java.io.IOException {
        byte[] bytes = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        if (bytes == null) bytes = "<html><body>Amigo Connect</body></html>".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String next() {
        return String.valueOf(++sequence);
    }

    private static <T> T found(T item) {
        if (item == null) throw new Refused(NOT_FOUND, "Not found");
        return item;
    }

    private static String key(String email) {
        return email == null ? null : email.trim().toLowerCase();
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
