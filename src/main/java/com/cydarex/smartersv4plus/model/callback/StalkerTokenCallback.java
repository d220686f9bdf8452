/*
 * Gson fills the nested token from the handshake JSON. getJs is null when "js" is missing, and
 * getToken is null when "token" is missing.
 */
package com.cydarex.smartersv4plus.model.callback;

import com.google.gson.annotations.SerializedName;

/** Portal handshake answer: {"js":{"token":"..."}}. */
public class StalkerTokenCallback {

    @SerializedName("js")
    private Js js;

    public Js getJs() {
        return js;
    }

    public static class Js {

        @SerializedName("token")
        private String token;

        public String getToken() {
            return token;
        }
    }
}
