/*
 * Provisions a device onto a home router over UDP, either by sending a CONFIG_REQ with router
 * credentials and an access token (AP mode) or by sending a WIFI_SET to change its network (Wi-Fi
 * update). A start method builds the JSON request, opens a broadcast-capable socket and starts a
 * background receive loop, then either broadcasts a search first or sends the request straight to
 * port 32000. One-second tasks on timerHandler count remainingSeconds down from 120 and resend
 * lastSentData every third tick. Once the receive loop has stored the device's mac and type, each
 * tick switches the phone back to the home network and polls the cloud until the device is online.
 * Results reach the listener through mainHandler, and reset() stops every timer, clears the
 * session fields and closes the socket.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.solmeno.id3.sdk.data.Cmd;
import com.solmeno.id3.sdk.data.Device;
import com.solmeno.id3.sdk.data.LanApRequest;
import com.solmeno.id3.sdk.data.LanApResponse;
import com.solmeno.id3.sdk.data.LanData;
import com.solmeno.id3.sdk.data.LanDeviceExecute;
import com.solmeno.id3.sdk.data.LanSearchRequest;
import com.solmeno.id3.sdk.data.LanWIFISetRequest;
import com.solmeno.id3.sdk.data.User;
import com.solmeno.id3.sdk.utils.wifi.Wifi;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>
 * udp 中转方式
 * </p>
 *
 */
public class ApConfigManager {

    /**
     * Created eagerly at class load, and the constructor builds a Handler bound to the current
     * thread's Looper, so the class must first be touched on a thread that has one.
     */
    public static ApConfigManager instance = new ApConfigManager();

    public Context context;
    public SdkListener listener;
    public String deviceIp;
    public String deviceMac;
    public String deviceType;

    public ExecutorService executor;
    public DatagramSocket socket;
    /**
     * The bytes most recently given to sendPacket or sendWifiPacket; every timer task resends
     * exactly these on retry, so after a search they are the broadcast search packet.
     */
    public byte[] lastSentData;

    /**
     * Chooses which listener callback failures go to (onApConfigResult or onWifiUpdateResult) and
     * which stored request ConfigCheckTask sends once the search finds the device.
     */
    public boolean isApMode;
    public LanApRequest apRequest;
    public LanWIFISetRequest wifiSetRequest;

    /**
     * Counts resends in the current session; once it passes 20, the timer tasks give up. It is
     * cleared only by reset().
     */
    public int retryCount;

    /**
     * Session countdown in one-second ticks: -1 before the first use, 120 while a session starts,
     * and 0 after reset(). A value above 0 means a session is running, so a second start is
     * rejected.
     */
    public int remainingSeconds;
    public Handler timerHandler;
    /**
     * Created in init(), so init must run before any session, because every result is posted
     * through it.
     */
    public Handler mainHandler;

    public long lastTimestamp;
    public boolean receiving;          // socket.recevie 接收时的 循环控制变量
    /**
     * Set only by a WIFI_ACK with ret 1; wifiUpdateTimeoutTask waits for this as well as for mac
     * and type.
     */
    public boolean wifiSetAcked;
    /**
     * Set by any HELLO_ACK; ConfigCheckTask also needs deviceMac before it leaves the search
     * phase.
     */
    public boolean deviceFound;
    public int sendCount;               // 设备数据为空时重复获取设备信息的次数

    public Object lock = new Object(); // 用于 socket synchronized 代码快
    public RequestCall deviceInfoSubscription; // 仅用于存放设备详情订阅事件，以便wifi配置的时候，心跳期间，按需要取消

    /**
     * Home router ssid and password of the current session, reused by connectToWifi and by the
     * ssid check in requestDeviceInfo.
     */
    public LanApRequest.Wifi wifiConfig;

    /**
     * Tick for the broadcast search phase that can come before either request.
     */
    public Runnable searchTask = new ConfigCheckTask(this);

