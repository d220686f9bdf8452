package iptv.player.core.view.contract;

import com.cydarex.smartersv4plus.model.callback.ActivationCallBack;

/** What the login screen shows while an account is checked, and the result of an activation. */
public interface LoginView {

    void showProgress();

    void hideProgress();

    void onError(String message);

    void onLoginFailed(String message);

    void onActivationResult(ActivationCallBack activationCallBack, String key);
}
