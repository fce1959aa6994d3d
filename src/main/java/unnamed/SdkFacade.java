package unnamed;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.solmeno.id3.R;
import com.solmeno.id3.sdk.data.AppVersion;
import com.solmeno.id3.sdk.data.Cmd;
import com.solmeno.id3.sdk.data.Device;
import com.solmeno.id3.sdk.data.Home;
import com.solmeno.id3.sdk.data.Room;
import com.solmeno.id3.sdk.data.Rule;
import com.solmeno.id3.sdk.data.Scene;
import com.solmeno.id3.sdk.data.Timer;
import com.solmeno.id3.sdk.data.User;
import com.solmeno.id3.sdk.data.Zone;
import com.solmeno.id3.sdk.data.gdpr.GdprPolicy;
import com.solmeno.id3.sdk.data.gdpr.GdprPolicyType;
import com.solmeno.id3.sdk.data.response.GetAuthorizedResponse;
import com.solmeno.id3.sdk.utils.wifi.Wifi;
import com.orhanobut.logger.Logger;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class SdkFacade {

    static {
        System.setProperty("javax.net.debug", "all");
    }

    public static SdkFacade instance = new SdkFacade();
    public Application application;
    public ActivityTracker lifecycleCallbacks = new ActivityTracker();

    public static SdkFacade getInstance() {
        return instance;
    }

    @SuppressLint("NewApi")
    public void init(final Application application) {
        this.application = application;
        registerApplication(application);
        loadMetaData();
        AppSettings.init(this.application);
        StorageManager.getInstance().init(this.application);
        LocalDataStore.getInstance().init(this.application);
        MqManager.getInstance().init(this.application);
        ApConfigManager.getInstance().init(this.application);
        PushManager.getInstance().init(this.application);
        BleManager.Companion.getInstance().setContext(this.application);
        ApiClient.getInstance().init(this.application);
        fetchServerCertificate();
        if (isLoggedIn()) {
            MqManager.getInstance().connect();
        }
        AnalyticsManager.getInstance().init(this.application);

        Logger.i("Sdk version = %s", "2.2.7");
    }

    public final void fetchServerCertificate() {
        if (AppConfig.httpSslEnabled) {
            CertificateStore.fetch(new Consumer<byte[]>() {
                @Override
                public void accept(byte[] bytes) throws Exception {
                    if (bytes != null) {
                        CertificateStore.save(application, bytes);
                        ApiClient.getInstance().setCertificate(new ByteArrayInputStream(bytes));
                    } else {
                        loadCertificate();
                    }
                }
            }, new Consumer<ApiException>() {
                @Override
                public void accept(ApiException e) throws Exception {
                    Logger.w("", e.getMessage());
                    loadCertificate();
                }
            });
        } else {
            ApiClient.getInstance().useHttp();
        }
    }

    public void loadCertificate() {
        byte[] bytes = CertificateStore.loadCached(application);
        if (bytes != null) {
            Logger.d("Use history cached certificate");
            ApiClient.getInstance().setCertificate(new ByteArrayInputStream(bytes));
        } else {
            Logger.d("Anyway,we can't get server certificate ,so use https with the system's certificates");
            ApiClient.getInstance().useHttps();
        }
    }

    /**
     * Reads the SDK settings (SSL switches, ports, server addresses and app code) from the manifest meta-data.
     */
    public final void loadMetaData() {
        try {
            if (application == null) return;

            ApplicationInfo appInfo = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo == null) return;
            Bundle bundle = appInfo.metaData;
            if (bundle == null) return;

            AppConfig.mqSslEnabled = bundle.getBoolean("mq_ssl_enable", AppConfig.mqSslEnabled);
            AppConfig.mqSslServerAuthEnabled = bundle.getBoolean("mq_ssl_server_auth_enable",
                    AppConfig.mqSslServerAuthEnabled);
            AppConfig.httpPort = (AppConfig.httpSslEnabled = bundle.getBoolean("http_ssl_enable",
                    AppConfig.httpSslEnabled)) ? 8443 : 8091;
            AppConfig.mqPort = AppConfig.mqSslEnabled ? 3443 : 3010;
            AppConfig.deviceKey = bundle.getString("DEVICE_KEY");
            AppConfig.deviceAddress = bundle.getString("DEVICE_ADDRESS", "10.10.2.1");

            if (bundle.getInt("server", -1) == application.getResources().getInteger(R.integer.server_eu)) {
                AppConfig.certUrl = "http://api-eu.example:8091/certCenter/certService/getCert";
                AppConfig.httpBaseUrl = "http://api-eu.example:8091";
                AppConfig.httpsBaseUrl = "https://api-eu.example:8443";
                AppConfig.mqSslAddress = "api-eu.example:3443";
                AppConfig.mqAddress = "api-eu.example:3010";
                AppConfig.appCode = "APP_CODE_PLACEHOLDER";
                AppConfig.domainName = "api-eu.example";
                AppConfig.deviceDomainName = "devices-eu.example";
            } else {
                String domainName = bundle.getString("DOMAIN_NAME",
                        "api-eu.example");
                String deviceDomainName = bundle.getString("DOMAIN_DEVICE_NAME",
                        "api-eu.example");
                int mqPort = bundle.getInt("MQ_PORT", AppConfig.mqPort);
                if (mqPort > 0) {
                    AppConfig.mqPort = mqPort;
                }
                int httpPort = bundle.getInt("HTTP_PORT", AppConfig.httpPort);
                if (httpPort > 0) {
                    AppConfig.httpPort = httpPort;
                }
                AppConfig.domainName = domainName;
                AppConfig.certUrl = String.format("http://%s:8091/certCenter/certService/getCert", domainName);
                AppConfig.httpBaseUrl = String.format("http://%s:%d", domainName, AppConfig.httpPort);
                AppConfig.httpsBaseUrl = String.format("https://%s:%d", domainName, AppConfig.httpPort);
                AppConfig.mqSslAddress = String.format("%s:%d", domainName, AppConfig.mqPort);
                AppConfig.mqAddress = String.format("%s:%d", domainName, AppConfig.mqPort);
                AppConfig.deviceDomainName = deviceDomainName;
            }
            AppConfig.appCode = bundle.getString("APP_CODE",
                    "APP_CODE_PLACEHOLDER");
        } catch (Exception e) {
            e.toString();
        }
    }

    public void registerApplication(Application application) {
        if (application != null) {
            this.application = application;
            this.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Login to server
     *
     * @param loginName User's account name
     * @param password  User's password
     * @return login result
     */
    public RequestCall<Boolean> login(String loginName, String password, boolean keepLogin) {
        if (loginName == null || loginName.isEmpty())
            throw new IllegalArgumentException(" para loginName is null or empty");

        if (password == null || password.isEmpty())
            throw new IllegalArgumentException(" para password is null or empty");
        return ApiClient.getInstance().login(getAccessToken(), loginName, password, keepLogin);
    }

    /**
     * Add a device to a home.
     *
     * @param deviceMac  device's mac address.
     * @param deviceCode device's code
     * @param name       device's name
     * @param logo       device's logo
     * @param homeCode   the home's code
     * @return updated device's object, the object include basic information of device.
     */
    public RequestCall<Device> addDevice(String deviceMac, String deviceCode, String name, String logo, String homeCode) {
        if (TextUtils.isEmpty(deviceMac)) {
            return new RequestCall<Device>()
                    .fromFlowable(Flowable.error(ApiException.wrap(new IllegalAccessException("mac is null"))));
        } else if (TextUtils.isEmpty(deviceCode)) {
            return new RequestCall<Device>()
                    .fromFlowable(Flowable.error(ApiException.wrap(new IllegalAccessException("deviceType is null"))));
        } else {
            return ApiClient.getInstance()
                    .bindDevice(getAccessToken(), deviceMac, deviceCode, name, homeCode, 1, logo);
        }
    }

    /**
     * Save a device's name and logo and put it in a room
     *
     * @param deviceMac device's mac address
     * @param deviceCode device's code
     * @param name      device's name
     * @param logo      device's logo
     * @param roomCode  the room's code
     * @return updated device's object
     */
    public RequestCall<Device> updateDevice(String deviceMac, String deviceCode, String name, String logo, String roomCode) {
        return ApiClient.getInstance()
                .bindDevice(getAccessToken(), deviceMac, deviceCode, name, roomCode, 3, logo);
    }

    /**
     * Set the Wifi configuration to the device
     *
     * @param deviceMac  device's mac address
     * @param ssid       New Wifi's ssid
     * @param password   New Wifi's password
     * @param key        device's bind key
     * @param type       wifi encrypt type
     * @param mode       wifi wireless mode
     * @return true if save success
     */
    public RequestCall<Boolean> setWifiConfig(String deviceMac, String ssid, String password, String key, int type, int mode) {
        SimpleArrayMap<String, Object> extData = new ArrayMap<>();
        extData.put("type", type);
        extData.put("wirelessMode", mode);
        return ApiClient.getInstance()
                .setWifiConfig(getAccessToken(), deviceMac, ssid, password, key, JsonUtils.toJson(extData));
    }

    /**
     * Check the available version of this client application.
     *
     * @param headCode
     * @param appVersion
     * @param languageCode
     * @return check result
     */
    public RequestCall<AppVersion> getAppVersion(String headCode, String appVersion, String languageCode) {
        return ApiClient.getInstance().checkVersion(headCode, languageCode, appVersion, 5);
    }

    /**
     * Check the available version of this client application.
     *
     * @param headCode
     * @return check result
     */
    public RequestCall<AppVersion> checkAppUpdate(String headCode) {
        return ApiClient.getInstance().checkVersion(headCode, AppConfig.appCode, null, 1);
    }

    /**
     * Remove a device from network.
     *
     * @param device the device to remove
     * @return true if remove successfully or otherwise false.
     */
    public RequestCall<Boolean> removeDevice(final Device device) {
        if (!device.isSubSet()) {
            return ApiClient.getInstance().removeDevice(getAccessToken(), device.getMac(), device.getDeviceType());
        } else {
            Device parent = LocalDataStore.getInstance().findDevice(device.getMac());
            return ApiClient.getInstance()
                    .removeSubDevice(getAccessToken(), parent == null ? "" : parent.getMac(), parent == null ? "" : parent.getDeviceType()
                            , device.getMac(), device.getDeviceType());
        }
    }

    /**
     * Pair a device through a hub; the result comes to the listener's onChildDeviceResult.
     *
     * @param hostMac   the hub's mac address
     * @param hostType  the hub's type
     * @param deviceMac the child's mac address, or empty for the hub to find one
     * @param childType the child's type
     * @param type      the child's kind of motor or remote
     * @param mode      1 to pair a motor or a receiver, 0 a remote
     */
    public RequestCall<Boolean> doRequestDeviceAdd(String hostMac, String hostType, String deviceMac, String childType, int type, int mode) {
        return ApiClient.getInstance().pairDevice(getAccessToken(), hostMac, hostType, deviceMac, childType, type, mode);
    }

    /**
     * Update a device's firmware; progress and result come to the listener's onFirmwareUpdateProgress and
     * onFirmwareUpdateResult.
     *
     * @param deviceMac   device's mac address
     * @param deviceType  device's type
     * @param versionCode the firmware's version code, from getAppVersion
     */
    public RequestCall<Boolean> doRequestDeviceVersionUpdate(String deviceMac, String deviceType, String versionCode) {
        return ApiClient.getInstance().updateFirmware(getAccessToken(), deviceMac, deviceType, versionCode);
    }

    /**
     * Verify account is exists
     *
     * @param account the account (email or phone number) that used for try to register.
     * @return if item.code equals 0, it means that account is registered.
     */
    public RequestCall<Boolean> verifyAccount(String account) {
        return ApiClient.getInstance().verifyAccount(account);
    }

    /**
     * Get the temporary key that coded to device to use when trying to add device to a home
     *
     * @param deviceMac  device's mac address
     * @return temporary key message if successful
     */
    public RequestCall<String> getBindKey(String deviceMac) {
        return ApiClient.getInstance().getBindKey(getAccessToken(), deviceMac);
    }

    /**
     * Get the temporary key when trying to add localhost home
     *
     * @param homeId home's id
     * @return temporary key message if successful
     */
    public RequestCall<String> getSessionCode(String homeId) {
        return ApiClient.getInstance().getSessionCode(getAccessToken(), homeId);
    }

    /**
     * Get the temporary key that coded to device to use when trying to add device to a home
     *
     * @param homeId home's id
     * @return temporary key message if successful
     */
    public RequestCall<String> getPairCode(String homeId) {
        return ApiClient.getInstance().getPairCode(getAccessToken(), homeId);
    }

    /**
     * Get local home identifier to use when trying to add a local mode home
     *
     * @param homeId home's id
     * @return home's identifier message if successful
     */
    public RequestCall<String> getHomeIdentifier(String homeId) {
        return ApiClient.getInstance().getHomeIdentifier(getAccessToken(), homeId);
    }

    /**
     * Register an account; it comes with a default home.
     *
     * @param email    the account's e-mail address
     * @param password the account's password
     * @return true if the account is created
     */
    public RequestCall<Boolean> doRequestRegist(String email, String password) {
        return ApiClient.getInstance().register(email, password);
    }

    public RequestCall<User> getUserInfo(String account, String password) {
        return ApiClient.getInstance().loginUser(account, password, true);
    }

    /**
     * The account and password of the last successful sign-in (getUserInfo), "" where none.
     *
     * @return {account, password}
     */
    public String[] getSavedLoginInfo() {
        return LocalDataStore.getInstance().getLoginInfo();
    }

    public RequestCall<Boolean> requestPasswordReset(String account) {
        return ApiClient.getInstance().requestPasswordReset(account);
    }

    /**
     * Get server timezones, you should import these timezones to your app to display to users.
     *
     * @return timezone name list
     */
    public String[] getTimezones() {
        return LocalDataStore.getInstance().getTimezones();
    }

    public RequestCall<User> getLoginState() {
        return ApiClient.getInstance().getLoginState(getAccessToken());
    }

    /**
     * Returns the current user's access token, or the stored one when no user is cached.
     */
    public String getAccessToken() {
        if (getCurrentUser() != null) {
            return getCurrentUser().getAccessToken();
        }
        return LocalDataStore.getInstance().getAccessToken();
    }

    /**
     * Get current login user information
     *
     * @return the current user's data or null if you have not login
     */
    public User getCurrentUser() {
        return LocalDataStore.getInstance().getCurrentUser();
    }

    /**
     * Get current login user information
     *
     * @return the request for the current user's data
     */
    public RequestCall<User> getCachedUser() {
        return ApiClient.getInstance().getCachedUser();
    }

    /**
     * Return current home info.
     *
     * @return the current home or null if user have not login.
     */
    public Home getCurrentHome() {
        return LocalDataStore.getInstance().getCurrentHome();
    }

    /**
     * Modify your password with specific account.
     *
     * @param account     the account (email or phone number) to get verify code.
     * @param oldPassword the old password of that account.
     * @param newPassword the new password input by user.
     * @return server modify result if success, including status code and error message.
     */
    public RequestCall<Boolean> modifyPassword(String account, String oldPassword, String newPassword) {
        return ApiClient.getInstance().modifyPassword(getAccessToken(), account, oldPassword, newPassword);
    }

    public boolean isLoggedIn() {
        return LocalDataStore.getInstance().isLoggedIn();
    }

    /**
     * Create a home which has location
     *
     * @param name      home's name
     * @param location  home's address string
     * @param latitude  home's latitude geo coordinate
     * @param longitude home's longitude geo coordinate
     * @return home object if success or otherwise return null.
     */
    public RequestCall<Home> createHome(String name, String location, String city, double latitude, double longitude) {
        return ApiClient.getInstance()
                .createHome(getAccessToken(), name, location, city, ClientInfo.getTimeZone(), latitude, longitude);
    }

    /**
     * Create a home
     *
     * @param name        home's name
     * @return home object if success or otherwise return null.
     */
    public RequestCall<Home> createHomeLocation(String name, String location, double latitude, double longitude) {
        return ApiClient.getInstance()
                .createHomeLocation(getAccessToken(), name, location, ClientInfo.getTimeZone(), latitude, longitude);
    }

    /**
     * Get a home object
     *
     * @param homeId home's id
     * @return home object if success or otherwise return null, if not exists or not authorized.
     */
    public Home getHome(String homeId) {
        return LocalDataStore.getInstance().getHome(homeId);
    }

    /**
     * Loads the current user's homes with their rooms, devices, scenes and timers from the server.
     *
     * @return true once they are stored
     */
    public RequestCall<Boolean> doRequestSyncData() {
        return ApiClient.getInstance().syncData(getAccessToken());
    }

    /**
     * Get current login user all homes
     *
     * @return a list that contains all homes if success or otherwise return null.
     */
    public ArrayList<Home> getHomes() {
        return LocalDataStore.getInstance().getHomes();
    }

    /**
     * Save a home's name, logo and location.
     *
     * @param homeId    home's id
     * @param name      home's name
     * @param logo      home's logo
     * @param longitude home's longitude geo coordinate
     * @param latitude  home's latitude geo coordinate
     * @return the home as saved
     */
    public RequestCall<Home> doRequestUpdateHome(String homeId, String name, String logo, double longitude, double latitude) {
        return ApiClient.getInstance().saveHome(getAccessToken(), homeId, name, logo, latitude, longitude);
    }

    /**
     * Delete a home with its rooms, devices, scenes and timers.
     *
     * @param homeId home's id
     * @return true if deleted
     */
    public RequestCall<Boolean> deleteHome(String homeId) {
        return ApiClient.getInstance().deleteHome(getAccessToken(), homeId);
    }

    /**
     * Get home authorized accounts
     *
     * @param homeId home's id
     */
    public RequestCall<ArrayList<GetAuthorizedResponse.DestAccount>> getAuthorizedAccounts(String homeId) {
        return ApiClient.getInstance().getAuthorizedAccounts(getAccessToken(), null, 0, homeId, null, null);
    }

    /**
     * Share homes with an account
     *
     * @param account the account to share the homes with
     * @param homes   the homes to share
     * @return true if shared
     */
    public RequestCall<Boolean> shareHomes(String account, ArrayList<Home> homes) {
        return ApiClient.getInstance().shareHomes(getAccessToken(), account, homes);
    }

    public RequestCall<Boolean> unshareHomes(String account, ArrayList<Home> homes) {
        return ApiClient.getInstance().unshareHomes(getAccessToken(), account, homes);
    }

    /**
     * Update a current home's mode
     *
     * @param homeId home's id
     * @param mode   home's mode
     * @return true if save success
     */
    public RequestCall<Boolean> updateHomeMode(String homeId, int mode) {
        return ApiClient.getInstance().updateHomeMode(getAccessToken(), homeId, mode);
    }

    /**
     * Update a current home's name
     *
     * @param homeId   home's id
     * @param homeName home's name
     * @return true if save success
     */
    public RequestCall<Boolean> updateHomeName(String homeId, String homeName) {
        return ApiClient.getInstance().updateHomeName(getAccessToken(), homeId, homeName);
    }

    public RequestCall<Boolean> renameHome(String homeId, String newName) {
        return ApiClient.getInstance().renameHome(homeId, newName);
    }

    /**
     * Get current home's devices
     *
     * @return a list that contains devices if success or otherwise return null.
     */
    public ArrayList<Device> getDevices() {
        return LocalDataStore.getInstance().getDevices();
    }

    /**
     * Get the hubs of a home
     *
     * @param homeId home's id
     * @return the home's hubs
     */
    public ArrayList<Device> getHostList(String homeId) {
        ArrayList<Device> hosts = new ArrayList<>();
        for (Device device : getDevicesByHome(homeId)) {
            if (device.isHost()) hosts.add(device);
        }
        return hosts;
    }

    /**
     * Get all devices from special home
     *
     * @param homeId home's id
     * @return a list that contains all devices if success or otherwise return null.
     */
    public ArrayList<Device> getDevicesByHome(String homeId) {
        return LocalDataStore.getInstance().getDevicesByHome(homeId, false);
    }

    /**
     * Get all devices from special home ,choose do you want filter by mode.
     *
     * @param homeId home's id
     * @return a list that contains all devices if success or otherwise return null.
     */
    public ArrayList<Device> getDevicesFiltered(String homeId, boolean filterByMode) {
        return LocalDataStore.getInstance().getDevicesByHome(homeId, filterByMode);
    }

    public ArrayList<Device> getRoomDevices(String roomCode) {
        return LocalDataStore.getInstance().getDevicesByRoom(roomCode, true);
    }

    public ArrayList<Device> getDevicesByRoom(String roomId) {
        return LocalDataStore.getInstance().getDevicesByRoom(roomId);
    }

    /**
     * Get a home's device by mac address
     *
     * @param mac device's mac address
     * @return a device object that already updated its state if success or otherwise return null.
     */
    public Device getDevice(String mac) {
        return LocalDataStore.getInstance().getDevice(mac);
    }

    /**
     * Get a home's device by mac address and home.
     *
     * @param mac device's mac address
     */
    public RequestCall<Device> getDevice(String mac, String homeId) {
        return ApiClient.getInstance().getDevice(getAccessToken(), mac, homeId);
    }

    /**
     * Get all timers.
     *
     * @return all timers
     */
    public ArrayList<Timer> getAllTimers() {
        return LocalDataStore.getInstance().getAllTimers();
    }

    /**
     * Get all timers assigned to the specific home
     *
     * @param homeId home's id
     * @return all timers linked with this home
     */
    public ArrayList<Timer> getTimers(String homeId) {
        return LocalDataStore.getInstance().getTimers(homeId);
    }

    /**
     * Get all timers assigned to the specific home
     *
     * @param homeId home's id
     * @return all timers linked with this home
     */
    public ArrayList<Timer> getTimersByHome(String homeId) {
        return LocalDataStore.getInstance().getTimersByHome(homeId);
    }

    /**
     * Create a timer to home
     *
     * @param timer timer object
     * @return created id
     */
    public RequestCall<String> createTimer(Timer timer) {
        return ApiClient.getInstance().createTimer(getAccessToken(), timer);
    }

    /**
     * Delete a timer
     *
     * @param timerId timer's id
     */
    public RequestCall<Boolean> deleteTimer(String timerId) {
        return ApiClient.getInstance().deleteTimer(getAccessToken(), timerId);
    }

    /**
     * Get the current home's timers that control a device
     *
     * @param deviceMac device's mac address
     */
    public ArrayList<Timer> getDeviceTimerList(String deviceMac) {
        ArrayList<Timer> timers = new ArrayList<>();
        for (Timer timer : getAllTimers()) {
            if (timer.getRule() != null && deviceMac != null && deviceMac.equalsIgnoreCase(timer.getRule().getMac())) {
                timers.add(timer);
            }
        }
        return timers;
    }

    public RequestCall<Timer> getTimer(String homeId, int timerId) {
        return ApiClient.getInstance().getTimer(getAccessToken(), homeId, timerId);
    }

    /**
     * Register a user
     *
     * @param userInfo User's account name
     * @return the registered user
     */
    public RequestCall<User> registerUser(String userInfo, String programName, String deviceCode, String deviceToken, String appCode, String brand, String model, String osVersion, String programVersion) {
        return ApiClient.getInstance().registerUser(getAccessToken(), userInfo, programName, deviceCode, deviceToken, appCode, brand, model, osVersion, programVersion);
    }

    public Room getRoom(Device device) {
        return LocalDataStore.getInstance().getRoom(device);
    }

    /**
     * Get all rooms from a specific home
     *
     * @param homeId home's id
     */
    public ArrayList<Room> getRoomsByHome(String homeId) {
        return LocalDataStore.getInstance().getRoomsByHome(homeId);
    }

    /**
     * Get all rooms from a current home
     */
    public ArrayList<Room> getRooms() {
        return LocalDataStore.getInstance().getRooms();
    }

    /**
     * Save rooms
     *
     * @param rooms the rooms that want to save
     */
    public void setRooms(ArrayList<Room> rooms) {
        LocalDataStore.getInstance().setRooms(rooms);
    }

    /**
     * Create a room
     *
     * @param name    room's name
     * @param icon    room's icon
     * @param homeId  the room belong to
     */
    public RequestCall<Room> createRoom(String homeId, String name, String icon) {
        return ApiClient.getInstance().createRoom(getAccessToken(), homeId, name, icon);
    }

    /**
     * Add a room
     *
     * @param name    room's name
     * @param icon    room's icon
     * @param homeId  the room belong to
     */
    public RequestCall<Room> addRoom(String homeId, String name, String icon) {
        return ApiClient.getInstance().addRoom(getAccessToken(), homeId, name, icon);
    }

    /**
     * Rename a room or change its icon
     *
     * @param roomId room's id
     * @param name   room's name
     * @param icon   room's icon
     */
    public RequestCall<Room> doRequestUpdateRoom(String roomId, String name, String icon) {
        return ApiClient.getInstance().updateRoom(getAccessToken(), roomId, name, icon);
    }

    /**
     * Delete a room
     *
     * @param roomId room's id
     * @return true if deleted
     */
    public RequestCall<Boolean> deleteRoom(String roomId) {
        return ApiClient.getInstance().deleteRoom(getAccessToken(), roomId);
    }

    /**
     * Set a home as current home
     *
     * @param homeId home's id
     */
    public void setCurrentHomeId(String homeId) {
        LocalDataStore.getInstance().setCurrentHomeId(homeId);
    }

    /**
     * Updates the home's mode with the mode from the app settings.
     */
    public RequestCall<Boolean> refreshHome(String homeId) {
        return updateHomeMode(homeId, AppSettings.getMode());
    }

    /**
     * Save devices locally
     *
     * @param devices the devices that want to save
     */
    public void setDevices(ArrayList<Device> devices) {
        LocalDataStore.getInstance().setDevices(devices);
    }

    public RequestCall<Boolean> setDeviceStatus(String homeId, String deviceMac, String data) {
        return ApiClient.getInstance().updateRelation(getAccessToken(), homeId, 1, deviceMac, data);
    }

    /**
     * Get available scenes which only contains name and id information that a time.
     *
     * @return All available scene objects which only contains name and id information.
     */
    public ArrayList<Scene> getScenes() {
        return LocalDataStore.getInstance().getScenes();
    }

    public Scene getScene(String sceneId) {
        return LocalDataStore.getInstance().getScene(sceneId);
    }

    /**
     * Save scenes locally
     *
     * @param scenes  the scenes that want to save
     */
    public void setScenes(ArrayList<Scene> scenes) {
        LocalDataStore.getInstance().setScenes(scenes);
    }

    /**
     * Update a scene.
     *
     * @param name       scene's name
     * @param icon       scene's icon
     * @param rules      indicates that the rules that the scene should do.
     */
    public RequestCall<Scene> updateScene(String homeId, String sceneId, String name, String icon, ArrayList<Rule> rules) {
        return ApiClient.getInstance().updateScene(getAccessToken(), homeId, sceneId, name, icon, rules);
    }

    /**
     * Create a new scene with timers.
     *
     * @param timers     The timers linked with this scene
     * @param name       new scene's name
     * @param icon       new scene's icon
     * @param rules      indicates that the rules that the scene should do.
     */
    public RequestCall<Scene> createSceneWithTimers(String homeId, String name, String icon, ArrayList<Rule> rules, ArrayList<Timer> timers) {
        return ApiClient.getInstance()
                .createScene(getAccessToken(), homeId, name, icon, rules, timers);
    }

    /**
     * Delete a scene
     *
     * @param sceneId scene's id
     */
    public RequestCall<Boolean> deleteScene(String sceneId) {
        return ApiClient.getInstance().deleteScene(getAccessToken(), sceneId);
    }

    /**
     * Run a scene now
     *
     * @param sceneId scene's id
     * @return true once the scene's commands are sent
     */
    public RequestCall<Boolean> doRequestTriggerScene(String sceneId) {
        return ApiClient.getInstance().triggerScene(getAccessToken(), sceneId);
    }

    public RequestCall<GdprPolicy> getGdprPolicy(GdprPolicyType policyType, String homeId) {
        String policyCode = policyType != null && policyType != GdprPolicyType.Unknow ? policyType.name() : "";
        return ApiClient.getInstance().getGdprPolicy(policyCode, homeId);
    }

    public RequestCall<Boolean> updateGdprPolicy(Map<GdprPolicyType, Boolean> authorizePolicyMap) {
        if (authorizePolicyMap == null || authorizePolicyMap.isEmpty())
            throw new IllegalArgumentException(" para is null or empty");
        return ApiClient.getInstance().updateGdprPolicy(getAccessToken(), authorizePolicyMap);
    }

    /**
     * Get the ssid of the current Wifi.
     *
     * @return ssid of the current Wifi
     */
    public String getWifiSsid() {
        return Wifi.getSsid(application);
    }

    /**
     * Find a device by mac address.
     *
     * @param deviceMac device's mac address
     * @return the device or null
     */
    public Device findDevice(String deviceMac) {
        return LocalDataStore.getInstance().findDevice(deviceMac);
    }

    /**
     * Put some devices in a room.
     *
     * @param roomCode room's code
     * @param devices  the devices to put in the room
     */
    public RequestCall<Boolean> addDevicesToRoom(String roomCode, ArrayList<Device> devices) {
        return ApiClient.getInstance()
                .updateRelations(getAccessToken(), roomCode, 3, devices);
    }

    public RequestCall<Boolean> setDeviceLock(String homeId, String deviceMac, String data) {
        return ApiClient.getInstance().updateRelation(getAccessToken(), homeId, 3, deviceMac, data);
    }

    public RequestCall<Boolean> sendData(String homeId, String deviceMac, ArrayList<Cmd.DataCmd> cmds) {
        return sendData(homeId, deviceMac, cmds, AppSettings.getMode());
    }

    public RequestCall<Boolean> sendData(String homeId, String deviceMac, ArrayList<Cmd.DataCmd> cmds, int action) {
        return ApiClient.getInstance().sendData(getAccessToken(), homeId, deviceMac, cmds, action);
    }

    public RequestCall<Boolean> logoutAll() {
        return ApiClient.getInstance().logoutAll(getAccessToken());
    }

    public RequestCall<String> uploadFile(@NonNull File file) {
        return ApiClient.getInstance().uploadFile(getAccessToken(), file);
    }

    /**
     * Upload the picture and make it the current user's.
     *
     * @return the picture's address
     */
    public RequestCall<String> doRequestUploadUserIcon(@NonNull File file) {
        return ApiClient.getInstance().uploadUserIcon(getAccessToken(), file);
    }

    /**
     * Sends the home Wi-Fi to a device in SoftAP mode over the local network.
     *
     * @param ssid       the home Wi-Fi's ssid
     * @param password   the home Wi-Fi's password
     * @param deviceType device's type
     */
    public void startApConfig(String ssid, String password, String deviceType) {
        ApConfigManager.getInstance().startApConfigSimple(getAccessToken(), ssid, password, deviceType, false);
    }

    /**
     * Sends a new Wi-Fi to a configured device over the local network.
     *
     * @param ssid       the new Wi-Fi's ssid
     * @param password   the new Wi-Fi's password
     * @param deviceMac  device's mac address
     * @param deviceType device's type
     */
    public void startWifiUpdate(String ssid, String password, String deviceMac, String deviceType) {
        ApConfigManager.getInstance().startWifiUpdate(ssid, password, deviceMac, deviceType, false);
    }

    /**
     * Sends the home Wi-Fi to a device in SoftAP mode over the local network.
     *
     * @param ssid        the home Wi-Fi's ssid
     * @param password    the home Wi-Fi's password
     * @param deviceType  device's type
     * @param type        the type in the configuration message
     * @param bothwayKeys the two-way keys
     */
    public void startApConfig(String ssid, String password, String deviceType, int type, String[] bothwayKeys) {
        ApConfigManager.getInstance().startApConfig(getAccessToken(), ssid, password, deviceType, type, bothwayKeys, false);
    }

    /**
     * Get all zones by home id
     *
     * @param homeId devices belong to this home
     * @return current home's zones
     */
    public ArrayList<Zone> getZones(String homeId) {
        return LocalDataStore.getInstance().getZones(homeId);
    }

    public RequestCall<Boolean> syncDevices(ArrayList<Device> devices) {
        return ApiClient.getInstance().syncDevices(getAccessToken(), devices);
    }

    /**
     * Upload the app's log (the crash reports) for support.
     *
     * @return true once uploaded
     */
    public RequestCall<Boolean> doRequestUploadLog() {
        return ApiClient.getInstance().uploadLog(getAccessToken(), CrashFileStore.collect(application));
    }

    public void saveCrashLog() {
        CrashFileStore.save(application, "crash.bin");
    }

    public boolean hasCrashLog() {
        return CrashFileStore.exists(application, "crash.bin");
    }

    /**
     * Delete the account and its data; the server first checks the account's password.
     */
    public RequestCall<Boolean> clearAccount(String account, String password) {
        return ApiClient.getInstance().clearAccount(account, password);
    }

    public RequestCall<Boolean> deleteUser(String ids) {
        return ApiClient.getInstance().deleteUser(ids, getAccessToken());
    }

    public void stopApConfig() {
        ApConfigManager.getInstance().reset();
    }

    public void stopWifiUpdate() {
        ApConfigManager.getInstance().reset();
    }

    public boolean isMqttConnected() {
        return MqManager.getInstance().isClientConnected();
    }

    public boolean isDeviceOnCurrentWifi(Device device) {
        String ssid = Wifi.getSsid(application);
        if (device != null && device.isSubSet()) {
            device = findDevice(device.getMac());
        }
        return device != null && ssid != null && ssid.equals(device.getSsid());
    }

    /**
     * Passes the listener to the MQ, API, AP config, push and BLE managers.
     *
     * @param listener sdk callback
     */
    @SuppressLint("NewApi")
    public void setListener(SdkListener listener) {
        MqManager.getInstance().setListener(listener);
        ApiClient.getInstance().setListener(listener);
        ApConfigManager.getInstance().setListener(listener);
        PushManager.getInstance().setListener(listener);
        BleManager.Companion.getInstance().setSdkListener(listener);
    }
}