    /**
     * AP-config tick. When the countdown ends it reports 30103; while the device is known it keeps
     * connecting and polling; otherwise it resends every third second and gives up after 21
     * resends.
     */
    public Runnable apTimeoutTask = new Runnable() {
        @Override
        public void run() {
            remainingSeconds--;
            if (remainingSeconds <= 0) {
                // timeout
                Logger.w("AP Config Timeout!");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onApConfigResult(false, ApiException.of("30103", null), null, null);
                    }
                });
                reset();
            } else {
                // Both fields are filled by the receive loop when a CONFIG_ACK with ret 1 arrives.
                if (deviceMac != null && deviceType != null) {
                    Logger.d("wifi config result:mac = %s,deviceType = %s", deviceMac, deviceType);
                    // Called on every tick, but requestDeviceInfo only queries on ticks where
                    // remainingSeconds is a multiple of 3.
                    connectToWifi(true);
                } else if ((remainingSeconds % 3 == 0) && retryCount <= 20) {
                    retryCount++;
                    sendPacket(deviceIp, 32000, lastSentData);
                } else if (retryCount > 20) {
                    // 没配置成功,需要和APP说一声
                    Logger.w("AP Config reSend until max!");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onApConfigResult(false, ApiException.of("30103", null), null, null);
                            }
                        }
                    });
                    reset();
                    // Returning skips the postDelayed below, which ends the tick chain.
                    return;
                }
                // Each tick schedules the next, so only one chain runs at a time unless a schedule
                // method is called again.
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Wi-Fi update tick. It follows the same schedule as apTimeoutTask, but reports 30112 on
     * timeout and 30103 when the resends run out.
     */
    public Runnable wifiUpdateTimeoutTask = new Runnable() {
        @Override
        public void run() {
            remainingSeconds--;
            if (remainingSeconds <= 0) {
                Logger.w("Wifi update Timeout!");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onWifiUpdateResult(false, ApiException.of("30112", null), null, null);
                    }
                });
                reset();
            } else {
                // A WIFI_ACK can set wifiSetAcked without a device block, so mac and type are
                // checked as well before the phone connects and polls.
                if (wifiSetAcked && deviceMac != null && deviceType != null) {
                    Logger.d("wifi config result:mac = %s,deviceType = %s", deviceMac, deviceType);
                    connectToWifi(false);
                } else if ((remainingSeconds % 3 == 0) && retryCount <= 20) {
                    //每3秒重发一次
                    retryCount++;
                    sendPacket(deviceIp, 32000, lastSentData);
                } else if (retryCount > 20) {
                    // 没配置成功,需要和APP说一声
                    Logger.w("WiFi Set reSend until max!");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onWifiUpdateResult(false, ApiException.of("30103", null), null, null);
                            }
                        }
                    });
                    reset();
                    return;
                }
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    public ApConfigManager() {
        executor = Executors.newCachedThreadPool();
        lock = new Object();
        timerHandler = new Handler();
        lastTimestamp = 0L;
        // Starting at -1 lets the first start call pass its remainingSeconds > 0 busy check.
        remainingSeconds = -1;
        receiving = false;
        deviceFound = false;
    }

    public void setListener(SdkListener listener) {
        this.listener = listener;
    }

    public static ApConfigManager getInstance() {
        return instance;
    }

    /**
     * The context is used to find the local Wi-Fi address for the socket and to switch networks.
     * mainHandler binds to the calling thread's Looper.
     */
    public void init(Context context) {
        this.context = context;
        mainHandler = new Handler();
    }

    /**
     * The send methods null both fields, so values set here only last until the next request or
     * search is sent.
     */
    public void setDeviceIdentity(String mac, String deviceType) {
        this.deviceMac = mac;
        this.deviceType = deviceType;
    }

    /**
     * 开始AP配网，同时做对应超时处理。
     *
     * @param userAccessToken 用户访问令牌
     * @param ssid            家庭路由器ssid
     * @param password        家庭路由器密码
     * @param deviceType      设备类型
     * @param type            配置消息包上的类型
     * @param bothwayKey      双向密钥
     * @param requestFirst    是否先广播搜索设备
     */
    public void startApConfig(String userAccessToken, String ssid, String password,
                              String deviceType, int type, String[] bothwayKey, boolean requestFirst) {
        // A running session (remainingSeconds > 0) rejects the call with 30102 and leaves the
        // current session untouched.
        if (remainingSeconds > 0) {
            if (listener != null) {
                listener.onApConfigResult(false, ApiException.of("30102", null), null, null);
            }
        } else {
            isApMode = true;
            // Default target. A HELLO_ACK received during the search replaces it with the address
            // the device answered from.
            deviceIp = AppConfig.deviceAddress;
            remainingSeconds = 120;
            LanApRequest apRequest = new LanApRequest();
            apRequest.msgType = "CONFIG_REQ";
            apRequest.userAccessToken = userAccessToken;
            // Without a configured device key, the first 16 characters of the token are used, so
            // the token must be at least 16 characters long or substring throws.
            if (!TextUtils.isEmpty(AppConfig.deviceKey)) {
                apRequest.KEY = AppConfig.deviceKey;
            } else {
                apRequest.KEY = userAccessToken.substring(0, 16);
            }
            LanApRequest.Wifi wifi = new LanApRequest.Wifi();
            wifi.ssid = ssid;
            wifi.password = password;
            this.wifiConfig = wifi;
            apRequest.WIFI = wifi;
            LanApRequest.ClientMsg clientMsg = new LanApRequest.ClientMsg();
            clientMsg.type = type;
            clientMsg.bothwayKey = bothwayKey;
            apRequest.clientMsg = clientMsg;
            apRequest.deviceType = deviceType;
            apRequest.timeZone = ClientInfo.getTimeZone();
            apRequest.domainName = AppConfig.domainName;
            this.apRequest = apRequest;
            // The socket must be open before startReceiving, which does nothing while socket is
            // null.
            openSocket();
            startReceiving();
            // With requestFirst, only the search is broadcast now; ConfigCheckTask sends the
            // stored apRequest once a HELLO_ACK has supplied the device's mac.
            if (requestFirst) {
                sendSearchRequest();
            } else {
                sendApRequest(apRequest);
            }
        }
    }

    /**
     * Same flow as startApConfig, except the request carries no clientMsg.
     */
    public void startApConfigSimple(String userAccessToken, String ssid, String password,
                                    String deviceType, boolean requestFirst) {
        if (remainingSeconds > 0) {
            if (listener != null) {
                listener.onApConfigResult(false, ApiException.of("30102", null), null, null);
            }
        } else {
            isApMode = true;
            deviceIp = AppConfig.deviceAddress;
            remainingSeconds = 120;
            LanApRequest apRequest = new LanApRequest();
            apRequest.msgType = "CONFIG_REQ";
            apRequest.userAccessToken = userAccessToken;
            if (!TextUtils.isEmpty(AppConfig.deviceKey)) {
                apRequest.KEY = AppConfig.deviceKey;
            } else {
                apRequest.KEY = userAccessToken.substring(0, 16);
            }
            LanApRequest.Wifi wifi = new LanApRequest.Wifi();
            wifi.ssid = ssid;
            wifi.password = password;
            this.wifiConfig = wifi;
            apRequest.WIFI = wifi;
            apRequest.deviceType = deviceType;
            apRequest.timeZone = ClientInfo.getTimeZone();
            apRequest.domainName = AppConfig.domainName;
            this.apRequest = apRequest;
            openSocket();
            startReceiving();
            if (requestFirst) {
                sendSearchRequest();
            } else {
                sendApRequest(apRequest);
            }
        }
    }

    /**
     * Sends WIFI_SET with only the Wi-Fi block and device type, without token or key. A busy
     * session is rejected with 30111, and isApMode is false, so failures go to onWifiUpdateResult.
     */
    public void startWifiUpdate(String ssid, String password, String mac, String deviceType, boolean requestFirst) {
        if (remainingSeconds > 0) {
            if (listener != null) {
                listener.onWifiUpdateResult(false, ApiException.of("30111", null), null, null);
            }
        } else {
            isApMode = false;
            deviceIp = AppConfig.deviceAddress;
            remainingSeconds = 120;
            LanWIFISetRequest wifiSetRequest = new LanWIFISetRequest();
            wifiSetRequest.msgType = "WIFI_SET";
            LanApRequest.Wifi wifi = new LanApRequest.Wifi();
            wifi.ssid = ssid;
            wifi.password = password;
            wifiConfig = wifi;
            wifiSetRequest.WIFI = wifi;
            wifiSetRequest.deviceType = deviceType;
            this.wifiSetRequest = wifiSetRequest;
            openSocket();
            startReceiving();
            if (requestFirst) {
                sendSearchRequest();
            } else {
                sendWifiSetRequest(wifiSetRequest);
            }
        }
    }

    public final synchronized void openSocket() {
        try {
            closeSocket();
            synchronized (lock) {
                if (socket == null) {
                    InetAddress defaultLocalAddress = Wifi.getLocalAddress(context);
                    if (defaultLocalAddress != null) {
                        socket = new DatagramSocket(0, defaultLocalAddress);
                        Logger.d("udp opened ,binded local addtess is " + defaultLocalAddress.getHostAddress());
                    } else {
                        socket = new DatagramSocket();
                    }
                    socket.setBroadcast(true);
                    socket.setReuseAddress(true);
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * receiving is cleared before closing, so a running loop exits at its next check. A thread
     * blocked in receive instead gets an IOException from the close and goes through that loop's
     * catch block.
     */
    public final void closeSocket() {
        receiving = false;
        try {
            synchronized (lock) {
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startReceiving() {
        // The receiving flag keeps a second loop from starting while one is active.
        if (socket != null && !receiving) {
            receiving = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // One 1024-byte buffer is reused for every datagram; longer datagrams are
                        // truncated by DatagramSocket.
                        byte[] buffer = new byte[1024];
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        String content;
                        while (receiving) {
                            synchronized (lock) {
                                // The check runs under lock, but the blocking receive itself does
                                // not, so closeSocket can still take the lock and close the socket
                                // to unblock it.
                                if (socket == null || socket.isClosed()) {
                                    return;
                                }
                            }
                            socket.receive(packet);
                            if (packet.getData() != null) {
                                content = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
                                // Packets from source port 32100 are decrypted with a key derived
                                // from the current user's code (an empty code when no user is
                                // stored). Packets from other ports are read as plain UTF-8 JSON.
                                if (32100 == packet.getPort()) {
                                    User user = LocalDataStore.getInstance().getCurrentUser();
                                    String userCode = (user == null) ? "" : user.getUserCode();
                                    // copyOf trims the shared buffer to this datagram's length
                                    // before decryption.
                                    byte[] data = LanCrypto.decrypt(java.util.Arrays.copyOf(packet.getData(), packet.getLength()), LanCrypto.keyFromUserCode(userCode));
                                    content = new String(data, "UTF-8");
                                }
                                Logger.i("receive address:" + packet.getAddress() + ",port:" + packet.getPort() + ",content:" + content);
                                // The generic parse only reads msgType; each branch then parses
                                // the same text again into its specific type.
                                final LanData lanData = JsonUtils.fromJson(content, LanData.class);
                                if (lanData != null) {
                                    // ret 1 stores the device identity for apTimeoutTask and ends
                                    // this loop thread. ret -1 reports 30110, any other ret
                                    // reports 30101, and a missing device block reports 20009;
                                    // each failure resets the session.
                                    if ("CONFIG_ACK".equals(lanData.msgType)) {
                                        final LanApResponse apResponse = JsonUtils.fromJson(content, LanApResponse.class);
                                        if (apResponse != null && apResponse.device != null) {
                                            if (apResponse.ret == 1) {
                                                // The mac is lowercased here, while WIFI_ACK and
                                                // HELLO_ACK store it as received.
                                                deviceMac = apResponse.device.mac.toLowerCase();
                                                deviceType = apResponse.device.type;
                                                return;
                                            } else if (apResponse.ret == -1) {
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (listener != null) {
                                                            listener.onApConfigResult(false, ApiException.of("30110", null), null, null);
                                                        }
                                                    }
                                                });
                                                reset();
                                                return;
                                            } else {
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (listener != null) {
                                                            listener.onApConfigResult(false, ApiException.of("30101", null), null, null);
                                                        }
                                                    }
                                                });
                                                reset();
                                                return;
                                            }
                                        } else {
                                            Logger.e("CONFIG_ACK response device is null");
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (listener != null) {
                                                        listener.onApConfigResult(false, ApiException.of("20009", null), null, null);
                                                    }
                                                }
                                            });
                                            reset();
                                            return;
                                        }
                                    } else if ("DEVICE_CONTROL_ACK".equals(lanData.msgType)
                                            || "DEVICE_DATA_ACK".equals(lanData.msgType)) {
                                        final LanDeviceExecute lanDeviceExecute = JsonUtils.fromJson(content, LanDeviceExecute.class);
                                        if (lanDeviceExecute != null && lanDeviceExecute.deviceData != null) {
                                            Device device = LocalDataStore.getInstance().getDevice(lanDeviceExecute.deviceMac);
                                            if (device != null) {
                                                Type type = new TypeToken<LinkedHashMap<String, Object>>() {
                                                }.getType();
                                                // The stored data is parsed into a LinkedHashMap to
                                                // keep its key order; unparseable or missing data
                                                // starts an empty map.
                                                Map cloudDataMap = JsonUtils.fromJson(device.getDeviceData(), type);
                                                if (cloudDataMap == null) {
                                                    cloudDataMap = new LinkedHashMap<>();
                                                }
                                                // Reported keys overwrite cached ones: a cache of
                                                // {"a":1,"b":2} merged with {"b":3} becomes
                                                // {"a":1,"b":3}.
                                                cloudDataMap.putAll(lanDeviceExecute.deviceData);
                                                device.setDeviceData(JsonUtils.toJson(cloudDataMap));
                                                LocalDataStore.getInstance().saveDevice(device);
                                            }
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ArrayList<Cmd.DataCmd<Object>> cmdList = new ArrayList<>();
                                                    Set<Map.Entry<String, Object>> entrySet = lanDeviceExecute.deviceData.entrySet();
                                                    for (Map.Entry<String, Object> entry : entrySet) {
                                                        cmdList.add(Cmd.Factory.createCmd(entry.getKey(), entry.getValue()));
                                                    }
                                                    if (listener != null) {
                                                        // DEVICE_DATA_ACK goes to onDeviceDataUpdated;
                                                        // DEVICE_CONTROL_ACK goes to onDeviceCommands.
                                                        if ("DEVICE_DATA_ACK".equals(lanData.msgType)) {
                                                            listener.onDeviceDataUpdated(lanDeviceExecute.deviceMac, lanDeviceExecute.deviceType, cmdList);
                                                        } else {
                                                            listener.onDeviceCommands(lanDeviceExecute.deviceMac, lanDeviceExecute.deviceType, cmdList);
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                        // Runs on this same thread, so it just clears receiving
                                        // and the while loop ends after this iteration.
                                        closeSocket();
                                    } else if ("WIFI_ACK".equals(lanData.msgType)) {
                                        final LanApResponse apResponse = JsonUtils.fromJson(content, LanApResponse.class);
                                        if (apResponse != null) {
                                            if (apResponse.ret == 1) {
                                                wifiSetAcked = true;
                                                if (apResponse.device != null) {
                                                    deviceMac = apResponse.device.mac;
                                                    deviceType = apResponse.device.type;
                                                }
                                            } else if (apResponse.ret == -1) {
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (listener != null) {
                                                            listener.onWifiUpdateResult(false, ApiException.of("30110", null), null, null);
                                                        }
                                                    }
                                                });
                                                reset();
                                            } else {
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (listener != null) {
                                                            listener.onWifiUpdateResult(false, ApiException.of("30113", null), null, null);
                                                        }
                                                    }
                                                });
                                                reset();
                                            }
                                        }
                                    } else if ("HELLO_ACK".equals(lanData.msgType)) {
                                        LanApResponse lanApResponse = JsonUtils.fromJson(content, LanApResponse.class);
                                        // Set even when the reply has no device block; the search
                                        // phase only ends once deviceMac is also set.
                                        deviceFound = true;
                                        if (lanApResponse.device != null) {
                                            deviceIp = packet.getAddress().toString().replace("/", "");
                                            deviceMac = lanApResponse.device.mac;
                                            deviceType = lanApResponse.device.type;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        // Failure is reported only while a session is still counting down. reset()
                        // sets remainingSeconds to 0 first, so a socket closed by reset ends the
                        // loop without a callback.
                        if (remainingSeconds > 0) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null && isApMode) {
                                        listener.onApConfigResult(false, ApiException.of("30101", null), null, null);
                                    } else if (listener != null) {
                                        listener.onWifiUpdateResult(false, ApiException.of("30101", null), null, null);
                                    }
                                }
                            });
                        }
                        reset();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Called on every tick but queries only when remainingSeconds is a multiple of 3, so the cloud
     * is polled about every three seconds. A new query cancels the pending one, and errors are
     * only logged, so the tick simply tries again.
     */
    public final void requestDeviceInfo(final boolean isApMode) {
        if (remainingSeconds % 3 == 0) {
            Logger.d("Request Device Info");
            if (deviceInfoSubscription != null) {
                deviceInfoSubscription.cancel();
            }
            deviceInfoSubscription = ApiClient.getInstance()
                    .getDeviceInfo(SdkFacade.getInstance().getAccessToken(), deviceMac, deviceType)
                    .onSuccess(new Consumer<Device>() {
                        @Override
                        public void accept(Device device) {
                            // In AP mode, success means the device is online. For a Wi-Fi update,
                            // the device must also report the new ssid, which shows it has joined
                            // the new router.
                            if (isApMode) {
                                if (device.isOnline()) {
                                    // 设备数据为空时最多再查询3次
                                    if (device.getDeviceType().equals("22000002")
                                            && device.getDeviceData().equals("{}") && sendCount < 3) {
                                        sendCount++;
                                        return;
                                    }
                                    if (listener != null) {
                                        listener.onApConfigResult(true, null, deviceMac, deviceType);
                                    }
                                    sendCount = 0;
                                    reset();
                                }
                            } else {
                                if (device.isOnline() && wifiConfig.ssid.equals(device.getSsid())) {
                                    if (listener != null) {
                                        listener.onWifiUpdateResult(true, null, deviceMac, deviceType);
                                    }
                                    reset();
                                }
                            }
                            // Runs after every successful info response, whether or not the
                            // session finished.
                            connectMqIfDisconnected();
                        }
                    })
                    .onError(new Consumer<ApiException>() {
                        @Override
                        public void accept(ApiException apiException) {
                            Logger.e("udp", "getDeviceInfo error:" + apiException.getMessage());
                        }
                    })
                    .start();
        }
    }

    /**
     * A disconnected MQ client has any scheduled reconnect cycle stopped before connecting at
     * once, so the two do not run side by side.
     */
    private void connectMqIfDisconnected() {
        MqManager mqManager = MqManager.getInstance();
        if (mqManager.isClientDisconnected()) {
            Logger.i("wifi config/update success. Immediately do mq connecting ...");
            if (mqManager.isReconnectScheduled()) {
                mqManager.stopReconnectCycle();
            }
            mqManager.connect();
        }
    }

    /**
     * lastSentData is set on the calling thread before the asynchronous send, so timer retries see
     * the new bytes at once. Nothing happens when socket or data is null, and send errors are only
     * printed.
     */
    public final void sendPacket(final String address, final int port, final byte[] data) {
        if (socket != null && data != null) {
            lastSentData = data;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (lock) {
                            if (socket != null) {
                                InetAddress deviceAddress = InetAddress.getByName(address);
                                DatagramPacket packet = new DatagramPacket(data, data.length, deviceAddress, port);
                                socket.send(packet);
                                Logger.i("send address:" + address + ",port: " + port + ",content: *****");
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Same as sendPacket, but the log shows a masked ssid instead of the payload.
     */
    public final void sendWifiPacket(final String address, final int port, final byte[] data, final String ssid) {
        if (socket != null && data != null) {
            lastSentData = data;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (lock) {
                            if (socket != null) {
                                InetAddress deviceAddress = InetAddress.getByName(address);
                                DatagramPacket packet = new DatagramPacket(data, data.length, deviceAddress, port);
                                socket.send(packet);
                                Logger.i("send address:" + address + ",port: " + port + ",wifi-ssid: " + ClientInfo.mask(ssid, 4));
                            }
                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 发送AP配置请求
     */
    public final void sendApRequest(LanApRequest apRequest) {
        // The mac and type are cleared so apTimeoutTask waits for a fresh CONFIG_ACK, and the
        // first tick is scheduled one second later. apRequest.WIFI must be non-null.
        if (apRequest != null) {
            final String content = JsonUtils.toJson(apRequest);
            sendWifiPacket(deviceIp, 32000, content.getBytes(), apRequest.WIFI.ssid);
            deviceMac = null;
            deviceType = null;
            scheduleApTimeout();
        }
    }

    /**
     * 发送搜索设备广播
     */
    public final void sendSearchRequest() {
        // The broadcast becomes lastSentData, which ConfigCheckTask rebroadcasts. deviceFound is
        // cleared so only a HELLO_ACK received after this point ends the search.
        LanSearchRequest searchRequest = new LanSearchRequest();
        final String content = JsonUtils.toJson(searchRequest);
        sendPacket("255.255.255.255", 32000, content.getBytes());
        deviceMac = null;
        deviceType = null;
        deviceFound = false;
        scheduleSearch();
    }


    /**
     * 发送切换wifi 请求
     */
    public final void sendWifiSetRequest(LanWIFISetRequest wifiSetRequest) {
        if (wifiSetRequest != null) {
            final String content = JsonUtils.toJson(wifiSetRequest);
            // The first send goes to AppConfig.deviceAddress, while resends from
            // wifiUpdateTimeoutTask use deviceIp.
            sendWifiPacket(AppConfig.deviceAddress, 32000, content.getBytes(), wifiSetRequest.WIFI.ssid);
            deviceMac = null;
            deviceType = null;
            scheduleWifiTimeout();
        }
    }

    /**
     * Each schedule method posts the first tick only; the task reposts itself after that.
     */
    public final void scheduleSearch() {
        timerHandler.postDelayed(searchTask, 1000);
    }

    public final void scheduleApTimeout() {
        timerHandler.postDelayed(apTimeoutTask, 1000);
    }

    public final void scheduleWifiTimeout() {
        timerHandler.postDelayed(wifiUpdateTimeoutTask, 1000);
    }

    /**
     * Ends any session: it stops all three tick chains, cancels the pending info query and closes
     * the socket, which ends the receive loop. deviceFound, sendCount, isApMode, deviceIp and
     * wifiConfig keep their values.
     */
    public void reset() {
        timerHandler.removeCallbacks(apTimeoutTask);
        timerHandler.removeCallbacks(wifiUpdateTimeoutTask);
        timerHandler.removeCallbacks(searchTask);
        // Zero rather than -1 still lets the start methods pass their busy check, and it makes the
        // receive loop's IOException handler skip its callback.
        remainingSeconds = 0;
        retryCount = 0;
        deviceMac = null;
        deviceType = null;
        lastSentData = null;
        wifiSetAcked = false;
        if (deviceInfoSubscription != null) {
            deviceInfoSubscription.cancel();
        }
        closeSocket();
    }

    /**
     * retryCount is not cleared here, so broadcasts counted during the search carry into the limit
     * of 20 for the request phase that follows.
     */
    public void cancelSearch(){
        timerHandler.removeCallbacks(searchTask);
        deviceMac = null;
        deviceType = null;
    }

    /**
     * 连接家庭路由器wifi，以完成后续接口请求
     */
    public final void connectToWifi(final boolean isApMode) {
        // Does nothing until init has stored a context and a session has set wifiConfig. maxKept
        // reads a secure setting, defaulting to 10.
        if (context != null && wifiConfig != null) {
            final int maxKept = Settings.Secure.getInt(context.getContentResolver(), "wifi_num_open_networks_kept", 10);
            final WifiSession session = new WifiSession(context);
            if (Wifi.isWifiConnected(context)) {
                // From Android 10 (Q) on, the current ssid is not compared and the cloud is polled
                // directly.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    requestDeviceInfo(isApMode);
                } else {
                    String routeSsid = Wifi.getSsid(context);
                    // Below Q, polling starts only once the phone is on the home ssid. Otherwise a
                    // scan-and-connect is started and a later tick does the polling.
                    if (wifiConfig.ssid.equals(routeSsid)) {
                        requestDeviceInfo(isApMode);
                    } else {
                        Wifi.scanForNetwork(context, session.getWifiManager(), wifiConfig.ssid, true, new Wifi.ScanCallback() {
                            @Override
                            public void onScanResult(ScanResult scanResult) {
                                boolean connected = false;
                                if (scanResult != null) {
                                    // 连接路由器wifi
                                    String security = Wifi.securityHelper.getSecurity(scanResult);
                                    WifiConfiguration tempConfig = Wifi.getConfiguration(session.getWifiManager(), scanResult, security);
                                    // A null result means no saved configuration matched the
                                    // scanned network, so a new one is added: without a password
                                    // for an open network, otherwise with the session's password.
                                    if (tempConfig == null) {
                                        if (Wifi.securityHelper.isOpenNetwork(security)) {
                                            // 连接到开放的wifi上
                                            connected = Wifi.connectToNewNetwork(context, session.getWifiManager(), scanResult, null, maxKept);
                                        } else {
                                            // 连接到有权限的wifi上
                                            connected = Wifi.connectToNewNetwork(context, session.getWifiManager(), scanResult, wifiConfig.password, maxKept);
                                        }
                                    } else {
                                        // 使用已保存的wifi配置连接
                                        connected = Wifi.connectToConfiguredNetwork(context, session.getWifiManager(), tempConfig, false);
                                    }
                                    Logger.d("连接家庭路由器%s成功与否:%b", wifiConfig.ssid, connected);
                                }
                            }
                        });
                    }
                }
            } else {
                // 未连接无线
                final Consumer<Boolean> successAction = new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) {
                        if (success) {
                            requestDeviceInfo(isApMode);
                        }
                    }
                };
                // Off Wi-Fi, the cloud is polled only after the network check reports success;
                // check errors are ignored and the next tick tries again.
                ApiClient.getInstance().checkNetwork()
                        .onSuccess(successAction)
                        .onError(new Consumer<ApiException>() {
                            @Override
                            public void accept(ApiException apiException) {

                            }
                        })
                        .start();
            }
        }
    }

}
