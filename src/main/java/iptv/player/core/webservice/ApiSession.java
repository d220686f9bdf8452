package iptv.player.core.webservice;

import org.json.JSONObject;

/** State of the current exchange with the device-info API. */
public class ApiSession {

    /** The last answer of the device-info API. */
    public static JSONObject response;

    /** The random number sent with the device info; the answer's hash is checked against it. */
    public static String randomNumber;
}
