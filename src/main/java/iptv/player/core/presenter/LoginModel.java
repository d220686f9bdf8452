package iptv.player.core.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.cydarex.smartersv4plus.model.callback.ActivationCallBack;
import com.cydarex.smartersv4plus.model.database.SharepreferenceDBHandler;
import com.google.gson.Gson;

import iptv.player.core.view.contract.LoginView;
import iptv.player.core.webservice.DeviceInfo;
import iptv.player.core.webservice.StalkerSessionStore;
import iptv.player.core.webservice.WebRequest;

import java.util.ArrayList;

/**
 * Activation-code login: asks the activation API (address: the {@link DeviceInfo#KEY_ACTIVATION_URL}
 * setting) for the activation of this device, named by the app's client key and the device id.
 * On success the MAC address the activation is bound to is kept (SharepreferenceDBHandler) and the
 * view gets onActivationResult(answer, activation key); otherwise onLoginFailed(message).
 * The request starts when the model is made.
 */
public class LoginModel {

    public static final String RESULT_SUCCESS = "success";

    private final LoginView view;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LoginModel(LoginView view, Context context) {
        this.view = view;
        this.context = context;
        requestActivation();
    }

    private void requestActivation() {
        final String address = DeviceInfo.getActivationUrl(context);
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final ArrayList<StalkerSessionStore.Param> form = new ArrayList<>();
        form.add(StalkerSessionStore.createParam("client_key", DeviceInfo.getClientKey(context)));
        form.add(StalkerSessionStore.createParam("device_id", deviceId == null ? "" : deviceId));
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivationCallBack answer = null;
                try {
                    WebRequest.Reply reply = WebRequest.postForm(address, form);
                    answer = new Gson().fromJson(reply.body, ActivationCallBack.class);
                } catch (Exception e) {
                    answer = null;
                }
                final ActivationCallBack result = answer;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                });
            }
        }).start();
    }

    private void deliver(ActivationCallBack answer) {
        if (answer != null && RESULT_SUCCESS.equalsIgnoreCase(answer.getResult())
                && answer.getKey() != null && !answer.getKey().isEmpty()) {
            if (answer.getMac() != null) {
                SharepreferenceDBHandler.setMacAddress(answer.getMac(), context);
            }
            view.onActivationResult(answer, answer.getKey());
        } else {
            view.onLoginFailed(answer == null ? null : answer.getMessage());
        }
    }
}
