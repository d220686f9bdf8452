/*
 * Runs the MAC-address login screen: it builds the name, MAC and optional server URL fields at run
 * time, shows or hides them from AppConfig flags, and on submit either asks LoginPresenter for a
 * token at once or first checks connectivity and posts a hashed device report through
 * StalkerSessionStore. The report's reply reaches onResponse. The token reply reaches
 * onTokenReceived, which asks for the profile, and onProfileReceived stores the account, registers
 * the user and opens the import or dashboard screen. State is shared through many
 * SharedPreferences files and the static ApiSession and StalkerSessionStore fields, so onCreate's
 * setup order matters.
 */
package com.cydarex.smartersv4plus.view.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydarex.smartersv4plus.R;
import com.cydarex.smartersv4plus.WHMCSClientapp.activities.FreeTrailActivity;
import com.cydarex.smartersv4plus.model.callback.ActivationCallBack;
import com.cydarex.smartersv4plus.model.callback.StalkerGetAdCallback;
import com.cydarex.smartersv4plus.model.callback.StalkerGetAllChannelsCallback;
import com.cydarex.smartersv4plus.model.callback.StalkerGetGenresCallback;
import com.cydarex.smartersv4plus.model.callback.StalkerGetSeriesCategoriesCallback;
import com.cydarex.smartersv4plus.model.callback.StalkerGetVODByCatCallback;
import com.cydarex.smartersv4plus.model.callback.StalkerGetVodCategoriesCallback;
import com.cydarex.smartersv4plus.model.callback.StalkerLiveFavIdsCallback;
import com.cydarex.smartersv4plus.model.callback.StalkerProfilesCallback;
import com.cydarex.smartersv4plus.model.callback.StalkerSetLiveFavCallback;
import com.cydarex.smartersv4plus.model.callback.StalkerTokenCallback;
import com.cydarex.smartersv4plus.model.database.DatabaseHandler;
import com.cydarex.smartersv4plus.model.database.ImportStatusModel;
import com.cydarex.smartersv4plus.model.database.LiveStreamDBHandler;
import com.cydarex.smartersv4plus.model.database.MultiUserDBHandler;
import com.cydarex.smartersv4plus.model.database.SharepreferenceDBHandler;
import com.cydarex.smartersv4plus.view.adapter.LiveAllDataRightSideAdapter;
import com.cydarex.smartersv4plus.view.adapter.SeriesAllDataRightSideAdapter;
import com.cydarex.smartersv4plus.view.adapter.VodAllDataRightSideAdapter;
import com.cydarex.smartersv4plus.vpn.activities.ProfileActivity;

import iptv.player.core.helper.common.AppConfig;
import iptv.player.core.helper.common.AppUtils;
import iptv.player.core.presenter.LoginModel;
import iptv.player.core.presenter.LoginPresenter;
import iptv.player.core.view.contract.LoginView;
import iptv.player.core.view.contract.StalkerViewCallbacks;
import iptv.player.core.view.settings.store.ClientSettings;
import iptv.player.core.webservice.ApiSession;
import iptv.player.core.webservice.DeviceInfo;
import iptv.player.core.webservice.ResultCallback;
import iptv.player.core.webservice.StalkerSessionStore;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONObject;

import stringprotect.runtime.codec.text.core.decoder.StringDecoder;

/**
 * This activity plays three roles at once: it is the LoginView that LoginPresenter reports to, the
 * StalkerViewCallbacks receiver for token and profile replies, and the ResultCallback<String>
 * handed to StalkerSessionStore for the device report.
 */
public class LoginActivityStalker extends AppCompatActivity implements StalkerViewCallbacks, ResultCallback<String>, LoginView {

    @BindView(R.id.linearLayout)
    public LinearLayout linearLayout;

    @BindView(R.id.yourLogioTV)
    public ImageView yourLogioTV;

    @BindView(R.id.btn_free_trail)
    public Button btn_free_trail;

    /**
     * The three input fields are not bound by ButterKnife but created in createInputFields, so
     * they are null until setupClickListeners has run.
     */
    public EditText nameInput;
    public EditText macInput;
    /**
     * Only created when AppConfig.serverUrlEnabled is set; otherwise it stays null, and any code
     * touching it must check that flag first.
     */
    public EditText serverUrlInput;

    /**
     * Assigned in onCreate before initializeViews, which takes its editor, so the order of those
     * two calls must be kept.
     */
    public SharedPreferences mainPrefs;

    @BindView(R.id.rl_connect_vpn)
    public RelativeLayout rl_connect_vpn;

    @BindView(R.id.iv_connect_vpn)
    public ImageView iv_connect_vpn;

    @BindView(R.id.tv_vpn_con)
    public TextView tv_vpn_con;

    @BindView(R.id.rl_list_users)
    public RelativeLayout rl_list_users;

    @BindView(R.id.iv_list_users)
    public ImageView iv_list_users;

    @BindView(R.id.tv_list_users)
    public TextView tv_list_users;

    @BindView(R.id.rl_mac_address)
    public RelativeLayout rl_mac_address;

    @BindView(R.id.rl_server_url)
    public RelativeLayout rl_server_url;

    @BindView(R.id.rl_name)
    public RelativeLayout rl_name;

    @BindView(R.id.rl_bt_refresh)
    public Button rl_bt_refresh;

    @BindView(R.id.rl_bt_submit)
    public RelativeLayout rl_bt_submit;

    @BindView(R.id.tv_add_user)
    public TextView tv_add_user;

    @BindView(R.id.link_transform)
    public TextView link_transform;

    @BindView(R.id.activityLogin)
    public LinearLayout activityLogin;

    public LiveStreamDBHandler liveStreamDb;

    public DatabaseHandler databaseHandler;

    @BindView(R.id.loginTV)
    public TextView loginTV;

    public SharedPreferences sessionPrefs;
    public SharedPreferences.Editor sessionEditor;

    public SharedPreferences.Editor liveFavEditor;
    public SharedPreferences cachePrefs;
    public SharedPreferences liveFavPrefs, seriesPrefs;
    public MultiUserDBHandler multiUserDb;
    public SharedPreferences userPrefs;
    public SharedPreferences.Editor userPrefsEditor;
    public String intentAction;
    public int lastIndex = -1;

    /**
     * Set by the first back press and cleared by a delayed Handler after 2000 ms; a second press
     * while it is true closes the screen.
     */
    public boolean exitPending = false;

    /**
     * Initialised to the activity itself and reassigned to this in onCreate and initializeViews,
     * so the casts to Activity later in the file hold.
     */
    public Context context = this;

    public SharedPreferences.Editor mainPrefsEditor;

    public SharedPreferences devicePrefs;

    public SharedPreferences categoryPrefs;
    public SharedPreferences.Editor categoryEditor;

    public SharedPreferences genrePrefs;
    public SharedPreferences.Editor genreEditor;

    public SharedPreferences accountPrefs;
    public SharedPreferences.Editor accountEditor;

    public SharedPreferences serverPrefs;
    public SharedPreferences.Editor serverEditor;

    public SharedPreferences flagPrefs;
    public SharedPreferences.Editor flagEditor;

    public SharedPreferences.Editor seriesEditor;

    public String stalkerUrl = "";
    public String stalkerUser = "";
    public String stalkerMac = "";
    public String stalkerKey = "";
    public long stalkerTimestamp = -1L;
    /**
     * Filled from the activation server reply in onResponse together with portalAccount and
     * loginTimestamp.
     */
    public String portalServerUrl = "";
    public String portalAccount = "";
    public long loginTimestamp = -1L;
    /**
     * Read once in onCreate from its own preferences file, with a fixed default when nothing is
     * stored.
     */
    public String savedServer = "";

    public ArrayList<String> pendingKeys = new ArrayList<>();

    /**
     * Set in the constructor, so it records when the activity object was created rather than when
     * it was shown.
     */
    public String startTimestamp;
    public long lastResumeTime;

    public String deviceModel;
    public SimpleDateFormat dateFormat;
    /**
     * MD5 of the device report string built in sendDeviceInfo; it is sent as one of the request
     * parameters.
     */
    public String deviceHash;
    /**
     * Hash computed from the server reply in onResponse and compared with the hash the reply
     * carries.
     */
    public String expectedHash;

    /**
     * Release number plus version code name, filled by readOsVersion; it is part of the signed
     * device report.
     */
    public String osVersion;
    /**
     * Package versionName filled by readAppVersion; left null if the package lookup fails.
     */
    public String appVersion;
    public SharedPreferences settingsPrefs;
    public String userName;
    public ProgressDialog progressDialog;
    /**
     * Taken from the MAC field in attemptLogin, or from stored preferences in activation-code mode
     * inside onResponse; every token and profile request uses it.
     */
    public String macAddress;
    public SharedPreferences loginPrefs;
    public SharedPreferences.Editor loginEditor;
    public LoginPresenter loginPresenter;
    public ClientSettings clientSettings;
    /**
     * Portal address used for the token, profile and user records; set by loginWithUser, by the
     * typed server URL, or left unchanged when onResponse requests a token directly.
     */
    public String serverUrl;
    public SharedPreferences appPrefs;
    public SharedPreferences.Editor appPrefsEditor;
    /**
     * Random value between 10000 and 8388599 produced by generateSessionId and mirrored as a
     * string in ApiSession.randomNumber.
     */
    public int sessionNumber;
    /**
     * Created only after a successful connectivity check in activation-code mode.
     */
    public LoginModel loginModel;

