package unnamed;

/**
 * The SDK's settings, read from the manifest meta-data by SdkFacade.loadMetaData.
 */
public class AppConfig {
    public static boolean mqSslEnabled;
    public static boolean mqSslServerAuthEnabled;
    public static boolean httpSslEnabled;
    public static int httpPort;
    public static int mqPort;
    public static String deviceKey;
    public static String certUrl;
    public static String httpBaseUrl;
    public static String httpsBaseUrl;
    public static String mqSslAddress;
    public static String mqAddress;
    public static String appCode;
    public static String domainName;
    public static String deviceDomainName;
    public static String clientId;
    /** Where a device in SoftAP mode answers: its hotspot's gateway. */
    public static String deviceAddress;
}
