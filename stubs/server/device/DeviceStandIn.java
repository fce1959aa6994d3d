/*
 * Stand-in for a Wi-Fi device in SoftAP mode (curtain motor, tubular motor, module, receiver, hub):
 * the LAN peer that unnamed.ApConfigManager talks to over UDP on port 32000. It answers HELLO,
 * CONFIG_REQ and WIFI_SET, then joins the Wi-Fi it was given by reporting itself to the cloud
 * stand-in. Written from the app's callers; listens on this machine only.
 */
package device;

import cloud.CloudServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class DeviceStandIn {
    private final DatagramSocket socket;
    private final CloudServer cloud;
    private final String mac;
    private final String type;

    /** A device with that mac and type, answering on address:32000. */
    public static DeviceStandIn start(CloudServer cloud, String address, String mac, String type) throws Exception {
        return new DeviceStandIn(cloud, address, mac, type);
    }

    private DeviceStandIn(CloudServer cloud, String address, String mac, String type) throws Exception {
        this.cloud = cloud;
        this.mac = mac;
        this.type = type;
        socket = new DatagramSocket(32000, InetAddress.getByName(address));
        Thread thread = new Thread(this::serve, "device " + mac);
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                JsonObject request = JsonParser.parseString(
                        new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8)).getAsJsonObject();
                String msgType = request.get("msgType").getAsString();
                if ("HELLO".equals(msgType)) {
                    answer(packet, "HELLO_ACK");
                } else if ("CONFIG_REQ".equals(msgType)) {
                    answer(packet, "CONFIG_ACK");
                    cloud.deviceJoined(mac, type, wifi(request), request.get("userAccessToken").getAsString());
                } else if ("WIFI_SET".equals(msgType)) {
                    answer(packet, "WIFI_ACK");
                    cloud.deviceJoined(mac, type, wifi(request), null);
                }
            } catch (Exception e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    private static String wifi(JsonObject request) {
        return request.getAsJsonObject("WIFI").get("ssid").getAsString();
    }

    private void answer(DatagramPacket to, String msgType) throws java.io.IOException {
        JsonObject device = new JsonObject();
        device.addProperty("mac", mac);
        device.addProperty("type", type);
        JsonObject answer = new JsonObject();
        answer.addProperty("msgType", msgType);
        answer.addProperty("ret", 1);
        answer.add("device", device);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(bytes, bytes.length, to.getAddress(), to.getPort()));
    }
}
