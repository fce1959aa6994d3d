package unnamed;

import android.app.Application;
import android.content.SharedPreferences;

import com.orhanobut.logger.Logger;
import com.solmeno.id3.sdk.data.Device;
import com.solmeno.id3.sdk.data.Home;
import com.solmeno.id3.sdk.data.Room;
import com.solmeno.id3.sdk.data.Scene;
import com.solmeno.id3.sdk.data.Timer;
import com.solmeno.id3.sdk.data.User;
import com.solmeno.id3.sdk.data.Zone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import io.reactivex.functions.Function;

/**
 * The SDK's copy of the account's data: the signed-in user and the current home, kept across
 * restarts, and the homes with their rooms, devices, scenes and timers as the last sync brought
 * them. A hub's children stand in its childs; rooms name their devices, which are read back from
 * the devices here. The order the user gives to a home's rooms, scenes and devices is kept across
 * syncs and restarts.
 */
public class LocalDataStore {
    private static LocalDataStore instance = new LocalDataStore();

    private SharedPreferences preferences;
    private User user;
    private String currentHomeId;
    private boolean networkBusy;
    private SyncData data = new SyncData();

    /** What a sync brings: the homes, and the rest by home code. */
    public static class SyncData {
        public ArrayList<Home> homes = new ArrayList<>();
        public Map<String, ArrayList<Room>> rooms = new HashMap<>();
        public Map<String, ArrayList<Device>> devices = new HashMap<>();
        public Map<String, ArrayList<Scene>> scenes = new HashMap<>();
        public Map<String, ArrayList<Timer>> timers = new HashMap<>();
        public Map<String, ArrayList<Zone>> zones = new HashMap<>();
        /** By model code: the list attributes of the model and the field that keys their items. */
        public Map<String, Map<String, String>> models = new HashMap<>();
    }

    public static LocalDataStore getInstance() {
        return instance;
    }

    public void init(Application application) {
        preferences = StorageManager.getInstance().getPreferences();
        user = JsonUtils.fromJson(preferences.getString("user", null), User.class);
        currentHomeId = preferences.getString("homeId", null);
        data = new SyncData();
    }

    public synchronized User getCurrentUser() {
        return user;
    }

    /** Keeps the signed-in user, or with null forgets the user and the account's data. */
    public synchronized void setCurrentUser(User user) {
        this.user = user;
        if (user == null) {
            data = new SyncData();
            currentHomeId = null;
        }
        preferences.edit().putString("user", user == null ? null : JsonUtils.toJson(user))
                .putString("homeId", currentHomeId).apply();
    }

    /** Keeps the account and password the user signed in with. */
    public synchronized void setLoginInfo(String account, String password) {
        preferences.edit().putString("loginAccount", account).putString("loginPassword", password).apply();
    }

    /** {account, password} last kept by setLoginInfo, "" where none. */
    public synchronized String[] getLoginInfo() {
        return new String[]{preferences.getString("loginAccount", ""), preferences.getString("loginPassword", "")};
    }

    public synchronized String getAccessToken() {
        return user == null ? null : user.getAccessToken();
    }

    public synchronized boolean isLoggedIn() {
        return user != null && user.getAccessToken() != null;
    }

    /** Keeps the synced data; a current home that is no longer there gives way to the default home. */
    public synchronized void setData(SyncData data) {
        this.data = data;
        for (Home home : data.homes) {
            inOrder("rooms." + home.getCode(), data.rooms.get(home.getCode()));
            inOrder("scenes." + home.getCode(), data.scenes.get(home.getCode()));
            inOrder("devices." + home.getCode(), data.devices.get(home.getCode()));
        }
        if (getHome(currentHomeId) == null && !data.homes.isEmpty()) {
            Home current = data.homes.get(0);
            for (Home home : data.homes) {
                if (home.isDefault()) current = home;
            }
            setCurrentHomeId(current.getCode());
        }
    }

    public void setNetworkBusy(boolean busy) {
        networkBusy = busy;
    }

    public String[] getTimezones() {
        return TimeZone.getAvailableIDs();
    }

    // Homes

    public synchronized ArrayList<Home> getHomes() {
        return new ArrayList<>(data.homes);
    }

    public synchronized Home getHome(String homeId) {
        for (Home home : data.homes) {
            if (home.getCode().equals(homeId)) return home;
        }
        return null;
    }

