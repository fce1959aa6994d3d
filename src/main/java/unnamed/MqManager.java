/*
 * Keeps one MQTT connection for an Android app and turns the JSON messages that arrive on it into
 * local device-store updates and SdkListener callbacks. init must run first: it builds the Paho
 * client with an id derived from the install and registers the callback that reports connection
 * changes and passes each message to handleMessage. connect then signs in with the current user's
 * access token and subscribes to that user's code as topic. When the link drops while the app is
 * in the foreground, a Timer-driven cycle retries with a doubling delay, and reconnectLock guards
 * the flags it shares with connect and disconnect. A child-pairing acknowledgement starts a second
 * Timer loop, guarded by pollLock, that fetches the child's info from ApiClient until it succeeds
 * or its time budget runs out.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.solmeno.id3.R;
import com.solmeno.id3.sdk.data.Cmd;
import com.solmeno.id3.sdk.data.Device;
import com.solmeno.id3.sdk.data.mqttmsg.MqDeviceActionAckMessage;
import com.solmeno.id3.sdk.data.mqttmsg.MqDeviceBindMessage;
import com.solmeno.id3.sdk.data.mqttmsg.MqDevicePairMessage;
import com.solmeno.id3.sdk.data.mqttmsg.MqDeviceProgressMessage;
import com.solmeno.id3.sdk.data.mqttmsg.MqMessage;
import com.solmeno.id3.sdk.data.mqttmsg.MqMsgMessage;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.json.JSONException;

public class MqManager {

    /**
     * Delay in milliseconds before the next reconnect attempt. It starts at 1000, doubles after
     * each failed attempt until it reaches 128000, and stopReconnectCycle sets it back to 1000. It
     * is static, so every instance shares it.
     */
    private static int reconnectDelay = 1000;
    /**
     * Static lock shared by connect, attemptReconnect and the reconnect-cycle methods, so that a
     * connect and a scheduled reconnect cannot start at the same time.
     */
    private static Object reconnectLock = new Object();
    /**
     * Built eagerly when the class loads; the constructor is public as well, so further instances
     * are possible, but they would share the static reconnect delay and lock with this one.
     */
    static MqManager instance=new MqManager();
    public static MqManager getInstance(){return instance;}
    private MqttAndroidClient client;
    private SdkListener listener;
    private MqttConnectOptions connectOptions;
    private Application application;
    /**
     * Set when the caller disconnects a live client and cleared by a successful connect. While it
     * is set, connectionLost neither tells the listener nor starts a reconnect, and a failed
     * connect does not retry.
     */
    private boolean disconnectRequested =false;
    /**
     * True from the moment a connect or reconnect is issued until its callback reports success or
     * failure; connect returns early while it is set.
     */
    private boolean connecting =false;
    /**
     * True while a reconnect Timer is pending; it stops connect from starting a second, parallel
     * attempt.
     */
    private boolean reconnectScheduled =false;
    private Timer reconnectTimer;
    /**
     * True from startPolling until stopPolling, so that only one child device is polled at a time.
     */
    private boolean polling =false;
    private Timer pollTimer;
    private Device polledDevice;
    private MqDeviceActionAckMessage polledAction;
    private ApiException lastError;
    /**
     * Remaining poll time in milliseconds, reduced by pollDelay on each PollTask run and reset to
     * 10000 by stopPolling.
     */
    private int pollTimeout =10*1000;
    /**
     * Wait before the next poll: 0 for the first run and 2000 after any failed fetch. PollTask
     * also subtracts this amount from pollTimeout.
     */
    private int pollDelay=0;
    private Object pollLock=new Object();


    /**
     * Runs on the poll Timer's thread. Because the first run subtracts a pollDelay of 0 and each
     * later run subtracts 2000, the runs see 10000, 8000, 6000, 4000 and 2000, each of which
     * fetches; the sixth run reaches 0 and reports failure with the last fetch error.
     */
    class PollTask extends TimerTask{

        @Override
        public void run() {
            pollTimeout -= pollDelay;
            // On timeout the listener is told with the parent's mac and type from the
            // acknowledgement and the child that was being polled; stopPolling then clears all
            // poll state.
            if(pollTimeout<=0){
                listener.onChildDeviceResult(false, ApiException.
                                wrap(lastError),
                        polledAction.getMac(),
                        polledAction.getDeviceType(),
                        polledDevice);
                stopPolling();
            }else
                pollDeviceInfo();
        }
    }

    /**
     * Runs attemptReconnect on the reconnect Timer's thread, not on the thread that scheduled it.
     */
    class ReconnectTask extends TimerTask{

        @Override
        public void run() {
            attemptReconnect();
        }
    }


    /**
     * Returns false when init has not built a client yet or when the client throws while being
     * asked.
     */
    public boolean isClientConnected(){
        try {
            if(client!=null)
                return  client.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Not the inverse of isClientConnected: with no client, or when the check throws, this also
     * returns false.
     */
    public boolean isClientDisconnected(){
        try {
            if(client!=null)
                return  !client.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public MqManager(){
    }

    public boolean isReconnectScheduled(){return reconnectScheduled;}

    /**
     * Does nothing but store the application if a client already exists, so the client id and
     * server URI are fixed by the first call.
     */
    @SuppressLint("HardwareIds")
    public void init(Application application){
        this.application=application;
        if(client==null){
            // ANDROID_ID is combined with the package name, so the same device gives a different
            // id in each app that uses this code.
            String androidId = Settings.Secure.getString(application.getContentResolver(),
                    Settings.Secure.ANDROID_ID);


            if (androidId!=null)
                androidId=androidId+application.getPackageName();

            UUID deviceUUID;
            try {
                // nameUUIDFromBytes gives the same name-based UUID for the same bytes, so the
                // client id stays stable across launches. A random UUID, used when ANDROID_ID is
                // null or UTF-8 encoding fails, changes on every init.
                deviceUUID = androidId!=null? UUID.nameUUIDFromBytes(androidId.getBytes("utf8")):UUID.randomUUID();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                deviceUUID = UUID.randomUUID();
            }
            // Dropping the four hyphens and upper-casing turns the 36-character UUID into a
            // 32-character hex string. It serves both as the MQTT client id and as
            // AppConfig.clientId.
            final String deviceId = deviceUUID.toString().replaceAll("-", "").toUpperCase();
            AppConfig.clientId = deviceId;

            String serverUri = String.format(Locale.getDefault(), AppConfig.mqSslEnabled ?"ssl://%s" : "tcp://%s", AppConfig.mqSslEnabled?  AppConfig.mqSslAddress: AppConfig.mqAddress);
            client = new MqttAndroidClient(application.getApplicationContext(), serverUri, deviceId);
            // Automatic reconnect is switched off in connect, so the retries start here in
            // connectionLost and are stopped here in connectComplete.
            client.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {

                    // Clears the store's network-busy flag on every connect and on every message,
                    // in the same way as the connect success callbacks do.
                    LocalDataStore.getInstance().setNetworkBusy(false);
                    if (reconnect) {
                        Logger.i("Reconnected to : " + serverURI);
                        // Only the reconnect case subscribes here; a first connect subscribes in
                        // connect's success callback instead.
                        subscribe();
                    } else {
                        Logger.i("Connected to : " + serverURI);
                    }

                    if(listener!=null)
                        listener.onConnectStateChanged(true);
                    // A completed connection ends any pending retry and sets the backoff delay
                    // back to 1000 ms.
                    stopReconnectCycle();

                }

                @Override
                public void connectionLost(Throwable cause) {
                    Logger.e( cause!=null? "The Connection was lost.,cause:"+cause.getMessage():"The Connection was lost.");
                    // A disconnect the caller asked for is not reported as a state change.
                    if(listener!=null &&(!disconnectRequested))
                        listener.onConnectStateChanged(false);

                    // No retry is started while the app is in the background or after a requested
                    // disconnect.
                    if (ActivityTracker.isInBackground()||disconnectRequested){
                        Logger.w(" App logout or Its in  background status");
                    }else {
                        startReconnectCycle();
                    }

                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws JSONException {
                    LocalDataStore.getInstance().setNetworkBusy(false);
                    // The payload bytes are decoded with the platform's default charset, and the
                    // envelope's msgType then decides which branch of handleMessage handles the
                    // content.
                    String json=new String(message.getPayload());

                    MqMessage mqMessage = JsonUtils.fromJson(json,MqMessage.class);

                    Logger.json(ClientInfo.formatJson(json));
                    if(mqMessage!=null)
                        handleMessage(mqMessage);
                    else
                        Logger.e("Message json to object:null");
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {

                }
            });

            Logger.i("MQManager init end.clientId: "+AppConfig.clientId);
        }

    }


    public void setListener(SdkListener listener){
        this.listener=listener;
    }

    /**
     * Synchronized on this instance, so messages are handled one at a time. Each branch parses the
     * message's content string again into the type its msgType needs; unknown types and P015 fall
     * through with no effect.
     */
    private synchronized void handleMessage(MqMessage message){

        if(listener==null){
            Logger.e( "handler message:SDKListener is null");
        }else if("P006".equals(message.getMsgType())){

            // P006 marks the device online (1) and P007 marks it offline (0). The content is read
            // as a flat string map holding mac and deviceType, and either value is an empty string
            // when the content does not parse.
            LinkedHashMap<String,String> json= JsonUtils.fromJson(message.getContent(),new TypeToken<LinkedHashMap<String,String>>(){}.getType());

            String mac=json!=null?json.get("mac"):"";
            String deviceType=json!=null?json.get("deviceType"):"";

            // A mac that is not in the local store is still passed to the listener; only the store
            // update is skipped.
            Device device=LocalDataStore.getInstance().getDevice(mac);
            if(device!=null){
                device.setDeviceOnline(1);
                LocalDataStore.getInstance().updateDevice(device, new Function<Device,Object>() {
                    @Override
                    public Object apply(@NonNull Device device) {
                        LocalDataStore.getInstance().saveDevice(device);
                        return true;
                    }
                });
            }

            // The listener is told even when the device is unknown locally.
            listener.onDeviceOnline(mac,deviceType);
        }else if("P007".equals(message.getMsgType())){

            LinkedHashMap<String,String> json=JsonUtils.fromJson(message.getContent(),new TypeToken<LinkedHashMap<String,String>>(){}.getType());

            String mac=json!=null?json.get("mac"):"";
            String deviceType=json!=null?json.get("deviceType"):"";

            Device device=LocalDataStore.getInstance().getDevice(mac);
            if(device!=null){
                device.setDeviceOnline(0);
                LocalDataStore.getInstance().updateDevice(device, new Function<Device,Object>() {
                    @Override
                    public Object apply(@NonNull Device device) {
                        LocalDataStore.getInstance().saveDevice(device);
                        return true;
                    }
                });
            }

        // Called for every P007 message, whether or not the device is in the local store.
        listener.onDeviceOffline(mac,deviceType);

       }else if("P013".equals(message.getMsgType())){

            // P013 carries attribute values. Each key is merged into the device's stored
            // deviceData JSON, and each key also becomes a Cmd for the listener.
            LinkedHashMap<String,Object> json=JsonUtils.fromJson(message.getContent(),new TypeToken<LinkedHashMap<String,Object>>(){}.getType());

            String mac=null;
            String deviceType=null;
            final ArrayList<Cmd.DataCmd<Object>> cmds=new ArrayList<>();
            if(json!=null){

                // The mac and deviceType entries are walked in the loop below like any other key,
                // so unless the model defines them they too are stored and sent as commands.
                mac=json.get("mac").toString();
                deviceType=json.get("deviceType").toString();

                if(!TextUtils.isEmpty(mac)){
                    Device device=LocalDataStore.getInstance().getDevice(mac);
                    if(device!=null){
                        LinkedHashMap<String,Object> deviceData= JsonUtils.fromJson(device.getDeviceData(),new TypeToken<LinkedHashMap<String,Object>>(){}.getType());

                        if(deviceData==null)
                            deviceData=new LinkedHashMap<>();

                        // When the device is unknown locally, or mac is empty, cmds stays empty
                        // but the listener is still called with the mac and type.
                        for(Map.Entry<String,Object> entry:json.entrySet()){
                            // An attribute the model defines is merged by mergeValue, keyed by the
                            // attribute type the model returns for it, and the Cmd carries the
                            // merged value. Any other key simply overwrites the stored value and
                            // is passed on as it arrived.
                            if(LocalDataStore.getInstance().hasModelAttribute(device.getModelCode(),entry.getKey())){
                                mergeValue(deviceData, entry.getKey(), entry.getValue(),LocalDataStore.getInstance().getModelAttributeType(device.getModelCode(),entry.getKey()));
                                cmds.add(Cmd.Factory.createCmd(entry.getKey(),deviceData.get(entry.getKey())));
                            }else {
                                deviceData.put(entry.getKey(),entry.getValue());
                                cmds.add(Cmd.Factory.createCmd(entry.getKey(),entry.getValue()));
                            }
                        }

                        // The merged map is written back as JSON before the device is handed to
                        // updateDevice with a function that saves it.
                        device.setDeviceData(JsonUtils.toJson(deviceData));

                        LocalDataStore.getInstance().updateDevice(device, new Function<Device,Object>() {
                            @Override
                            public Object apply(@NonNull Device device) {
                                LocalDataStore.getInstance().saveDevice(device);
                                return true;
                            }
                        });
                    }
                }

            }

            listener.onDeviceCommands(mac,deviceType,cmds);
        }else if("P009".equals(message.getMsgType())){
            // P009 is an action acknowledgement, and its actionType picks the callback: 205 and
            // 105 go to onChildRemoveResult, 204 and 104 start child polling or report a pairing
            // failure, and 109 goes to onFirmwareUpdateResult. Any other actionType is dropped.
            MqDeviceActionAckMessage deviceActionAck=JsonUtils.fromJson(message.getContent(),MqDeviceActionAckMessage.class);
            if(deviceActionAck!=null){

                if("205".equals(deviceActionAck.getActionType())||
                        "105".equals(deviceActionAck.getActionType())){
                    // An actionResult of 1 counts as success. The child is removed from the store
                    // through updateDevice, and a missing child is reported as empty mac and type
                    // strings.
                    if(deviceActionAck.getActionResult()==1){
                        Device child=deviceActionAck.getChildDevice();
                        if(child!=null){
                            LocalDataStore.getInstance().updateDevice(child, new Function<Device, Object>() {
                                @Override
                                public Object apply(@NonNull Device c) {
                                    LocalDataStore.getInstance().removeDevice(c.getMac(),c.getDeviceType());
                                    return true;
                                }
                            });
                        }
                        listener.onChildRemoveResult(true,null,child==null?"":child.
                                        getMac(),
                                (child==null?"":child.
                                        getDeviceType()));
                    }else {

                        int errorCode=deviceActionAck.getErrorCode();
                        // Error codes become five-character strings: errorCode 5 gives "1000"+"5"
                        // = "10005", while errorCode 12 is above 9 and gives "100"+"12" = "10012".
                        String code= "1000"+errorCode;
                        if(errorCode>9)
                            code= "100"+errorCode;

                        listener.onChildRemoveResult(false, ApiException.of(code, null),null,null);
                    }
                }else if("204".equals(deviceActionAck.getActionType())||
                        "104".equals(deviceActionAck.getActionType())){
                    // Error codes 0 and 2 both count as success here. With a child in the
                    // acknowledgement the result is reported later by the poll loop; without one,
                    // failure code 20009 is reported at once.
                    if(deviceActionAck.getErrorCode() == 0||deviceActionAck.getErrorCode()==2){
                        Device child=deviceActionAck.getChildDevice();
                        if(child!=null){
                            Logger.i( "Receive slave device[%s] pair response mq message",child.getMac());
                            // The acknowledgement is kept as polledAction, so its mac and
                            // deviceType, which belong to the parent, are what the poll loop
                            // reports and the parent it looks up.
                            startPolling(child,deviceActionAck);
                        }else {
                            listener.onChildDeviceResult(false, ApiException.
                                            of("20009", null),
                                    deviceActionAck.getMac(),
                                    deviceActionAck.getDeviceType(), null);
                        }

                    }else {
                        int errorCode=deviceActionAck.getErrorCode();
                        String code= "1000"+errorCode;
                        if(errorCode>9)
                            code= "100"+errorCode;
                        listener.onChildDeviceResult(false, ApiException.of(code,null),
                                deviceActionAck.getMac(),
                                deviceActionAck.getDeviceType(),null);
                    }
                }else if("109".equals(deviceActionAck.getActionType())){
                    // On success the stored device's firmware version is set from the
                    // acknowledgement before the listener is told. A device that is not in the
                    // store is still reported as updated.
                    if(deviceActionAck.getActionResult()==1){

                        final Device device=LocalDataStore.getInstance().getDevice(deviceActionAck.getMac());
                        if(device!=null){
                            device.setFwVersion(deviceActionAck.getDeviceVersion());
                            LocalDataStore.getInstance().updateDevice(device, new Function<Device,Object>() {
                                @Override
                                public Object apply(Device device) {
                                    LocalDataStore.getInstance().saveDevice(device);
                                    return true;
                                }
                            });
                        }

                        listener.onFirmwareUpdateResult(true,null,deviceActionAck.getMac(),deviceActionAck.getDeviceType());
                    }else{
                        int errorCode=deviceActionAck.getErrorCode();
                        String code= "1000"+errorCode;
                        if(errorCode>9)
                            code= "100"+errorCode;
                         listener.onFirmwareUpdateResult(false,ApiException.of(code,null),deviceActionAck.getMac(),deviceActionAck.getDeviceType());
                    }
                }
            }

        }else if("P003".equals(message.getMsgType())){
            // P003 reports a device with its child list. The children are stored under the
            // device's mac, then the full device list is fetched again, and onDeviceAdded fires
            // whether that fetch succeeds or fails.
            final MqDevicePairMessage mqDevicePairMessage =JsonUtils.fromJson(message.getContent(),MqDevicePairMessage.class);

            if(mqDevicePairMessage!=null&&mqDevicePairMessage.getMac()!=null){
                LocalDataStore.getInstance().updateDevice(mqDevicePairMessage, new Function<MqDevicePairMessage,Object>() {
                    @Override
                    public Object apply(MqDevicePairMessage pairMessage) {
                        LocalDataStore.getInstance().updateChildDevices(pairMessage.getDevices(), pairMessage.getMac());
                        return true;
                    }
                });

                ApiClient.getInstance().fetchDevices(LocalDataStore.getInstance().getHomeId())
                        .onSuccess(new Consumer<ArrayList<Device>>() {
                                       @Override
                                       public void accept(ArrayList<Device> devices) {
                                           listener.onDeviceAdded(mqDevicePairMessage.
                                                           getMac(),
                                                   mqDevicePairMessage.
                                                           getDeviceType());
                                       }
                                   }
                        )
                        .onError(new Consumer<ApiException>() {
                            @Override
                            public void accept(ApiException e) {

                                // The error path reports the device as added too; only the
                                // refreshed device list is lost.
                                listener.onDeviceAdded(mqDevicePairMessage.
                                                getMac(),
                                        mqDevicePairMessage.
                                                getDeviceType());

                            }
                        }).start();

            }

        }else if("P014".equals(message.getMsgType())){
            // P014 only records the bound device's mac and type in ApConfigManager; the listener
            // is not called.
            MqDeviceBindMessage mqDeviceBindMessage =JsonUtils.fromJson(message.getContent(),MqDeviceBindMessage.class);
            if(mqDeviceBindMessage!=null) {
                ApConfigManager.getInstance().setDeviceIdentity(mqDeviceBindMessage.getMac(),mqDeviceBindMessage.getDeviceType());
            }
        }else if("P026".equals(message.getMsgType())){
            // P026 forwards firmware-update progress to the listener with a null error.
            MqDeviceProgressMessage mqDeviceProgressMessage=JsonUtils.fromJson(message.getContent(),MqDeviceProgressMessage.class);
            if(mqDeviceProgressMessage!=null){

                listener.onFirmwareUpdateProgress(null,
                        mqDeviceProgressMessage.getMac(),
                        mqDeviceProgressMessage.getDeviceType(),
                        mqDeviceProgressMessage.getRateValue());
            }
        }else if("P015".equals(message.getMsgType())){
            // this message type is received but not handled

        }else if("P801".equals(message.getMsgType())){
            // P801 is handed on to PushManager unchanged, and the listener is not called.
            MqMsgMessage mqMsgMessage=JsonUtils.fromJson(message.getContent(),MqMsgMessage.class);
            if(mqMsgMessage!=null)
                PushManager.getInstance().receive(mqMsgMessage);
        }
    }

    /**
     * Does nothing when data is null. An absent old value is replaced by data as it arrived.
     * Otherwise both values are treated as lists of JSON objects and merged with mergeJsonArray;
     * if data is not a list, the cast throws, the exception is caught and printed, and the old
     * value stays in the map.
     */
    private void mergeValue(LinkedHashMap<String,Object> map,String key,Object data,String type){

        if(data!=null){
            Object old= map.get(key);

            if(old==null){
                map.put(key,data);
            }else{
                try{
                    // An old value that is not a list is replaced by an empty list, so the result
                    // holds only the upserted items from data.
                    ArrayList<LinkedTreeMap<String,Object>> value=(old instanceof ArrayList)? (ArrayList<LinkedTreeMap<String,Object>> )old :new ArrayList<LinkedTreeMap<String,Object>>();
                    ArrayList<LinkedTreeMap<String,Object>> replace=(ArrayList<LinkedTreeMap<String,Object>> )data;
                    ArrayList<LinkedTreeMap<String,Object>> results= mergeJsonArray(value,replace, type);
                    map.put(key,results);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * merge  json array , by small key
     */
    private  ArrayList<LinkedTreeMap<String,Object>> mergeJsonArray(ArrayList<LinkedTreeMap<String,Object>> data, ArrayList<LinkedTreeMap<String,Object>> replace, String type){
        // Merges two lists of JSON objects, using as the key the value each object has under the
        // field named by type. Items that lack that field are dropped from both lists.
        HashMap<Object,LinkedTreeMap<String,Object>>  caches=new HashMap<>();




        // The existing items are loaded first, so a later item with the same key value replaces an
        // earlier one.
        for(LinkedTreeMap<String,Object> item:data){

            if(item.containsKey(type)){
                caches.put(item.
                                get(type),
                        item);
            }

        }

        // Only items that carry both actionType and the key field change the result. An actionType
        // of 0, 1 or 2 inserts or replaces the item, any other number deletes its key, and a
        // non-numeric actionType leaves the item out. For example, with type "id", old
        // [{id:1},{id:2}] and replace [{id:2,actionType:3},{id:4,actionType:1}] give {id:1} and
        // {id:4}.
        for(LinkedTreeMap<String,Object> item:replace){

            if(item.containsKey("actionType")&&item.containsKey(type))
            {
                double actionType=0d;

                try {
                    // Gson reads JSON numbers as Double, so an actionType of 1 arrives as "1.0";
                    // parsing as a double accepts both "1" and "1.0".
                    actionType=Double.parseDouble(item.get("actionType").toString());
                }catch (NumberFormatException e){
                    actionType=-1d;
                    Logger.w("mergeJsonArray , Unknow  actionType , %s", JsonUtils.toJson(item));
                }

                if(actionType!=-1d){
                    if(actionType == 0||actionType==2d||actionType ==1d)
                        caches.put(item.
                                        get(type),
                                item);
                    else
                        caches.remove(item.
                                get(type));
                }
            }

        }

        // The result follows HashMap iteration order, not the order of either input list.
        ArrayList<LinkedTreeMap<String,Object>> results=new ArrayList<>();

        for(LinkedTreeMap<String,Object> deviceCmd:caches.values()){

            results.add(deviceCmd);
        }

        return results;

    }

    private void subscribe(){
        if(client!=null){
            try {

                Logger.i("Subscrib begin");

                // The topic is the current user's code, subscribed at QoS 0. If there is no
                // current user, the exception is caught below and only logged.
                client.subscribe(LocalDataStore.getInstance().getCurrentUser().getUserCode(),0, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Logger.i("Subscribed!");
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Logger.w("Failed to subscribe");
                    }
                });
            } catch (Exception e) {
                Logger.e("Exception while subscribing");
                e.printStackTrace();
            }
        }

    }

    /**
     * Ignored while a reconnect is already pending. Otherwise a fresh Timer runs one ReconnectTask
     * after the current reconnectDelay.
     */
    private void startReconnectCycle() {
        synchronized (reconnectLock){

            if (!reconnectScheduled){
                reconnectScheduled = true;
                reconnectTimer = new Timer();
                reconnectTimer.schedule(new ReconnectTask(),reconnectDelay);
                Logger.i("Start mqtt reconnect cycle");
            }

        }

    }

    /**
     * Public so that callers can end the cycle. It cancels the Timer, and any tasks queued on it,
     * then sets the delay back to 1000 and clears reconnectScheduled.
     */
    public void stopReconnectCycle() {
        synchronized (reconnectLock){

                if (reconnectTimer != null){
                    reconnectTimer.cancel();
                    reconnectTimer = null;
                }
                reconnectDelay = 1000;
                reconnectScheduled = false;
                Logger.i("Stop mqtt reconnect cycle");
        }

    }

    /**
     * Queues the retry on the existing Timer when there is one. With no Timer it stores the delay
     * and starts a new cycle, which schedules after that delay.
     */
    private void scheduleReconnect(int delay) {

        synchronized (reconnectLock){
            if (reconnectTimer != null){
                reconnectTimer.schedule(new ReconnectTask(),delay);
                Logger.i("Mqtt reconnect after %d ms",delay);
            }else{
                reconnectDelay = delay;
                startReconnectCycle();
            }

        }
    }

    /**
     * Does nothing until connect has created connectOptions, or while the client is connected. The
     * connect call is issued under reconnectLock, but its callbacks run later, outside the lock.
     */
    private void attemptReconnect(){

        if(client != null && connectOptions != null){

            if (!client.isConnected()){

                synchronized (reconnectLock){
                    try {
                        // A connected client is disconnected before a new connect is issued.
                        if(client.isConnected())
                            client.disconnect();

                        connecting = true;
                        // The username is set to the current user's access token before each
                        // attempt, so a token changed since the first connect is used.
                        if(LocalDataStore.getInstance().getCurrentUser()!=null)
                            connectOptions.setUserName(LocalDataStore.getInstance().getCurrentUser().getAccessToken());
                        client.connect(connectOptions, null,new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken asyncActionToken) {
                                Logger.i( "Mqtt reconnect success ");
                                LocalDataStore.getInstance().setNetworkBusy(false);
                                setBufferOptions();
                                stopReconnectCycle();
                                subscribe();

                                connecting = false;
                            }
                            @Override
                            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                Logger.e(exception,"Failed to reconnect to : " + asyncActionToken.getClient().getServerURI());

                                // The delay doubles only while it is below 128000: 1000, 2000,
                                // 4000 and so on up to 128000, where it stays.
                                if (reconnectDelay < 128000){
                                    reconnectDelay = reconnectDelay * 2;
                                }
                                connecting = false;
                                // reconnectScheduled is still true after a failure, so the cycle
                                // goes on until a connect succeeds or stopReconnectCycle is
                                // called.
                                scheduleReconnect(reconnectDelay);
                            }
                        });

                    } catch (Exception e) {
                        Logger.e("Exception while attemptReconnect");
                        e.printStackTrace();
                        connecting = false;
                        // A connect that throws at once is retried with the current delay, which
                        // is not doubled here.
                        scheduleReconnect(reconnectDelay);
                    }
                }
            }
        }
    }


    /**
     * After a connect succeeds, the client keeps up to 100 messages published while it is
     * disconnected.
     */
    private void setBufferOptions(){
        if(client!=null){
            DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
            disconnectedBufferOptions.setBufferEnabled(true);
            disconnectedBufferOptions.setBufferSize(100);
            client.setBufferOpts(disconnectedBufferOptions);
        }

    }


    /**
     * Returns without doing anything when there is no client, when the client is already
     * connected, or while a connect or scheduled reconnect is under way. Each call builds new
     * options, which attemptReconnect later reuses.
     */
    public  void connect(){
        synchronized (reconnectLock){
            try {
                if(client==null||client.isConnected())
                    return;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (connecting||reconnectScheduled){
                return;
            }

            connectOptions = new MqttConnectOptions();
            // Paho's own reconnect is off; connectionLost and the onFailure callback below drive
            // the retries instead.
            connectOptions.setAutomaticReconnect(false);
            // A persistent session with a 50 s keep-alive and a 10 s connect timeout.
            connectOptions.setCleanSession(false);
            connectOptions.setKeepAliveInterval(50);
            connectOptions.setConnectionTimeout(10);
            // If building the TLS socket factory fails, the error is only printed and the connect
            // goes on with the options as they stand.
            if(AppConfig.mqSslEnabled) {
                try {
                    connectOptions.setSocketFactory(createSocketFactory(application));
                } catch (MqttSecurityException e) {
                    e.printStackTrace();
                }
            }

            try {
                Logger.i("Start connect:options:"+connectOptions.toString());

                // The access token is sent as the MQTT username, and no password is set here.
                if(LocalDataStore.getInstance().getCurrentUser()!=null)
                    connectOptions.setUserName(LocalDataStore.getInstance().getCurrentUser().getAccessToken());

                connecting = true;

                client.connect(connectOptions, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        LocalDataStore.getInstance().setNetworkBusy(false);
                        setBufferOptions();
                        subscribe();
                        disconnectRequested = false;
                        connecting = false;

                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        String message = "Failed to connect to : " + asyncActionToken.getClient().getServerURI();
                        connecting = false;

                        Logger.e(exception,message);
                        // A failed first connect starts the retry cycle only in the foreground and
                        // when no disconnect was requested.
                        if (!ActivityTracker.isInBackground() && !disconnectRequested){
                            startReconnectCycle();
                        }

                    }
                });

            } catch (Exception e) {
                Logger.i("Exception while start connect");
                e.printStackTrace();
                connecting = false;
            }

        }
    }


    /**
     * The flag is set only when a connected client is being disconnected. The reconnect cycle is
     * stopped and connecting cleared in every case, so a pending retry will not reopen the link.
     */
    public  void disconnect(){
        if(client!=null&&client.isConnected()){
            try {
                client.disconnect(null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Logger.i("Disconnect success");
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Logger.i("Disconnect failure");
                    }
                });
            } catch (MqttException e) {
                e.printStackTrace();
            }
            disconnectRequested=true;
        }

        // Runs even when there is no client.
        stopReconnectCycle();
        connecting = false;
    }





    /**
     * If CertificateStore supplies bytes, they become the trust store and R.raw.client the key
     * store. Otherwise mqSslAddress selects the resource pair. One password opens both stores and the
     * private key. Any loading failure is rethrown as MqttSecurityException.
     */
    private SSLSocketFactory createSocketFactory(Context context) throws MqttSecurityException {

        try {

            String bksPassword;
            InputStream keystoreInputStream;
            InputStream trustStoreInputStream;
            // Non-null bytes from CertificateStore take precedence over the bundled resource
            // pairs.
            byte[] certificateBytes= CertificateStore.getCertificateBytes();
            if(certificateBytes!=null){
                bksPassword="KEYSTORE_PASSWORD_CERT";
                trustStoreInputStream=new ByteArrayInputStream(certificateBytes);
                keystoreInputStream= context.getResources().openRawResource(R.raw.client);
            }else{
                // Only an exact match on the configured SSL address selects the second key and
                // trust pair; any other address uses the default pair.
                if(AppConfig.mqSslAddress.equals("mqtt-eu.example:3443")){
                    bksPassword="KEYSTORE_PASSWORD_EU";
                    keystoreInputStream= context.getResources().openRawResource(R.raw.clientkey_eu_shade);
                    trustStoreInputStream=context.getResources().openRawResource(R.raw.publickey_eu_shade);
                }else{
                    bksPassword="KEYSTORE_PASSWORD";
                    keystoreInputStream= context.getResources().openRawResource(R.raw.clientkey);
                    trustStoreInputStream=context.getResources().openRawResource(R.raw.publickey);
                }

            }
            // The same characters serve as the password for both stores and for the private key in
            // KeyManagerFactory.init.
            char[] passwordArr=bksPassword.toCharArray();
            SSLContext sslContext;

            // Both stores are read in BKS format, so each resource must be a BKS keystore.
            KeyStore ks = KeyStore.getInstance("BKS");
            ks.load(keystoreInputStream, passwordArr);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
            kmf.init(ks, passwordArr);

            KeyStore tks = KeyStore.getInstance("BKS");
            tks.load(trustStoreInputStream,passwordArr);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init(tks);
            // The key managers always come from the client key store; only the source of the trust
            // managers depends on the setting below.
            sslContext = SSLContext.getInstance("SSL");
            // The bundled trust store is used only when mqSslServerAuthEnabled is set. Otherwise
            // CertificateStore supplies the trust managers.
            sslContext.init(kmf.getKeyManagers(), AppConfig.mqSslServerAuthEnabled?tmf.getTrustManagers():CertificateStore.getTrustManagers(), null);

            return sslContext.getSocketFactory();

        }catch (CertificateException|IOException|NoSuchAlgorithmException|KeyManagementException|UnrecoverableKeyException|KeyStoreException e){
            // All checked loading failures are wrapped in one MqttSecurityException, which connect
            // catches.
            throw new MqttSecurityException(e);
        }
    }

    /**
     * Ignored when either argument is null or a poll is already running. It reuses the poll Timer
     * when one exists and schedules the first PollTask after pollDelay, which is 0 for a new poll.
     */
    private void startPolling(Device device, MqDeviceActionAckMessage action){
        if(device!=null&&action!=null){
            synchronized (pollLock){
                if(!polling){
                    polledDevice =device;
                    polledAction =action;
                    if(pollTimer==null)
                        pollTimer= new Timer();

                    pollTimer.schedule(new PollTask()
                            ,pollDelay
                    );
                    polling=true;
                    Logger.i("start polling device[%s] info",polledDevice.getMac());

                }
            }

        }
    }

    /**
     * Cancels the Timer and resets the delay, time budget, last error and polled objects, so the
     * next startPolling begins with the full 10 s budget.
     */
    private void stopPolling(){
        synchronized (pollLock){
            if(pollTimer!=null){
                pollTimer.cancel();
                pollTimer=null;
            }
            pollDelay=0;
            pollTimeout=10*1000;
            polledAction =null;
            lastError=null;
            polledDevice=null;
            polling=false;
            Logger.i("Stop polling device info ");
        }
    }

    /**
     * Queues the next PollTask on the running Timer. With no Timer it stores the delay and goes
     * through startPolling, which schedules only when polling is false.
     */
    private void schedulePoll(int delay){
        synchronized(pollLock){
            if(polledDevice!=null&& polledAction!=null){
                if(pollTimer!=null)
                    pollTimer.schedule(new PollTask(),delay);
                else {
                    pollDelay=delay;
                    startPolling(polledDevice, polledAction);
                }
            }
        }
    }


    /**
     * Each fetch runs asynchronously through ApiClient. Success ends the poll, while an error
     * records itself and schedules another PollTask 2 s later.
     */
    private void pollDeviceInfo(){
        if(polledDevice !=null&& polledAction !=null){
            ApiClient.getInstance().fetchDeviceInfo(LocalDataStore.getInstance().getHomeId(), polledDevice.getMac(), polledDevice.getDeviceType())
                    .onSuccess(new Consumer<Device>() {
                        @Override
                        public void accept(Device device) {
                            // The parent is looked up by the acknowledgement's mac. The fetched
                            // child is appended unless contains, which relies on Device.equals,
                            // already finds it.
                            final Device parentDevice = LocalDataStore.getInstance().getDevice(polledAction.getMac());
                            if(parentDevice!=null){
                                if(parentDevice.getChilds()==null){
                                    parentDevice.setChilds(new ArrayList<>());
                                }

                                if(!parentDevice.getChilds().contains(device))
                                    parentDevice.getChilds().add(device);

                                LocalDataStore.getInstance().updateDevice(parentDevice, new Function<Device,
                                        Object>() {
                                    @Override
                                    public Object apply(Device p) {
                                        LocalDataStore.getInstance().saveDevice(p);
                                        return true;
                                    }
                                });
                            }
                            // The listener gets the child from the acknowledgement, not the device
                            // that was just fetched.
                            listener.onChildDeviceResult(true,null, polledAction.getMac(), polledAction.getDeviceType(),polledDevice);
                            stopPolling();
                        }
                    }).onError(new Consumer<ApiException>() {
                @Override
                public void accept(ApiException e) {
                    // Kept so that a later timeout can report the last fetch error through
                    // ApiException.wrap.
                    lastError=e;
                    Logger.w("polling device info error:%s",e.toString());
                    // From here on, each PollTask run subtracts 2000 from the remaining budget.
                    pollDelay=2000;
                    schedulePoll(pollDelay);
                }
            }).start();
        }

    }

}
