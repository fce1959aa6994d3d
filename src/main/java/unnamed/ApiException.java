/*
 * Carries a string error code alongside the message. When no message is given, the message comes
 * from a fixed table of known codes, or else reads "Request failed (code)". wrap turns any
 * throwable into one, returning an ApiException unchanged and giving anything else the network
 * code -1.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * An error of an SDK call: the server's error code and message, or one of the SDK's own codes.
 */
public class ApiException extends Exception {
    private static final Map<String, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put("-1", "Network error");
        MESSAGES.put("20009", "The device is not found");
        MESSAGES.put("20105", "The account does not exist");
        MESSAGES.put("30101", "Communication with the device failed");
        MESSAGES.put("30102", "A device setup is already running");
        MESSAGES.put("30103", "The device did not answer in time");
        MESSAGES.put("30110", "The device refused the request");
        MESSAGES.put("30111", "A Wi-Fi change is already running");
        MESSAGES.put("30112", "The Wi-Fi change timed out");
        MESSAGES.put("30113", "The device could not change its Wi-Fi");
    }

    private final String code;

    public ApiException(String code, String message) {
        // A non-null message always wins; new ApiException("30103", null) takes the table's text,
        // while ("99", null) reads "Request failed (99)".
        super(message != null ? message
                : MESSAGES.containsKey(code) ? MESSAGES.get(code) : "Request failed (" + code + ")");
        this.code = code;
    }

    public static ApiException of(String code, String message) {
        return new ApiException(code, message);
    }

    public static ApiException wrap(Throwable t) {
        if (t instanceof ApiException) return (ApiException) t;
        // A null throwable, or one with no message, still yields an exception, whose message then
        // comes from the table's entry for -1.
        return new ApiException("-1", t == null ? null : t.getMessage());
    }

    public String getCode() {
        return code;
    }
}