    /**
     * Runs before onCreate, so only values that need no Context are prepared here: the creation
     * time, the hardware model and a date format whose pattern comes from StringDecoder.decode.
     */
    public LoginActivityStalker() {
        this.startTimestamp = currentTimestamp();
        this.lastResumeTime = 0L;
        this.deviceModel = android.os.Build.MODEL;
        this.dateFormat = new SimpleDateFormat(StringDecoder.decode("ScKit-a667d4495a1efd2cfba77846f0a66922", "ScKit-9b5497ea459ba802"));
    }

    /**
     * Takes the current Calendar time, turns the Date into its default string form and lets
     * AppUtils.formatTimestamp reshape it.
     */
    public final String currentTimestamp() {
        return AppUtils.formatTimestamp(Calendar.getInstance().getTime().toString());
    }

    /**
     * Hashes the bytes of the input in the platform default charset with the digest algorithm
     * named by the decoded string, then writes each result byte as two lowercase hex characters.
     * The mask b & 0xFF turns a signed byte into 0..255 first, so byte -1 becomes "ff" rather than
     * a negative value. If the algorithm is not available the stack trace is printed and an empty
     * string is returned.
     */
    public static String md5Hex(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode("ScKit-dc543d636e18bf19f76f6a28bec26eb8", "ScKit-9b5497ea459ba802"));
            digest.update(input.getBytes());
            byte[] result = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : result) {
                String hex = Integer.toHexString(b & 0xFF);
                // Bytes below 16 give a single hex digit, for example byte 10 gives "a", so the
                // decoded prefix is added in front until the piece is two characters long and
                // every byte takes the same width.
                while (hex.length() < 2) {
                    hex = StringDecoder.decode("ScKit-3d9cceeb8320a59c1cca6a06f3f97508", "ScKit-9b5497ea459ba802") + hex;
                }
                builder.append(hex);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds a readable device label from Build fields. When the model already begins with the
     * manufacturer, only the capitalised model is used, so manufacturer "maker" and model "maker
     * tv 2" give "Maker Tv 2". Otherwise the capitalised manufacturer, a decoded separator and the
     * unchanged model are joined. The result is both hashed and sent in sendDeviceInfo.
     */
    public static String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        }
        return capitalizeWords(manufacturer) + StringDecoder.decode("ScKit-fe24e14d4bdc610c9bc2b3463f94e1fa", "ScKit-9b5497ea459ba802") + model;
    }

    /**
     * Upper-cases the first letter of the input and the first letter after each whitespace,
     * leaving every other character as it is. Non-letters do not use up the pending capital, so
     * "1st box" becomes "1St Box": '1' is copied, 's' is capitalised, ' ' arms the flag again and
     * 'b' is capitalised. Null or empty input is returned unchanged.
     */
    public static String capitalizeWords(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        char[] chars = input.toCharArray();
        StringBuilder builder = new StringBuilder();
        boolean nextUpper = true;
        for (char ch : chars) {
            if (nextUpper && Character.isLetter(ch)) {
                builder.append(Character.toUpperCase(ch));
                nextUpper = false;
            } else {
                if (Character.isWhitespace(ch)) {
                    nextUpper = true;
                }
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    /**
     * Checks the fields in screen order and stops at the first empty one, giving it focus and an
     * error text. The name is required only with multi-user mode and the server URL only when that
     * field exists; the MAC is always required. Input made only of spaces counts as empty because
     * of trim. The method returns true only when every checked field has text.
     */
    public boolean validateInputs() {
        if (AppConfig.multiUserEnabled && nameInput.getText().toString().trim().length() == 0) {
            nameInput.requestFocus();
            nameInput.setError(getResources().getString(R.string.enter_any_name));
            return false;
        }
        if (AppConfig.serverUrlEnabled && serverUrlInput.getText().toString().trim().length() == 0) {
            serverUrlInput.requestFocus();
            serverUrlInput.setError(getResources().getString(R.string.enter_server_url_error));
            return false;
        }
        if (macInput.getText().toString().trim().length() == 0) {
            macInput.requestFocus();
            macInput.setError(getResources().getString(R.string.enter_mac_address_error));
        }
        else{
            return true;
        }
      return false;
    }

    /**
     * Must run after ButterKnife.bind and before initializeViews, because it creates the runtime
     * input fields that initializeViews clears and the focus setup in onCreate uses.
     */
    @SuppressLint("ResourceType")
    public void setupClickListeners() {
        createInputFields();
        rl_connect_vpn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VPN profile screen is told through a global flag, a stored preference and an
                // intent extra that it was opened from the login screen.
                AppConfig.vpnFromLogin = true;
                SharepreferenceDBHandler.setProfileOpenedFrom("login", context);
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("typeid","login");
                startActivity(intent);
            }
        });
        rl_bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClicked(LoginActivityStalker.this);
            }
        });
        rl_list_users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onListUsersClicked(LoginActivityStalker.this);
            }
        });
        // The free-trial button is hidden entirely unless the app is configured for trials; its
        // listener is attached either way.
        btn_free_trail.setVisibility(AppConfig.freeTrialEnabled ? View.VISIBLE : View.GONE);
        btn_free_trail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivityStalker.this, FreeTrailActivity.class);
                startActivity(intent);
            }
        });

        link_transform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the process-wide activation-code flag and rebuilds the view state, so the
                // same screen alternates between the activation-code layout and the credential
                // layout on each tap.
                AppConfig.activationCodeMode = !AppConfig.activationCodeMode;
                reloadLoginMode(LoginActivityStalker.this);
            }
        });
    }

    /**
     * Records the portal address before the token request starts, because onProfileReceived later
     * saves and registers the user with this.serverUrl. macAddress must already be set by the
     * caller.
     */
    public final void loginWithUser(String serverUrl) {
        this.serverUrl = serverUrl;
        loginPresenter.requestToken(macAddress);
    }

    /**
     * Called from onCreate and again on every mode switch. It sets label text and field visibility
     * for one of three cases: activation-code mode, single-user credential mode with name, server
     * and user list hidden, and multi-user credential mode. It then recreates the progress dialog,
     * the presenter and the preference handles, so repeated calls replace rather than add objects.
     * Only a missing resource is caught; mainPrefs must already be set because its editor is taken
     * here.
     */
    public final void initializeViews() {
        try {
            context = this;
            multiUserDb = new MultiUserDBHandler(context);
            liveStreamDb = new LiveStreamDBHandler(context);
            if (AppConfig.loginSwitchEnabled) {
                link_transform.setVisibility(View.VISIBLE);
            }
            if (AppConfig.multiUserEnabled) {
                link_transform.setNextFocusLeftId(R.id.rl_list_users);
            } else {
                link_transform.setNextFocusLeftId(R.id.rl_connect_vpn);
            }

            if (AppConfig.activationCodeMode) {
                link_transform.setText(getResources().getString(R.string.with_act_code));
                loginTV.setText(getResources().getString(R.string.enter_act_code));
                rl_server_url.setVisibility(View.GONE);
                tv_add_user.setText(getResources().getString(R.string.code_act));
                if (AppConfig.multiUserEnabled) {
                    rl_name.setVisibility(View.VISIBLE);
                } else {
                    rl_name.setVisibility(View.GONE);
                }
                // The user-list button shows when both the list and multi-user flags are on, or
                // when showUserList alone is on; it is hidden only when neither condition holds.
                if (AppConfig.userListEnabled && AppConfig.multiUserEnabled) {
                    rl_list_users.setVisibility(View.VISIBLE);
                } else if (!AppConfig.showUserList) {
                    rl_list_users.setVisibility(View.GONE);
                } else {
                    rl_list_users.setVisibility(View.VISIBLE);
                }
            } else if (!AppConfig.multiUserEnabled) {
                link_transform.setText(getResources().getString(R.string.with_user_pass));
                loginTV.setText(getResources().getString(R.string.credential_detail));
                tv_add_user.setText(getResources().getString(R.string.submit));
                rl_server_url.setVisibility(View.GONE);
                rl_name.setVisibility(View.GONE);
                rl_list_users.setVisibility(View.GONE);
            } else {
                link_transform.setText(getResources().getString(R.string.with_user_pass));
                tv_add_user.setText(getResources().getString(R.string.add_user));
                rl_name.setVisibility(View.VISIBLE);
                if (AppConfig.serverUrlEnabled) {
                    rl_server_url.setVisibility(View.VISIBLE);
                } else {
                    rl_server_url.setVisibility(View.GONE);
                }
                if (AppConfig.userListEnabled && AppConfig.multiUserEnabled) {
                    rl_list_users.setVisibility(View.VISIBLE);
                } else if (!AppConfig.showUserList) {
                    rl_list_users.setVisibility(View.GONE);
                } else {
                    rl_list_users.setVisibility(View.VISIBLE);
                }
            }
            // Clears any validation error left on the name field from a previous attempt when the
            // layout is rebuilt.
            nameInput.setError(null);
            databaseHandler = new DatabaseHandler(context);
            if (context != null) {
                this.progressDialog = new ProgressDialog(context);
                // The dialog text depends on how the screen was started: a specific intent action
                // gets its own decoded message, otherwise activation-code mode and credential mode
                // each get their own wait text.
                if (intentAction != null && intentAction.equalsIgnoreCase(StringDecoder.decode("ScKit-3467d86dc0f323402d211e7be0fdd576", "ScKit-315af58a55477c36"))) {
                    this.progressDialog.setMessage(StringDecoder.decode("ScKit-47a217cc1567b629967feaa0b335accf", "ScKit-315af58a55477c36"));
                } else if (AppConfig.activationCodeMode) {
                    this.progressDialog.setMessage("");
                    this.progressDialog.setMessage(getResources().getString(R.string.please_wait_act));
                } else {
                    this.progressDialog.setMessage("");
                    this.progressDialog.setMessage(getResources().getString(R.string.please_wait));
                }
                // The dialog cannot be dismissed by touch or back, so it stays until hideProgress
                // is called by one of the result callbacks.
                this.progressDialog.setCanceledOnTouchOutside(false);
                this.progressDialog.setCancelable(false);
                this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            }
            // The presenter gets this activity as its LoginView, so requestToken and
            // requestProfile report back through onTokenReceived, onProfileReceived and the error
            // callbacks.
            this.loginPresenter = new LoginPresenter(this, context);
            this.appPrefs = getSharedPreferences(StringDecoder.decode("ScKit-b9df2294fee11ee047c0f9d35822279615fe198cfc690d3d133b949dad8c7887", "ScKit-3128a81b6023335b"), Context.MODE_PRIVATE);
            this.devicePrefs = getSharedPreferences(StringDecoder.decode("ScKit-de4c0784a632a20da8fc10258d39f3c0", "ScKit-3128a81b6023335b"), Context.MODE_PRIVATE);
            this.settingsPrefs = getSharedPreferences(StringDecoder.decode("ScKit-cd4d8f312d52cb32d2a1fca11c5ed75e7aa57063c5e021475be2e8704cd010f3", "ScKit-3128a81b6023335b"), Context.MODE_PRIVATE);
            this.loginPrefs = getSharedPreferences(StringDecoder.decode("ScKit-366dbe891dcf89e35f5b4bc469b87a3fd6d3eb364da526ac3c8c9bce3e71f5cc", "ScKit-3128a81b6023335b"), Context.MODE_PRIVATE);
            this.liveFavPrefs = getSharedPreferences(StringDecoder.decode("ScKit-cf8ba6557c8c52c95080083b00bb8478", "ScKit-3128a81b6023335b"), Context.MODE_PRIVATE);
            this.loginEditor = this.loginPrefs.edit();
            this.liveFavEditor = this.liveFavPrefs.edit();
            this.mainPrefsEditor = this.mainPrefs.edit();
            this.appPrefsEditor = this.appPrefs.edit();
            userPrefs = getSharedPreferences(StringDecoder.decode("ScKit-de7c9eadeb8e57209d9c37bf3a2810af", "ScKit-3128a81b6023335b"), Context.MODE_PRIVATE);
            userPrefsEditor = this.userPrefs.edit();
            sessionPrefs = getSharedPreferences(StringDecoder.decode("ScKit-222e2db99f32fad3f833f3d560ec5576", "ScKit-77c07a8c25fa499e"), Context.MODE_PRIVATE);
            sessionEditor = sessionPrefs.edit();
            cachePrefs = getSharedPreferences(StringDecoder.decode("ScKit-3602b2d332b74838f56bd329d6db4ef0", "ScKit-77c07a8c25fa499e"), Context.MODE_PRIVATE);
            // Also dismisses any dialog still showing from an earlier attempt when the layout is
            // rebuilt.
            requestInitialFocus();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the name, MAC and optional server URL EditText views in code and places each inside
     * its bound RelativeLayout container. All three fill their container, use a 22 sp sans-serif
     * font and the shared field background, and get the fixed ids 101, 102 and 104. Left focus
     * from the name and MAC fields goes to the user-list button in multi-user mode and to the VPN
     * button otherwise.
     */
    @SuppressLint("ResourceType")
    public final void createInputFields() {
        nameInput = new EditText(this);
        LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        nameInput.setPaddingRelative(35, 0, 35, 0);
        nameInput.setLayoutParams(fieldParams);
        nameInput.setHint(getResources().getString(R.string.your_name));
        nameInput.setHintTextColor(getResources().getColor(R.color.white));
        nameInput.setHintTextColor(Color.WHITE);
        if (AppConfig.multiUserEnabled) {
            nameInput.setNextFocusLeftId(R.id.rl_list_users);
        } else {
            nameInput.setNextFocusLeftId(R.id.rl_connect_vpn);
        }
        nameInput.setTextSize(22.0f);
        nameInput.setId(101);
        nameInput.setBackground(getResources().getDrawable(R.drawable.selector_login_fields));
        this.nameInput.setFocusable(true);
        nameInput.setTypeface(Typeface.SANS_SERIF);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
        // Only the name field gets the surrogate filter, so emoji are refused there while the MAC
        // and server URL fields accept any text.
        nameInput.setFilters(new InputFilter[]{emojiFilter});
        rl_name.addView(this.nameInput);

        macInput = new EditText(this);
        LinearLayout.LayoutParams macParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.macInput.setPaddingRelative(35, 0, 35, 0);
        this.macInput.setLayoutParams(macParams);
        // With the login switch link shown, the outer layout is centred vertically.
        if (AppConfig.loginSwitchEnabled) {
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        }
        macInput.setHint(getResources().getString(R.string.mac_address));
        macInput.setHintTextColor(getResources().getColor(R.color.white));
        macInput.setHintTextColor(Color.WHITE);
        macInput.setTextSize(22.0f);
        macInput.setId(102);
        if (AppConfig.multiUserEnabled) {
            macInput.setNextFocusLeftId(R.id.rl_list_users);
        } else {
            macInput.setNextFocusLeftId(R.id.rl_connect_vpn);
        }
        this.macInput.setFocusable(true);
        macInput.setBackground(getResources().getDrawable(R.drawable.selector_login_fields));
        macInput.setTypeface(Typeface.SANS_SERIF);
        macInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
        rl_mac_address.addView(this.macInput);

        if (AppConfig.serverUrlEnabled) {
            serverUrlInput = new EditText(this);
            LinearLayout.LayoutParams serverParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            serverUrlInput.setPaddingRelative(35, 0, 35, 0);
            serverUrlInput.setLayoutParams(serverParams);
            serverUrlInput.setHint(getResources().getString(R.string.serverurl));
            serverUrlInput.setHintTextColor(getResources().getColor(R.color.white));
            serverUrlInput.setHintTextColor(Color.WHITE);
            serverUrlInput.setTextSize(22.0f);
            serverUrlInput.setId(104);
            serverUrlInput.setBackground(getResources().getDrawable(R.drawable.selector_login_fields));
            this.serverUrlInput.setFocusable(true);
            this.serverUrlInput.setTypeface(Typeface.SANS_SERIF);
            this.serverUrlInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
            rl_server_url.addView(serverUrlInput);
        }
        if (AppConfig.multiUserEnabled) {
            nameInput.requestFocus();
            nameInput.requestFocusFromTouch();
        }
    }

    /**
     * Any exception, such as a missing field, is ignored so a failed focus request never stops
     * setup.
     */
    public void requestInitialFocus() {
        try {
            if (AppConfig.multiUserEnabled) {
                nameInput.requestFocus();
                nameInput.requestFocusFromTouch();
            }
            hideProgress();
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the name and MAC and picks a path. Activation-code mode skips field validation and
     * goes straight to the connectivity check. Otherwise the fields must validate, and then:
     * direct MAC login clears the stored server URL and requests a token at once; without a server
     * URL field the connectivity check and device report come first; with one, the typed URL is
     * saved and a token requested. Network results arrive later through the callbacks; only the
     * preference writes below happen before this method returns.
     */
    public final void attemptLogin() {
        this.userName = nameInput.getText().toString().trim();
        this.loginEditor = this.loginPrefs.edit();
        this.macAddress = macInput.getText().toString().trim();
        if (AppConfig.activationCodeMode) {
            showProgress();
            new ConnectivityCheckTask().execute();
        } else if (validateInputs()) {
            showProgress();
            if (AppConfig.directMacLogin) {
                // Direct MAC login stores an empty server URL in both the login and app preference
                // files so no earlier portal address is reused.
                this.loginEditor.putString(AppConfig.SERVER_URL_KEY, "");
                this.loginEditor.apply();
                this.appPrefsEditor.putString(AppConfig.SERVER_URL_KEY, "");
                this.appPrefsEditor.putString(StringDecoder.decode("ScKit-91c4c27bc1deefb401b6d0498c908776", "ScKit-065926e2496b17cc"), this.macAddress);
                this.appPrefsEditor.apply();
                if (AppConfig.multiUserEnabled) {
                    // In multi-user mode the empty URL also becomes this.serverUrl, which is what
                    // onProfileReceived saves for the user.
                    loginWithUser("");
                } else {
                    try {
                        loginPresenter.requestToken(macAddress);
                    } catch (Exception e) {
                    }
                }
            } else if (!AppConfig.serverUrlEnabled) {
                new ConnectivityCheckTask().execute();
            } else {
                try {
                    // The whole typed address is trimmed and lower-cased, path included, before it
                    // is stored and used for the token request.
                    this.serverUrl = serverUrlInput.getText().toString().trim().toLowerCase();
                    this.loginEditor.putString(AppConfig.SERVER_URL_KEY, this.serverUrl);
                    this.loginEditor.apply();
                    this.appPrefsEditor.putString(AppConfig.SERVER_URL_KEY, this.serverUrl);
                    this.appPrefsEditor.apply();
                    loginPresenter.requestToken(macAddress);
                } catch (Exception e2) {
                }
            }
            // Runs for every validated credential login, whichever branch was taken, and stores
            // the MAC next to two fixed values in the main preferences.
            this.mainPrefsEditor.putString(StringDecoder.decode("ScKit-91c4c27bc1deefb401b6d0498c908776", "ScKit-065926e2496b17cc"), this.macAddress);
            this.mainPrefsEditor.putString(StringDecoder.decode("ScKit-d22adb76c6b93b036d35837853abb603", "ScKit-065926e2496b17cc"), "");
            this.mainPrefsEditor.putString(StringDecoder.decode("ScKit-49b8e166cd43263483d8ea1e21cd93b9", "ScKit-065926e2496b17cc"), StringDecoder.decode("ScKit-49c13ae857977a9b05ad129163555c8b0411d4c3699c90d01f1f92182a1bda34", "ScKit-f1bff71dd8c8b56c"));
            this.mainPrefsEditor.apply();
            this.loginEditor.apply();
        }
    }

    /**
     * Scans the public fields of Build.VERSION_CODES by reflection and keeps the name of a field
     * whose int value equals the running SDK level. The loop does not stop at a match, so if
     * several names share the level the last one listed wins; fields that cannot be read as int
     * are skipped. The release string, a decoded separator and that name form osVersion, with an
     * empty name when nothing matched.
     */
    public void readOsVersion() {
        String codeName = "";
        for (java.lang.reflect.Field field : android.os.Build.VERSION_CODES.class.getFields()) {
            try {
                if (field.getInt(null) == android.os.Build.VERSION.SDK_INT) codeName = field.getName();
            } catch (Exception ignored) {
            }
        }
        this.osVersion = android.os.Build.VERSION.RELEASE + StringDecoder.decode("ScKit-28aee5c2fc56ac1772f8a004714476d4", "ScKit-527b6c30fbc6efee") + codeName;
    }

    /**
     * When the user list is shown, back behaves normally. Otherwise the first press only shows a
     * hint and a second press within 2000 ms leaves; for example presses at 0 s and 1.5 s exit,
     * while presses at 0 s and 2.5 s each show the hint.
     */
    @Override
    public void onBackPressed() {
        if (AppConfig.showUserList) {
            super.onBackPressed();
            return;
        }
        if (this.exitPending) {
            super.onBackPressed();
            return;
        }
        this.exitPending = true;
        try {
            Toast.makeText(this, getResources().getString(R.string.press_back_to_exit), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               exitPending = false;
            }
        }, 2000);
    }

    /**
     * Marks the current app type before switching, then replaces this screen with the multi-user
     * list and finishes it, so back from that list does not return here.
     */
    public final void openMultiUserScreen() {
        SharepreferenceDBHandler.setCurrentAppType(StringDecoder.decode("ScKit-8131288006f9c297beab20c7fedcb4f5", "ScKit-065926e2496b17cc"), this.context);
        startActivity(new Intent(this, MultiUserActivity.class));
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        finish();
    }

    /**
     * Clears the translucent status flag from KitKat on and, from Lollipop on, lets the window
     * draw the status bar with the primary dark colour.
     */
    public final void configureStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    @Override
    @SuppressLint("RtlHardcoded")
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        // A new StalkerSessionStore tied to this activity replaces any earlier static instance
        // before anything else runs; sendDeviceInfo later executes this instance.
        StalkerSessionStore.instance = new StalkerSessionStore(this);
        super.onCreate(savedInstanceState);
        clientSettings = new ClientSettings(context);
        String themeName = clientSettings.getLayoutType();
        // The layout type stored in ClientSettings picks between the TV layout and the regular
        // one; both must define the ids bound below.
        if(themeName.equals(AppConfig.TV_LAYOUT)){
            setContentView(R.layout.login_stalker_tv);
        }else{
            setContentView(R.layout.login_stalker);
        }

        ButterKnife.bind(this);
        // Version, OS, device name and session number are gathered only when no server URL field
        // is used, which is the configuration whose credential path goes through sendDeviceInfo.
        if (!AppConfig.serverUrlEnabled) {
            readAppVersion();
            readOsVersion();
            getDeviceName();
            generateSessionId();
        }
        // Must be assigned before initializeViews, which takes an editor from it without a null
        // check.
        this.mainPrefs = getSharedPreferences(StringDecoder.decode("ScKit-3ea01be9623f9be172c3a10c79250f711545bfded66bfb9f68f596e6acb27b7a", "ScKit-80f2358c016ffc65"), Context.MODE_PRIVATE);
        setupClickListeners();
        initializeViews();
        configureStatusBar();
        // The same decoded string serves as both the preferences file name and the key inside it.
        savedServer = context.getSharedPreferences(StringDecoder.decode("ScKit-3a7e58b0b26a9123f5272e6ab6fb6f26ad47bba1222eb51b618f72d7a2a8ffb5", "ScKit-80f2358c016ffc65"), Context.MODE_PRIVATE).getString(StringDecoder.decode("ScKit-3a7e58b0b26a9123f5272e6ab6fb6f26ad47bba1222eb51b618f72d7a2a8ffb5", "ScKit-80f2358c016ffc65"), StringDecoder.decode("ScKit-21cc9f9a5034597dd15e146203047f20", "ScKit-80f2358c016ffc65"));
        if(AppConfig.multiUserEnabled){
            nameInput.requestFocus();
        }
        // Each FocusAnimator keeps its own view and reacts according to that view's tag, so the
        // three buttons share one listener type.
        rl_connect_vpn.setOnFocusChangeListener(new FocusAnimator(rl_connect_vpn));
        rl_list_users.setOnFocusChangeListener(new FocusAnimator(rl_list_users));
        rl_bt_submit.setOnFocusChangeListener(new FocusAnimator(rl_bt_submit));
       // Builds the D-pad focus path: in multi-user mode left from submit or the server field
       // leads to the user list and right from the VPN button goes to the user list, otherwise the
       // user list is skipped.
       if (AppConfig.multiUserEnabled) {
            rl_bt_submit.setNextFocusLeftId(R.id.rl_list_users);
            if (AppConfig.serverUrlEnabled && serverUrlInput != null) {
                serverUrlInput.setNextFocusLeftId(R.id.rl_list_users);
            }
        } else {
            rl_bt_submit.setNextFocusLeftId(R.id.rl_connect_vpn);
        }
        if (AppConfig.multiUserEnabled) {
            rl_connect_vpn.setNextFocusRightId(R.id.rl_list_users);
        } else {
            rl_connect_vpn.setNextFocusRightId(R.id.rl_bt_submit);
        }
        rl_list_users.setNextFocusRightId(R.id.rl_bt_submit);
        intentAction = getIntent().getAction();
        // When started with a particular intent action the screen submits itself, filling a fixed
        // name first in multi-user mode, so no user input is needed.
        if (intentAction != null && intentAction.equalsIgnoreCase(StringDecoder.decode("ScKit-b8d48b7e127df02c5ce1e017871f6ebb", "ScKit-80f2358c016ffc65"))) {
            if (AppConfig.multiUserEnabled) {
                nameInput.setText(StringDecoder.decode("ScKit-b7d55267f441eb33d20c475a84999e08", "ScKit-80f2358c016ffc65"));
            }
            rl_bt_submit.performClick();
        }
    }

    /**
     * Reads the installed versionName; if the package lookup fails the trace is printed and
     * appVersion stays null.
     */
    public void readAppVersion() {
        try {
            this.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * D-pad up key releases are consumed and never reach the default handling; every other key
     * goes to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    /**
     * Each time the screen comes back, app and screen settings are checked again and the fade
     * transition is applied.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUtils.checkAppSettings(this.context);
        AppUtils.checkScreenSettings(this.context);
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    /**
     * A non-empty message is shown as is. An empty one falls back to the invalid-detail text for
     * direct MAC login or a fixed decoded text otherwise.
     */
    @Override
    public void onError(String message) {
        hideProgress();
        if (!message.equals("")) {
            AppUtils.showToast(this.context, message);
        } else if (AppConfig.directMacLogin) {
            Toast.makeText(this, getResources().getString(R.string.invalid_detail), Toast.LENGTH_SHORT).show();
        } else {
            AppUtils.showToast(this.context, StringDecoder.decode("ScKit-34437957a54fdd2df340c951e3fe5ba4ec6feb2a55a78230a8a3078d766fba748bd87cb24f3eac3202089bf61096a999", "ScKit-527b6c30fbc6efee"));
        }
    }

    /**
     * The message argument is not shown; the fixed invalid-server-URL text is used, and only when
     * a dialog exists.
     */
    @Override
    public void onServerError(String message) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            Toast.makeText(this, this.context.getResources().getString(R.string.invalid_server_url), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.show();
        }
    }

    /**
     * Dismiss errors are ignored so callers can call this at any time, even when the dialog was
     * never shown.
     */
    @Override
    public void hideProgress() {
        try {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * A missing callback, body or token ends the attempt with an error toast. Otherwise the token
     * is stored through SharepreferenceDBHandler before the profile request that needs it, and the
     * dialog stays up until onProfileReceived or an error callback hides it.
     */
    @Override
    public void onTokenReceived(StalkerTokenCallback stalkerTokenCallback) {
        if (stalkerTokenCallback == null || stalkerTokenCallback.getJs() == null || stalkerTokenCallback.getJs().getToken() == null) {
            AppUtils.showToast(this.context, StringDecoder.decode("ScKit-f0f694a587d3d3f1b6dfa704f387615e2beefbd4092c5023d8a1bf7cc1c6af7a", "ScKit-f1bff71dd8c8b56c"));
            hideProgress();
            return;
        }
        String token = stalkerTokenCallback.getJs().getToken();
        SharepreferenceDBHandler.setStalkerToken(token, this.context);
        if (this.loginPresenter != null) {
            try {
                this.loginPresenter.requestProfile(this.macAddress, token);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        AppUtils.showToast(this.context, StringDecoder.decode("ScKit-4e8fb2af841c10e45e5c512cda6dab5b2beefbd4092c5023d8a1bf7cc1c6af7a", "ScKit-f1bff71dd8c8b56c"));
        hideProgress();
    }

    /**
     * Does nothing when the callback is null, and rejects a profile without a body, without a
     * login value or with an empty id. A valid profile is written to the login preferences,
     * default values are seeded where none are stored, the user is added to the multi-user
     * database if new and made current, and the stored import status decides the next screen. The
     * nested try blocks swallow any exception, ending the method without a message.
     */
    @Override
    public void onProfileReceived(StalkerProfilesCallback stalkerProfileCallback) {
        String macKey = StringDecoder.decode("ScKit-93c608d684c8e97a940dd7b91a5987f8", "ScKit-f1bff71dd8c8b56c");
        String secondFlagKey = StringDecoder.decode("ScKit-7f7777bab9a20b0ba09351345c5d7d2f", "ScKit-f1bff71dd8c8b56c");
        String firstFlagKey = StringDecoder.decode("ScKit-c6e5e6e67b1b1ab40f3633cb347761ec", "ScKit-f1bff71dd8c8b56c");
        String importType = StringDecoder.decode("ScKit-f99a1828ce3d0e4b5e6b666bfaf676bf", "ScKit-f1bff71dd8c8b56c");
        String serverPrefsKey = StringDecoder.decode("ScKit-1847a7e0ce3c6bce150820dd01e4ea7c", "ScKit-f1bff71dd8c8b56c");
        String accountPrefsKey = StringDecoder.decode("ScKit-6200264b7e9283274686cf0f7e527e591122e496e00d2a8fc776c4de610c751c", "ScKit-63d49c6e8d5d18f6");
        String genrePrefsKey = StringDecoder.decode("ScKit-5178db6930fe6f3763c6580522e08fcc965f18d801c2bcb3648fe2702d2c0dfd", "ScKit-63d49c6e8d5d18f6");
        String categoryPrefsKey = StringDecoder.decode("ScKit-b161dc68f8614705a9f93591a90a10a3", "ScKit-63d49c6e8d5d18f6");
        String seriesPrefsKey = StringDecoder.decode("ScKit-763482092b83c81d325fbc4c354ad78a", "ScKit-63d49c6e8d5d18f6");
        String flagValue = StringDecoder.decode("ScKit-762e01ffb4243ef3ea8dfc187600bcb8", "ScKit-63d49c6e8d5d18f6");
        if (stalkerProfileCallback != null) {
            if (stalkerProfileCallback.getJs() == null || stalkerProfileCallback.getJs().getLogin() == null || stalkerProfileCallback.getJs().getId().equals("")) {
                hideProgress();
                AppUtils.showToast(this.context, StringDecoder.decode("ScKit-618cd0c25741f9fea42b0e1cce42395ff11da6453ed9e301f733d35d6f167223", "ScKit-527b6c30fbc6efee"));
                return;
            }
            try {
                // MAC, server URL, name, account data and two flag values are written together in
                // one apply.
                SharedPreferences.Editor editor = getSharedPreferences(StringDecoder.decode("ScKit-5b5d0e544fe128fa55536d52da769f96", "ScKit-63d49c6e8d5d18f6"), Context.MODE_PRIVATE).edit();
                editor.putString(firstFlagKey, flagValue);
                editor.putString(secondFlagKey, flagValue);
                editor.putString(macKey, this.macAddress);
                editor.putString(StringDecoder.decode("ScKit-4f6193f75b2abdabe5e75d58e9c4310c", "ScKit-63d49c6e8d5d18f6"), "");
                editor.putString(StringDecoder.decode("ScKit-38a40d36363f9a375036171d6c213423", "ScKit-63d49c6e8d5d18f6"), this.serverUrl);
                editor.putString(StringDecoder.decode("ScKit-7de42688d24dfef45a4050a57152b5ca", "ScKit-13a77679e6df4db9"), stalkerProfileCallback.getJs().getAccountData());
                editor.putString(StringDecoder.decode("ScKit-284e22c0aff47836e11de93cb6e3bd79", "ScKit-13a77679e6df4db9"), this.userName);
                editor.apply();
                this.seriesPrefs = this.context.getSharedPreferences(seriesPrefsKey, Context.MODE_PRIVATE);
                this.categoryPrefs = this.context.getSharedPreferences(categoryPrefsKey, Context.MODE_PRIVATE);
                this.genrePrefs = this.context.getSharedPreferences(genrePrefsKey, Context.MODE_PRIVATE);
                this.accountPrefs = this.context.getSharedPreferences(accountPrefsKey, Context.MODE_PRIVATE);
                this.serverPrefs = this.context.getSharedPreferences(serverPrefsKey, Context.MODE_PRIVATE);
                this.seriesEditor = this.seriesPrefs.edit();
                this.categoryEditor = this.categoryPrefs.edit();
                this.genreEditor = this.genrePrefs.edit();
                this.accountEditor = this.accountPrefs.edit();
                this.serverEditor = this.serverPrefs.edit();
                this.flagPrefs = this.context.getSharedPreferences(StringDecoder.decode("ScKit-68e6a0fe2230c805b3817ce340487332", "ScKit-13a77679e6df4db9"), Context.MODE_PRIVATE);
                this.flagEditor = this.flagPrefs.edit();
                if (this.flagEditor != null) {
                    this.flagEditor.putBoolean(StringDecoder.decode("ScKit-12b5117ba045ef4f01f88bb8396c1240", "ScKit-13a77679e6df4db9"), true);
                    this.flagEditor.apply();
                }
                // Each of the series, account, server, category and genre values is written only
                // when it is still empty, so values kept from an earlier login survive a new one.
                String seriesValue = this.seriesPrefs.getString(seriesPrefsKey, "");
                if (seriesValue != null && seriesValue.equals("")) {
                    this.seriesEditor.putString(seriesPrefsKey, StringDecoder.decode("ScKit-f0cafe613a520b4827ddb2ef6a8e4529", "ScKit-13a77679e6df4db9"));
                    this.seriesEditor.apply();
                }
                try {
                    String defaultPrefValue = StringDecoder.decode("ScKit-272469b2012a571e2a55b4cdd5a26c55", "ScKit-13a77679e6df4db9");
                    if (this.accountPrefs.getString(accountPrefsKey, "").equals("")) {
                        this.accountEditor.putString(accountPrefsKey, defaultPrefValue);
                        this.accountEditor.apply();
                    }
                    try {
                        if (this.serverPrefs.getString(serverPrefsKey, "").equals("")) {
                            this.serverEditor.putString(serverPrefsKey, defaultPrefValue);
                            this.serverEditor.apply();
                        }
                        // Here the default passed to getString is the category default rather than
                        // an empty string, so a missing key is left alone and only an explicitly
                        // stored empty value is replaced; with no key, getString returns the
                        // default and the comparison with "" fails.
                        if (this.categoryPrefs.getString(categoryPrefsKey, AppConfig.DEFAULT_CATEGORY_VALUE).equals("")) {
                            this.categoryEditor.putString(categoryPrefsKey, AppConfig.DEFAULT_CATEGORY_VALUE);
                            this.categoryEditor.apply();
                        }
                        if (this.genrePrefs.getString(genrePrefsKey, "").equals("")) {
                            this.genreEditor.putString(genrePrefsKey, StringDecoder.decode("ScKit-d595a823588d1da838d3b296f3271341", "ScKit-d9738cfc99c62586"));
                            this.genreEditor.apply();
                        }
                        AppConfig.stalkerLoginDone = true;
                        SharepreferenceDBHandler.setCurrentAppType(importType, this.context);
                        try {
                            // A user with this name, server URL, type and MAC is added only once;
                            // a repeat login with the same details skips the insert and the toast.
                            if (!this.multiUserDb.checkUserExists(this.userName, "", "", this.serverUrl, StringDecoder.decode("ScKit-9c696b9fdac3386840818dcf36027c4b", "ScKit-d9738cfc99c62586"), "", this.macAddress)) {
                                this.multiUserDb.addStalkerUser(this.userName, this.serverUrl, this.macAddress);
                                Toast.makeText(this.context, getResources().getString(R.string.user_added), Toast.LENGTH_SHORT).show();
                            }
                            SharedPreferences.Editor userEditor = this.context.getSharedPreferences(StringDecoder.decode("ScKit-04b4140462971ece797095b752453da33ebe394d50a608867dd72a0074bec4e8", "ScKit-d9738cfc99c62586"), Context.MODE_PRIVATE).edit();
                            userEditor.putString(StringDecoder.decode("ScKit-f2606ebab38fd50fa3e8b6ad03a3d29f", "ScKit-d9738cfc99c62586"), this.userName);
                            userEditor.putString(firstFlagKey, flagValue);
                            userEditor.putString(secondFlagKey, flagValue);
                            userEditor.putString(AppConfig.SERVER_URL_KEY, this.serverUrl);
                            userEditor.putString(macKey, this.macAddress);
                            userEditor.apply();
                            if (this.context != null) {
                                this.multiUserDb = new MultiUserDBHandler(this.context);
                                // The user id is looked up with the same fields used in the
                                // existence check, so it matches the row just found or added.
                                SharepreferenceDBHandler.setUserId(this.multiUserDb.getUserId(this.userName, "", "", this.serverUrl, StringDecoder.decode("ScKit-534fb784461cfbf87eab0034f500f53b", "ScKit-a71fe77525f717f2"), "", this.macAddress), this.context);
                            }
                            // The dialog is hidden before the navigation decision, so a status
                            // that matches no branch leaves the user on this screen with no
                            // dialog.
                            hideProgress();
                            int importCount = this.liveStreamDb.getImportStatusCount(importType);
                            String initialStatus = StringDecoder.decode("ScKit-632b432bbdaba4e4ccfce72bd5008b8f", "ScKit-a71fe77525f717f2");
                            String importCategory = StringDecoder.decode("ScKit-0ef76ea60903ac9b02383183378319b4", "ScKit-a71fe77525f717f2");
                            // The first login for this app type seeds one import-status row with
                            // the initial status and an empty date, so the lookup below always has
                            // a row to find.
                            if (importCount == 0) {
                                ArrayList<ImportStatusModel> arrayList = new ArrayList<>();
                                ImportStatusModel importStatusModel = new ImportStatusModel();
                                importStatusModel.setType(importCategory);
                                importStatusModel.setStatus(initialStatus);
                                importStatusModel.setDate("");
                                arrayList.add(0, importStatusModel);
                                this.liveStreamDb.addImportStatus(arrayList, importType);
                            }
                            ImportStatusModel statusModel = this.liveStreamDb.getImportStatus(importCategory);
                            if (statusModel != null) {
                                // An initial or second decoded status sends the user to the import
                                // screen; this activity is then finished, so back does not return
                                // to the login.
                                if (statusModel.getStatus() != null && statusModel.getStatus().equals(initialStatus)
                                        || statusModel.getStatus() != null && statusModel.getStatus().equals(StringDecoder.decode("ScKit-de179e0f7f3a79a2c32488b284606495", "ScKit-ab7e6e37ede39e18"))) {
                                    if (this.context != null) {
                                        this.context.startActivity(new Intent(this.context, ImportStalkerActivity.class));
                                        ((Activity) this.context).finish();
                                    }
                                } else if (statusModel.getStatus() == null || !statusModel.getStatus().equals(StringDecoder.decode("ScKit-5a743a59086e4d060dc019dd423ce8b2", "ScKit-ab7e6e37ede39e18"))) {
                                    if (statusModel.getStatus() != null && statusModel.getStatus().equals(StringDecoder.decode("ScKit-f522b0557f6ebf1095d0ef3c4386358e", "ScKit-ab7e6e37ede39e18")) && this.context != null) {
                                        this.context.startActivity(new Intent(this.context, NewDashboardActivity.class));
                                        ((Activity) this.context).finish();
                                    }
                                }
                            }
                        } catch (Exception e2) {
                        }
                    } catch (Exception e3) {
                    }
                } catch (Exception e4) {
                }
            } catch (Exception e5) {
            }
        }
    }

    /**
     * The content callbacks from StalkerViewCallbacks in this class have empty bodies; this screen
     * only acts on token, profile, activation and login results.
     */
    @Override
    public void onVodCategoriesFailed(String cats) {

    }

    @Override
    public void onVodCategoriesReceived(StalkerGetVodCategoriesCallback callbackVod) {

    }

    @Override
    public void onVodByCategoryFailed(String avail) {

    }

    /**
     * Handles the device report reply; only callType 1 is processed, and an unfetched reply shows
     * the could-not-connect text. The JSON is kept in the static ApiSession.response. If its
     * status field matches the decoded value, the portal address, account and time are stored, the
     * MAC is chosen, and the login continues only if the reply's hash matches the local one; a
     * different status shows the suspended text. JSON errors are only logged.
     */
    @Override
    public void onResponse(String details, int callType, boolean detailsFetched) {
        String hashSecret = StringDecoder.decode("ScSdx-2w8126ny6a834b36642163i0j87007z2", "ScKit-77c07a8c25fa499e");
        String serverUrlField = StringDecoder.decode("ScKit-3f1586e362960ed2a300bf868f81a5c2", "ScKit-77c07a8c25fa499e");
        if (detailsFetched) {
            if (callType == 1) {
                try {
                    ApiSession.response = new JSONObject(details);
                    if (ApiSession.response.getString(StringDecoder.decode("ScKit-5087dfefd5b2fa1a20546dbab5aa89df", "ScKit-77c07a8c25fa499e")).equalsIgnoreCase(StringDecoder.decode("ScKit-517cd2d852e06545a4bc2a89615ca2d8", "ScKit-77c07a8c25fa499e"))) {
                        portalServerUrl = ApiSession.response.getString(serverUrlField);
                        portalAccount = ApiSession.response.getString(StringDecoder.decode("ScKit-4ce02e85a2a67a0ad06520f17a42c24b", "ScKit-21ea3233c08da7fd"));
                        loginTimestamp = System.currentTimeMillis();
                        try {
                            if (AppConfig.activationCodeMode) {
                                // Activation-code mode has no typed MAC, so the stored address is
                                // used; otherwise the current field text is read again.
                                macAddress = SharepreferenceDBHandler.getMacAddress(context);
                            } else macAddress = macInput.getText().toString().trim();
                            DeviceInfo.saveServerData(this, ApiSession.response.optString(serverUrlField));
                            // The response is only trusted when its hash matches the one computed locally
                            expectedHash = md5Hex(ApiSession.response.optString(serverUrlField) + hashSecret + DeviceInfo.getSecretKey(this) + hashSecret + ApiSession.randomNumber);
                            // The local hash joins the server URL, the decoded secret, the device
                            // secret key, the secret again and ApiSession.randomNumber, the same
                            // number sent with the report, so a reply only matches the request it
                            // answers.
                            if (ApiSession.response.getString(StringDecoder.decode("ScKit-6e09c898400b65be58b1bb311dbdef44", "ScKit-21ea3233c08da7fd")).equalsIgnoreCase(expectedHash)) {
                                loginEditor.putString(AppConfig.SERVER_URL_KEY, DeviceInfo.getServerUrl(this));
                                loginEditor.apply();
                                appPrefsEditor.putString(AppConfig.SERVER_URL_KEY, DeviceInfo.getServerUrl(this));
                                appPrefsEditor.putString(StringDecoder.decode("ScKit-dda8e7fe5658f99f0ba5814c3b7e55ca", "ScKit-21ea3233c08da7fd"), macAddress);
                                appPrefsEditor.apply();
                                // Multi-user mode passes the lower-cased portal address through
                                // loginWithUser so it becomes the saved server URL; single-user
                                // mode requests the token with serverUrl left as it was.
                                if (AppConfig.multiUserEnabled) {
                                    loginWithUser(portalServerUrl.toLowerCase());
                                } else {
                                    loginPresenter.requestToken(macAddress);
                                }
                            } else {
                                hideProgress();
                                Toast.makeText(this, context.getResources().getString(R.string.could_not_connect), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        hideProgress();
                        Toast.makeText(this, context.getResources().getString(R.string.status_suspend), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(StringDecoder.decode("ScKit-3b2b190f84368f23af289408ea6a624b", "ScKit-21ea3233c08da7fd"), e.getMessage());
                }
            }
        } else {
            hideProgress();
            Toast.makeText(this, context.getResources().getString(R.string.could_not_connect), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLiveFavouriteSet(StalkerSetLiveFavCallback stalkerSetFavToStreamID, LiveAllDataRightSideAdapter.ViewHolder holder, String x, String y) {

    }

    /**
     * Both arguments are ignored; the activation result only moves the flow on to the signed
     * device report.
     */
    @Override
    public void onActivationResult(ActivationCallBack activationCallBack, String key) {
        sendDeviceInfo();
    }

    @Override
    public void onAllChannelsReceived(StalkerGetAllChannelsCallback stalker_getAllChannelsCallback) {

    }

    @Override
    public void onAllChannelsFailed(String channels) {

    }

    /**
     * A null text falls back to a fixed decoded message; either way the dialog is hidden first.
     */
    @Override
    public void onLoginFailed(String s) {
        hideProgress();
        if (s != null) {
            AppUtils.showToast(this.context, s);
        } else {
            AppUtils.showToast(this.context, StringDecoder.decode("ScKit-41e41292a844da529255fa3548eb6686ef9af173b839a76213e938ec1412146d09bb125eb44da8f60b6160332362528a", "ScKit-527b6c30fbc6efee"));
        }
    }

    @Override
    public void onSeriesFavouriteSet(StalkerSetLiveFavCallback stalkerSetFavToSeriesID, SeriesAllDataRightSideAdapter.ViewHolder seriesHolder, int position) {

    }

    @Override
    public void onVodByCategoryReceived(StalkerGetVODByCatCallback callbackVod) {

    }

    /**
     * The error code is not used; every failure shows the same could-not-connect text.
     */
    @Override
    public void onFailure(int code) {
        if (this.context != null) {
            hideProgress();
            Toast.makeText(this, this.context.getResources().getString(R.string.could_not_connect), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSeriesCategoriesFailed(String cats) {

    }

    @Override
    public void onAdReceived(StalkerGetAdCallback adsUrlCallback, int id) {

    }

    @Override
    public void onVodFavouriteSet(StalkerSetLiveFavCallback stalkerSetFavToFavouriteID, VodAllDataRightSideAdapter.ViewHolder vodHolder, int position) {

    }

    @Override
    public void onSeriesFavouriteUpdated(SeriesAllDataRightSideAdapter.ViewHolder holder, int position) {

    }

    @Override
    public void onAdFailed(String advertisingId) {

    }

    @Override
    public void onSeriesCategoriesReceived(StalkerGetSeriesCategoriesCallback seriesCallback) {

    }

    @Override
    public void onLiveFavIdsReceived(StalkerLiveFavIdsCallback stalkerLiveFavIdsCallback) {

    }

    @Override
    public void onGenresReceived(StalkerGetGenresCallback callbackGenres) {

    }

    @Override
    public void onGenresFailed(String cats) {

    }

    @Override
    public void onVodFavouriteUpdated(VodAllDataRightSideAdapter.ViewHolder holder, int position) {

    }

    /**
     * Probes network access off the main thread before the device report is sent, and decides on
     * the main thread in onPostExecute what happens next.
     */
    @SuppressLint("StaticFieldLeak")
    public class ConnectivityCheckTask extends AsyncTask<Void, Boolean, Boolean> {
        /**
         * Sends a HEAD request to a fixed public address and returns true only for HTTP 200; any
         * other code or any exception, including a timeout, counts as offline.
         */
        @Override
        public Boolean doInBackground(Void... p1) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL("http://www.google.com").openConnection();
                connection.setRequestMethod("HEAD");
                // Connect and read each wait at most 1500 ms, so an unreachable network fails
                // after about 1.5 s per blocking step instead of hanging.
                connection.setReadTimeout(1500);
                connection.setConnectTimeout(1500);
                return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } catch (Exception e) {
                Log.e("LOG_TAG", e.toString());
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Online in activation-code mode creates a LoginModel for this activity; online in
            // credential mode goes straight to sendDeviceInfo.
            if (result) {
                if (AppConfig.activationCodeMode) {
                    loginModel = new LoginModel(LoginActivityStalker.this, context);
                } else {
                    sendDeviceInfo();
                }
            } else {
                // Offline shows a dialog that cannot be cancelled; its try-again button dismisses
                // it and runs the whole submit again.
                hideProgress();
                Dialog dialog = new NoInternetDialog((Activity) context);
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    /**
     * nextInt(8378600) gives 0 to 8378599, so adding 10000 yields 10000 to 8388599, always at
     * least five digits. Called only from onCreate, so every submit from this activity instance
     * reuses the same value.
     */
    public void generateSessionId() {
        sessionNumber = new SecureRandom().nextInt(8378600) + 10000;
        ApiSession.randomNumber = String.valueOf(sessionNumber);
    }

    // Sends the device details together with an MD5 signature of them
    public void sendDeviceInfo() {
        // The signed string joins client key, secret key, session number, app version, device name
        // and OS version with decoded separators in a fixed order. The fields come from onCreate;
        // a null appVersion or osVersion is appended as the text "null".
        StringBuilder sb = new StringBuilder();
        sb.append(DeviceInfo.getClientKey(this));
        sb.append(StringDecoder.decode("ScKit-723e4df4332c6e9425e6fecc9ab44da2", "ScKit-80f2358c016ffc65"));
        sb.append(DeviceInfo.getSecretKey(this));
        sb.append(StringDecoder.decode("ScKit-84368e82fd5f420638fcf8ff322dcabf", "ScKit-80f2358c016ffc65"));
        sb.append(ApiSession.randomNumber);
        String divider = StringDecoder.decode("ScKit-02a3a430a19bb6d7cea26057f8cdf315", "ScKit-80f2358c016ffc65");
        sb.append(divider);
        sb.append(appVersion);
        sb.append(StringDecoder.decode("ScKit-41d90eb1a93145de3cd04c7ebc1cc15d", "ScKit-80f2358c016ffc65"));
        sb.append(getDeviceName());
        sb.append(divider);
        sb.append(osVersion);
        deviceHash = md5Hex(sb.toString());
        // The parameter list is replaced on every call, so retries do not pile up old entries. It
        // carries ten name-value pairs, including the client key, the hash, the session number and
        // the device details; the secret key goes only into the hash.
        StalkerSessionStore.params = new ArrayList<>();
        StalkerSessionStore.params.add(StalkerSessionStore.createParam(StringDecoder.decode("ScKit-a80de5abd58d1377ca96718f496153d0", "ScKit-e53023170a804030"), StringDecoder.decode("ScKit-4e4ff0507235e80fec809411464859ff", "ScKit-e53023170a804030")));
        StalkerSessionStore.params.add(StalkerSessionStore.createParam(StringDecoder.decode("ScKit-c40943316e81689ba336a17b0bf524ca", "ScKit-e53023170a804030"), DeviceInfo.getClientKey(this)));
        StalkerSessionStore.params.add(StalkerSessionStore.createParam(StringDecoder.decode("ScKit-72aea478ecbf4849e27a50b19c5b5eda", "ScKit-e53023170a804030"), deviceHash));
        StalkerSessionStore.params.add(StalkerSessionStore.createParam(StringDecoder.decode("ScKit-873b8f9be05310f95d5e39c406416a11", "ScKit-e53023170a804030"), ""));
        StalkerSessionStore.params.add(StalkerSessionStore.createParam(StringDecoder.decode("ScKit-b9fdd543c7822f723acabb5667d493b5", "ScKit-e53023170a804030"), StringDecoder.decode("ScKit-e1898172f759cc08a8ec3fe6848ec38a", "ScKit-e53023170a804030")));
        StalkerSessionStore.params.add(StalkerSessionStore.createParam(StringDecoder.decode("ScKit-8d06b36479e7bc7f30035fbf8498b7ec", "ScKit-e53023170a804030"), ApiSession.randomNumber));
        StalkerSessionStore.params.add(StalkerSessionStore.createParam(StringDecoder.decode("ScKit-fc1f6a6ff6f476fefb8f9ae51ac2b513", "ScKit-e53023170a804030"), appVersion));
        StalkerSessionStore.params.add(StalkerSessionStore.createParam(StringDecoder.decode("ScKit-4900ff946b478d379b8e85e17e503be5", "ScKit-e53023170a804030"), StringDecoder.decode("ScKit-5359914614cf0864fc12d3ac3952d23c", "ScKit-e53023170a804030")));
        StalkerSessionStore.params.add(StalkerSessionStore.createParam(StringDecoder.decode("ScKit-78cb660dc1afdfd098d69f223f10ac27", "ScKit-e53023170a804030"), getDeviceName()));
        StalkerSessionStore.params.add(StalkerSessionStore.createParam(StringDecoder.decode("ScKit-a2b302043aee0b0935e6ebb251b1b010", "ScKit-e53023170a804030"), osVersion));
        // Runs the store instance created in onCreate with this activity as its ResultCallback.
        StalkerSessionStore.instance.execute(this);
    }

    /**
     * Focus listener for the three login buttons: it picks the drawables, text colour and scale to
     * change from the watched view's tag, not from the view passed to onFocusChange.
     */
    public class FocusAnimator implements View.OnFocusChangeListener {
        public final View view;

        public FocusAnimator(View view) {
            this.view = view;
        }


        @Override
        @SuppressLint("ResourceType")
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // In this branch hasFocus is always true, so the target scale is 1.15.
                float targetScale = hasFocus ? 1.15f : 1.0f;
                try {
                    Log.e("id is", view.getTag() + "");
                    // A view without a tag throws here; the catch only prints the trace, so that
                    // view gets no focus styling.
                    if (view.getTag().equals("3")) {
                        // The tag "3" moves the cursor to the end of the server URL field when it
                        // gains focus.
                        serverUrlInput.setSelection(serverUrlInput.length());
                    } else if (view.getTag().equals("rl_list_users")) {
                        rl_list_users.setBackgroundResource(R.drawable.login_btn_focused);
                        iv_list_users.setImageResource(R.drawable.login_icon2_focused);
                        tv_list_users.setTextColor(getContext(LoginActivityStalker.this).getResources().getColor(R.color.white));
                        animateScaleX(targetScale);
                        animateScaleY(targetScale);
                    }else   if (view.getTag().equals("rl_connect_vpn")) {
                        rl_connect_vpn.setBackgroundResource(R.drawable.login_btn_focused);
                        iv_connect_vpn.setImageResource(R.drawable.login_icon1_focused);
                        tv_vpn_con.setTextColor(getContext(LoginActivityStalker.this).getResources().getColor(R.color.white));
                        animateScaleX(targetScale);
                        animateScaleY(targetScale);
                    }else if (view.getTag().equals("rl_bt_submit")) {
                        // The submit button changes background and text colour but is not scaled,
                        // unlike the two side buttons.
                        rl_bt_submit.setBackgroundResource(R.drawable.box_focused);
                        tv_add_user.setTextColor(getContext(LoginActivityStalker.this).getResources().getColor(R.color.white));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!hasFocus) {
                // In this branch hasFocus is always false, so the target is 1.0 and the button
                // returns to normal size over 150 ms.
                float targetScale = hasFocus ? 1.09f : 1.0f;
                animateScaleX(targetScale);
                animateScaleY(targetScale);
                animateAlpha(hasFocus);
                // Each restore branch checks the view and tag for null first, so an untagged view
                // only has its scale animated back.
                if (view != null && view.getTag() != null && view.getTag().equals("rl_list_users")) {
                    rl_list_users.setBackgroundResource(R.drawable.login_btn_unfocused);
                    iv_list_users.setImageResource(R.drawable.login_icon2_unfocused);
                    tv_list_users.setTextColor(getContext(LoginActivityStalker.this).getResources().getColor(R.color.black));
                }else if (view != null && view.getTag() != null && view.getTag().equals("rl_connect_vpn")) {
                    rl_connect_vpn.setBackgroundResource(R.drawable.login_btn_unfocused);
                    iv_connect_vpn.setImageResource(R.drawable.login_icon1_unfocused);
                    tv_vpn_con.setTextColor(getContext(LoginActivityStalker.this).getResources().getColor(R.color.black));
                }else if (view != null && view.getTag() != null && view.getTag().equals("rl_bt_submit")) {
                    rl_bt_submit.setBackgroundResource(R.drawable.box_unfocused);

                    tv_add_user.setTextColor(getContext(LoginActivityStalker.this).getResources().getColor(R.color.black));
                }

            }
        }
        /**
         * Animates the watched view's horizontal scale to the given value over 150 ms; the Y
         * version below does the same on the vertical axis.
         */
        public final void animateScaleX(float scale) {
            ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(view, "scaleX", scale);
            scaleAnimator.setDuration(150);
            scaleAnimator.start();
        }

        public final void animateScaleY(float scale) {
            ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(view, "scaleY", scale);
            scaleAnimator.setDuration(150);
            scaleAnimator.start();
        }

        /**
         * Fades to alpha 0.6 only when given true; with false, as passed from the blur branch, the
         * method changes nothing.
         */
        public final void animateAlpha(boolean hasFocus) {
            if (hasFocus) {
                float alpha = hasFocus ? 0.6f : 0.5f;
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", alpha);
                alphaAnimator.setDuration(150);
                alphaAnimator.start();
            }
        }
    }

    /**
     * Dialog shown when the connectivity check fails, with a try-again button that repeats the
     * submit and a close button that only dismisses.
     */
    public class NoInternetDialog extends Dialog implements View.OnClickListener {
        public Activity activity;
        public TextView closeButton;
        public LinearLayout noLayout;
        public TextView tryAgainButton;
        public LinearLayout yesLayout;

        public NoInternetDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Uses the same layout-type setting as the activity, so TV and regular layouts stay
            // matched.
            String themeName = getClientSettings(LoginActivityStalker.this).getLayoutType();
            if(themeName.equals(AppConfig.TV_LAYOUT)){
                setContentView(R.layout.custom_internet_not_working_layout_tv);
            }else{
                setContentView(R.layout.custom_internet_not_working_layout);
            }
            this.tryAgainButton = findViewById(R.id.btn_try_again);
            this.closeButton = findViewById(R.id.btn_close);
            this.yesLayout = findViewById(R.id.ll_yes_button_main_layout);
            this.noLayout = findViewById(R.id.ll_no_button_main_layout);
            this.tryAgainButton.setOnClickListener(this);
            this.closeButton.setOnClickListener(this);
            // Each button gets its own focus listener that highlights the matching surrounding
            // layout.
            this.tryAgainButton.setOnFocusChangeListener(new ButtonFocusListener(tryAgainButton));
            this.closeButton.setOnFocusChangeListener(new ButtonFocusListener(closeButton));
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close:
                    try {
                        dismiss();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                case R.id.btn_try_again:
                    try {
                        // Dismisses first so the new attempt's progress dialog is not shown behind
                        // this one, then repeats attemptLogin with the current field values.
                        dismiss();
                        onSubmitClicked(LoginActivityStalker.this);
                        return;
                    } catch (Exception e2) {
                        return;
                    }
                default:
                    return;
            }
        }

        /**
         * Maps tag "1" to the try-again layout and tag "2" to the close layout, switching between
         * the highlighted and dark backgrounds as focus comes and goes.
         */
        class ButtonFocusListener implements View.OnFocusChangeListener {
            public View view;

            public ButtonFocusListener(View view) {
                this.view = view;
            }

            @SuppressLint("ResourceType")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (view != null && view.getTag() != null && view.getTag().equals("1")) {
                        yesLayout.setBackgroundResource(R.drawable.blue_btn_effect);
                    }
                    if (view != null && view.getTag() != null && view.getTag().equals("2")) {
                        noLayout.setBackgroundResource(R.drawable.blue_btn_effect);
                    }
                } else if (!hasFocus) {
                    if (view != null && view.getTag() != null && view.getTag().equals("1")) {
                        yesLayout.setBackgroundResource(R.drawable.black_button_dark);
                    }
                    if (view != null && view.getTag() != null && view.getTag().equals("2")) {
                        noLayout.setBackgroundResource(R.drawable.black_button_dark);
                    }
                }
            }
        }
    }

    // Rejects input that contains surrogate characters such as emoji
    public static InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning "" throws away the whole inserted span if any single character in it is a
            // surrogate, so pasting "ab" followed by an emoji inserts nothing; returning null
            // keeps the input unchanged.
            for (int index = start; index < end; index++) {
                if (Character.getType(source.charAt(index)) == Character.SURROGATE) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * Static entry points used by the click listeners and the no-internet dialog; they forward to
     * the instance methods of the given activity.
     */
    public static void onSubmitClicked(LoginActivityStalker activityCtrl) {
        activityCtrl.attemptLogin();
    }

    public static void onListUsersClicked(LoginActivityStalker activityCtrl) {
        activityCtrl.openMultiUserScreen();
    }

    public static void reloadLoginMode(LoginActivityStalker activityCtrl) {
        activityCtrl.initializeViews();
    }

    /**
     * Sets the back-press flag on the given activity and returns the value that was set.
     */
    public static boolean setExitPending(LoginActivityStalker activityCtrl, boolean pending) {
        activityCtrl.exitPending = pending;
        return pending;
    }

    /**
     * Stores the model on the given activity and returns the same object so the call can be used
     * inline.
     */
    public static LoginModel setLoginModel(LoginActivityStalker loginActivity, LoginModel loginModel) {
        loginActivity.loginModel = loginModel;
        return loginModel;
    }

    public static ClientSettings getClientSettings(LoginActivityStalker loginActivity) {
        return loginActivity.clientSettings;
    }

    /**
     * Returns the context field, which onCreate sets to the activity itself.
     */
    public static Context getContext(LoginActivityStalker loginActivity) {
        return loginActivity.context;
    }

}
