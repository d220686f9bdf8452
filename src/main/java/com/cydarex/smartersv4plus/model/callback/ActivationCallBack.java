/*
 * Gson fills these fields from the activation response by their @SerializedName keys. There are no
 * setters, so any key missing from the JSON leaves its field null, and callers must check for that
 * before comparing result or reading the key and MAC.
 */
package com.cydarex.smartersv4plus.model.callback;

import com.google.gson.annotations.SerializedName;

/** Activation API answer: {"result":"success"|"failed","message":"..","key":"..","mac":".."}. */
public class ActivationCallBack {

    @SerializedName("result")
    private String result;

    @SerializedName("message")
    private String message;

    @SerializedName("key")
    private String key;

    @SerializedName("mac")
    private String mac;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getKey() {
        return key;
    }

    public String getMac() {
        return mac;
    }
}