    public synchronized Home getCurrentHome() {
        return getHome(currentHomeId);
    }

    public synchronized String getHomeId() {
        return currentHomeId;
    }

    public synchronized void setCurrentHomeId(String homeId) {
        currentHomeId = homeId;
        preferences.edit().putString("homeId", homeId).apply();
    }

    // Devices

    public synchronized ArrayList<Device> getDevices() {
        return getDevicesByHome(currentHomeId, false);
    }

    /** The home's devices, without the hubs' children. Devices are not filtered by mode. */
    public synchronized ArrayList<Device> getDevicesByHome(String homeId, boolean filterByMode) {
        ArrayList<Device> devices = data.devices.get(homeId);
        return devices == null ? new ArrayList<Device>() : new ArrayList<>(devices);
    }

    public synchronized void setDevices(ArrayList<Device> devices) {
        data.devices.put(currentHomeId, new ArrayList<>(devices));
        keepOrder("devices." + currentHomeId, devices);
    }

    /** The devices of the room with that code, hubs' children included, in the order of their home's devices. */
    public synchronized ArrayList<Device> getDevicesByRoom(String roomCode, boolean withChildren) {
        ArrayList<Device> devices = new ArrayList<>();
        for (Map.Entry<String, ArrayList<Room>> rooms : data.rooms.entrySet()) {
            for (Room room : rooms.getValue()) {
                if (room.getCode().equals(roomCode)) {
                    devices.addAll(inOrder("devices." + rooms.getKey(), resolve(room.getDevices(), withChildren)));
                }
            }
        }
        return devices;
    }

    public synchronized ArrayList<Device> getDevicesByRoom(String roomId) {
        return getDevicesByRoom(roomId, true);
    }

    /** The device with that mac in any home, a hub's child too, or null. */
    public synchronized Device getDevice(String mac) {
        for (ArrayList<Device> devices : data.devices.values()) {
            for (Device device : devices) {
                if (device.equals(mac(mac))) return device;
                if (device.getChilds() != null) {
                    for (Device child : device.getChilds()) {
                        if (child.equals(mac(mac))) return child;
                    }
                }
            }
        }
        return null;
    }

    /** The device that stands on its own for that mac: the device itself, or the hub of a child. */
    public synchronized Device findDevice(String mac) {
        for (ArrayList<Device> devices : data.devices.values()) {
            for (Device device : devices) {
                if (device.equals(mac(mac))) return device;
                if (device.getChilds() != null && device.getChilds().contains(mac(mac))) return device;
            }
        }
        return null;
    }

    /** Puts the device in place of the stored one with its mac; a new device joins the current home. */
    public synchronized void saveDevice(Device device) {
        for (ArrayList<Device> devices : data.devices.values()) {
            for (Device stored : devices) {
                if (replace(devices, device) || (stored.getChilds() != null && replace(stored.getChilds(), device))) {
                    return;
                }
            }
        }
        if (currentHomeId == null) return;
        if (!data.devices.containsKey(currentHomeId)) data.devices.put(currentHomeId, new ArrayList<Device>());
        data.devices.get(currentHomeId).add(device);
    }

    public synchronized void removeDevice(String mac, String deviceType) {
        for (ArrayList<Device> devices : data.devices.values()) {
            devices.remove(mac(mac));
            for (Device device : devices) {
                if (device.getChilds() != null) device.getChilds().remove(mac(mac));
            }
        }
        for (ArrayList<Room> rooms : data.rooms.values()) {
            for (Room room : rooms) {
                if (room.getDevices() != null) room.getDevices().remove(mac(mac));
            }
        }
    }

    public synchronized void updateChildDevices(ArrayList<Device> children, String parentMac) {
        Device parent = getDevice(parentMac);
        if (parent != null) parent.setChilds(children == null ? new ArrayList<Device>() : new ArrayList<>(children));
    }

    /** Runs the change on the item, here and now; a failing change is logged. */
    public <T> void updateDevice(T item, Function<T, Object> action) {
        try {
            action.apply(item);
        } catch (Exception e) {
            Logger.e(e, "updateDevice failed");
        }
    }

    public synchronized boolean hasModelAttribute(String modelCode, String key) {
        Map<String, String> model = data.models.get(modelCode);
        return model != null && model.containsKey(key);
    }

