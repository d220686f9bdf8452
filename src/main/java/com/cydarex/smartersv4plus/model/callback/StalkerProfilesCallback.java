/*
 * Gson maps the profile response onto the nested Js object by its @SerializedName keys. getJs
 * returns null when the response has no "js" member, so callers must check it before reading the
 * id, login or account data.
 */
package com.cydarex.smartersv4plus.model.callback;

import com.google.gson.annotations.SerializedName;

/** Portal profile answer: {"js":{"id":"..","login":"..","account_data":".."}}. */
public class StalkerProfilesCallback {

    @SerializedName("js")
    private Js js;

    public Js getJs() {
        return js;
    }

    public static class Js {

        @SerializedName("id")
        private String id;

        @SerializedName("login")
        private String login;

        /**
         * Maps the snake_case account_data key. The value is kept as raw text and is not parsed.
         */
        @SerializedName("account_data")
        private String accountData;

        public String getId() {
            return id;
        }

        public String getLogin() {
            return login;
        }

        public String getAccountData() {
            return accountData;
        }
    }
}
