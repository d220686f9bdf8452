package iptv.player.core.helper.common;

/**
 * Build-time switches and shared keys. The login flags choose how the login screen asks for an
 * account: by MAC address (with a user name when multi-user is on), with a server URL field, or
 * with an activation code.
 */
public class AppConfig {

    public static Boolean multiUserEnabled = true;
    public static boolean serverUrlEnabled = true;
    public static boolean directMacLogin = false;
    public static boolean activationCodeMode = false;
    public static boolean loginSwitchEnabled = false;
    public static boolean userListEnabled = true;
    public static boolean showUserList = false;
    public static boolean freeTrialEnabled = false;

    public static boolean vpnFromLogin = false;
    public static Boolean stalkerLoginDone = false;

    public static final String SERVER_URL_KEY = "serverUrl";
    public static final String TV_LAYOUT = "tv";
    public static final String DEVICE_TYPE_TV = TV_LAYOUT;
    public static final String DEFAULT_CATEGORY_VALUE = "-1";
}
