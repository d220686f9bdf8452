package iptv.player.core.webservice;

/** Receives the answer of a web request on the main thread. */
public interface ResultCallback<T> {

    void onResponse(T response, int callType, boolean success);
}