    public synchronized String getModelAttributeType(String modelCode, String key) {
        Map<String, String> model = data.models.get(modelCode);
        return model == null ? null : model.get(key);
    }

    // Rooms, scenes, timers, zones

    public synchronized Room getRoom(Device device) {
        for (Room room : getRooms()) {
            if (room.getDevices().contains(device)) return room;
        }
        return null;
    }

    public synchronized ArrayList<Room> getRooms() {
        return getRoomsByHome(currentHomeId);
    }

    public synchronized ArrayList<Room> getRoomsByHome(String homeId) {
        ArrayList<Room> rooms = data.rooms.get(homeId);
        if (rooms == null) return new ArrayList<>();
        for (Room room : rooms) room.setDevices(resolve(room.getDevices(), true));
        return new ArrayList<>(rooms);
    }

    public synchronized void setRooms(ArrayList<Room> rooms) {
        data.rooms.put(currentHomeId, new ArrayList<>(rooms));
        keepOrder("rooms." + currentHomeId, rooms);
    }

    public synchronized ArrayList<Scene> getScenes() {
        ArrayList<Scene> scenes = data.scenes.get(currentHomeId);
        return scenes == null ? new ArrayList<Scene>() : new ArrayList<>(scenes);
    }

    public synchronized Scene getScene(String sceneId) {
        for (ArrayList<Scene> scenes : data.scenes.values()) {
            for (Scene scene : scenes) {
                if (scene.getSceneCode().equals(sceneId)) return scene;
            }
        }
        return null;
    }

    public synchronized void setScenes(ArrayList<Scene> scenes) {
        data.scenes.put(currentHomeId, new ArrayList<>(scenes));
        keepOrder("scenes." + currentHomeId, scenes);
    }

    /** All the timers of the current home. */
    public synchronized ArrayList<Timer> getAllTimers() {
        return getTimers(currentHomeId);
    }

    public synchronized ArrayList<Timer> getTimers(String homeId) {
        ArrayList<Timer> timers = data.timers.get(homeId);
        return timers == null ? new ArrayList<Timer>() : new ArrayList<>(timers);
    }

    public synchronized ArrayList<Timer> getTimersByHome(String homeId) {
        return getTimers(homeId);
    }

    public synchronized ArrayList<Zone> getZones(String homeId) {
        ArrayList<Zone> zones = data.zones.get(homeId);
        return zones == null ? new ArrayList<Zone>() : new ArrayList<>(zones);
    }

    /** The stored devices for those macs, the ones still known, in their order. */
    private ArrayList<Device> resolve(ArrayList<Device> macs, boolean withChildren) {
        ArrayList<Device> devices = new ArrayList<>();
        if (macs == null) return devices;
        for (Device d : macs) {
            Device stored = getDevice(d.getMac());
            if (stored != null && (withChildren || !stored.isSubSet())) devices.add(stored);
        }
        return devices;
    }

    /** Keeps the order of the rooms, scenes or devices under that key, for the syncs and starts that follow. */
    private void keepOrder(String key, ArrayList<?> items) {
        ArrayList<String> codes = new ArrayList<>();
        for (Object item : items) codes.add(codeOf(item));
        preferences.edit().putString("order." + key, JsonUtils.toJson(codes)).apply();
    }

    /** Sorts the items into the order kept under that key; items it does not hold follow in their own order. */
    private <T> ArrayList<T> inOrder(String key, ArrayList<T> items) {
        String[] codes = JsonUtils.fromJson(preferences.getString("order." + key, null), String[].class);
        if (codes == null || items == null) return items;
        final List<String> order = Arrays.asList(codes);
        Collections.sort(items, (a, b) -> place(order, a) - place(order, b));
        return items;
    }

    private static int place(List<String> order, Object item) {
        int index = order.indexOf(codeOf(item));
        return index < 0 ? order.size() : index;
    }

    private static String codeOf(Object item) {
        if (item instanceof Room) return ((Room) item).getCode();
        if (item instanceof Scene) return ((Scene) item).getSceneCode();
        return ((Device) item).getMac();
    }

    private static boolean replace(ArrayList<Device> devices, Device device) {
        int index = devices.indexOf(device);
        if (index < 0) return false;
        devices.set(index, device);
        return true;
    }

    private static Device mac(String mac) {
        Device device = new Device();
        device.setMac(mac);
        return device;
    }
}
