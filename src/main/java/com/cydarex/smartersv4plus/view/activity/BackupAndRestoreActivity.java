/*
 * Backs up the app's favourites, watch history and player settings to cloud storage through
 * Amplify, and restores them from it, with both directions guarded by a user-chosen PIN. A backup
 * runs through the PIN prompt, UploadBackupTask, createBackupArchive, listCloudBackups and
 * onCloudListResult, and ends in either an upload or a remove followed by an upload. A restore
 * runs through the PIN prompt, an Amplify download, DownloadBackupTask and restoreBackup. The
 * shared fields pin, message, backupFolder and isDeleteAndUpload carry state from one step to the
 * next. Every outcome sets message and sends what = 1 to mHandler, which shows a ResponseDialog on
 * the main thread.
 */
package com.cydarex.smartersv4plus.view.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amplifyframework.core.Amplify;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.options.StorageDownloadFileOptions;
import com.amplifyframework.storage.result.StorageListResult;
import com.amplifyframework.storage.result.StorageRemoveResult;
import com.amplifyframework.storage.result.StorageUploadFileResult;
import com.cydarex.smartersv4plus.R;
import com.cydarex.smartersv4plus.model.FavouriteDBModel;
import com.cydarex.smartersv4plus.model.LiveStreamsDBModel;
import com.cydarex.smartersv4plus.model.callback.GetEpisdoeDetailsCallback;
import com.cydarex.smartersv4plus.model.database.DatabaseHandler;
import com.cydarex.smartersv4plus.model.database.LiveStreamDBHandler;
import com.cydarex.smartersv4plus.model.database.RecentWatchDBHandler;
import com.cydarex.smartersv4plus.model.database.SeriesRecentWatchDatabase;
import com.cydarex.smartersv4plus.model.database.SharepreferenceDBHandler;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import iptv.player.core.helper.common.AppConfig;
import iptv.player.core.helper.common.AppUtils;
import iptv.player.core.view.settings.store.ClientSettings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

import stringprotect.runtime.codec.text.core.decoder.StringDecoder;

public class BackupAndRestoreActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.appbar_toolbar)
    public AppBarLayout appbarToolbar;
    @BindView(R.id.bt_save_changes)
    public Button btSaveChanges;
    @BindView(R.id.btn_back_playerselection)
    public Button btnBackPlayerselection;
    @BindView(R.id.date)
    public TextView date;
    @BindView(R.id.time)
    public TextView time;
    @BindView(R.id.logo)
    public ImageView logo;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    /**
     * Assigned to this activity at the very start of onCreate. Later code casts it back to
     * Activity and to BackupAndRestoreActivity, so it must stay the activity itself and never the
     * application context.
     */
    public Context appContext;
    /**
     * The clock thread. It is null until onCreate starts it, is interrupted in onPause, and is
     * replaced in onResume once the old thread has stopped.
     */
    public Thread updateThread = null;
    /**
     * These four database handlers are opened once in initDatabases. createBackupArchive only
     * reads from them, while restoreBackup clears their tables and refills them.
     */
    public DatabaseHandler fullManager;
    public LiveStreamDBHandler fullLiveStreamDBHandler;
    public RecentWatchDBHandler fullRecentWatchDBHandler;
    public SeriesRecentWatchDatabase fullSeriesWatchDB;
    /**
     * Holds whichever PIN popup was shown last. Both prompt methods overwrite it, and their close
     * and save buttons dismiss the popup through this field.
     */
    public PopupWindow passwordPopupWindow;
    /**
     * Point at the save and close buttons of the most recent popup. Each prompt reassigns them
     * before attaching its own listeners.
     */
    public Button mAddButton;
    public Button mCloseButton;
    /**
     * Filled from sharedPreferences in listCloudBackups and read again in onCloudListResult to
     * build the backup file name, so listing must run before the list result is handled.
     */
    public String selectedUsername = "";
    public String selectedIpAddress = "";
    /**
     * Cloud folder prefix for uploads, set to a hash of the username and the address in
     * listCloudBackups. uploadAfterRemove relies on it still holding that value.
     */
    public String backupFolder = "";
    public SharedPreferences sharedPreferences;
    /**
     * Outcome code that ResponseDialog.onCreate reads. Whichever step finishes last writes it and
     * then triggers the dialog through mHandler. The dialog reads this field, not the obj carried
     * by the Message, so the field must be set before the message is sent.
     */
    public String message = "";
    public ClientSettings clientSettings;
    /**
     * PIN from the last accepted prompt. It stays empty until a validatePin call succeeds, and it
     * feeds the hashed file name used for both upload and download.
     */
    public String pin = "";
    /**
     * True only in the new-PIN flow. It makes onCloudListResult remove the existing cloud backup
     * before uploading, and that method clears the flag when it takes this path.
     */
    public boolean isDeleteAndUpload = false;
    /**
     * Built on the main looper, so messages sent from AsyncTask callbacks or storage callbacks
     * still show the dialog on the UI thread.
     */
    public Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ClientSettings and initDatabases both use appContext, so it is assigned before either of
        // them runs.
        appContext = this;
        super.onCreate(savedInstanceState);
        clientSettings = new ClientSettings(appContext);
        // The TV and phone layouts are separate resources. Each must contain the ids that
        // ButterKnife binds and that findViewById looks up in this class.
        setContentView(clientSettings.getDeviceType().equals(AppConfig.DEVICE_TYPE_TV) ? R.layout.activity_backup_and_restore_tv : R.layout.activity_backup_and_restore);
        // Binding has to follow setContentView, because ButterKnife resolves ids in the inflated
        // layout. initFocusListeners below depends on the buttons bound here.
        ButterKnife.bind(this);
        initDatabases();
        initFocusListeners();
        try {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message inputMessage) {
                    // Only what == 1 is handled, and it shows a ResponseDialog whose text depends
                    // on the message field at that moment. Any other code is ignored.
                    switch (inputMessage.what) {
                        case 1:
                            new ResponseDialog((Activity) appContext).show();
                            break;
                        default:
                            break;
                    }
                }
            };
        } catch (Exception e) {
        }
        // Clears the translucent status bar and colours it first; the FLAG_FULLSCREEN set just
        // below then hides the status bar on top of that.
        setupWindowFlags();
        setSupportActionBar(findViewById(R.id.toolbar));

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // On a fresh instance updateThread is always null, so a clock thread starts here.
        // onResume, which runs next, finds that thread alive and does not start a second one.
        if (updateThread == null || !updateThread.isAlive()) {

            ClockTickRunnable clockTickRunnable = new ClockTickRunnable();
            updateThread = new Thread(clockTickRunnable);
            updateThread.start();

        }
        // Tapping the header title is routed to onClick, which opens the dashboard.
        findViewById(R.id.tv_header_title).setOnClickListener(this);
        logo.setOnClickListener(v -> {
            AppUtils.onLogoClick(appContext);
        });
    }

    /**
     * On KitKat and later this removes the translucent status bar flag. On Lollipop and later it
     * also lets the window draw the status bar background in colorPrimaryDark. Older versions skip
     * both steps.
     */
    public final void setupWindowFlags() {
        Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    /**
     * Attaches the scale-and-highlight focus effect to the two bound buttons and gives the save
     * button initial focus. The null checks cover layouts in which a button field stays unbound.
     */
    public final void initFocusListeners() {
        if (btSaveChanges != null) {
            btSaveChanges.setOnFocusChangeListener(new FocusScaleListener(btSaveChanges));
            // Set focus on the save button by default
            btSaveChanges.requestFocus();
            // Also takes focus while the window is in touch mode, so the save button's focus
            // highlight appears on first display and not only after D-pad navigation.
            btSaveChanges.requestFocusFromTouch();
        }
        if (btnBackPlayerselection != null) {
            btnBackPlayerselection.setOnFocusChangeListener(new FocusScaleListener(btnBackPlayerselection));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause interrupts the clock, so returning to the screen restarts it. The isAlive check
        // prevents a second thread when the old one has not exited yet.
        if (updateThread == null || !updateThread.isAlive()) {

            ClockTickRunnable clockTickRunnable = new ClockTickRunnable();
            updateThread = new Thread(clockTickRunnable);
            updateThread.start();

        }
        AppUtils.onResumeCheck(appContext);
        AppUtils.onResumeRefresh(appContext);
    }

    /**
     * Called once a second from the clock thread. All view updates are posted through
     * runOnUiThread because views may only be changed on the main thread. The null checks cover
     * layouts without date or time views, and any formatting error only skips that one tick.
     */
    public void updateClock() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Calendar cal = Calendar.getInstance();
                    // Date.toString yields the fixed pattern "EEE MMM dd HH:mm:ss zzz yyyy", and
                    // that string is the input AppUtils.formatDate receives.
                    String todayDateTime = cal.getTime().toString();

                    String currentLocalTime = AppUtils.getCurrentTime(appContext);
                    String formattedDate = AppUtils.formatDate(todayDateTime);
                    if (BackupAndRestoreActivity.this.time != null) {
                        BackupAndRestoreActivity.this.time.setText(currentLocalTime);
                    }
                    if (BackupAndRestoreActivity.this.date != null) {
                        BackupAndRestoreActivity.this.date.setText(formattedDate);
                    }
                } catch (Exception e){}
            }
        });
    }

    /**
     * Splits on a fixed delimiter, which String.split treats as a regular expression, and returns
     * the last piece. For A<d>B<d>C it returns C. For A<d>B<d> it returns B, because split drops
     * trailing empty strings. A path made only of delimiters yields no pieces and returns an empty
     * string. zipPath uses the result to name its single entry when given a plain file.
     */
    public String getLastPathSegment(String path) {
        String segments[] = path.split(StringDecoder.decode("ScKit-f9f2e06c00f1e528060ed4851716512e", "ScKit-7bd2c70c17feb8b1"));
        if (segments.length == 0)
            return "";
        return segments[segments.length - 1];
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Interrupting wakes the clock thread from its sleep. ClockTickRunnable then sets the
            // flag again and its loop ends, so the clock does not run while the screen is hidden.
            if (updateThread != null && updateThread.isAlive()) {
                updateThread.interrupt();
            }
        } catch (Exception e){}
    }

    @Override
    public void onClick(View v) {
        // Only the header title registers this listener. It opens the dashboard on top of this
        // screen without finishing it.
        switch (v.getId()) {
            case R.id.tv_header_title:
                startActivity(new Intent(this, NewDashboardActivity.class));
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                break;
        }
    }

    /**
     * Ticks the clock once a second until its thread is interrupted. It runs on its own thread and
     * leaves all view work to updateClock.
     */
    public class ClockTickRunnable implements Runnable {
        @Override
        public void run() {
            // The interrupt flag is the only way out of the loop. Thread.sleep clears the flag
            // when it throws, so the catch sets it again; without that, the loop would keep
            // running after onPause. If the interrupt arrives while updateClock is running, the
            // next sleep throws at once and takes the same path.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    updateClock();
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Result popup shown by mHandler after every backup, restore or cloud step. Its title, icon
     * and buttons depend on the outer message field at the moment onCreate runs.
     */
    public class ResponseDialog extends Dialog implements View.OnClickListener {
        public TextView okBtn, btnForgotPin;
        public Activity activity;
        public TextView title;
        public ImageView ivImage;
        public LinearLayout llForgotPinButton;
        public LinearLayout llOkButton;

        /**
         * The activity is stored so the dialog is attached to this screen's window.
         */
        public ResponseDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The TV and phone variants are separate layouts, and both must contain every id
            // looked up below or the later calls on those views fail.
            if (clientSettings.getDeviceType().equals(AppConfig.DEVICE_TYPE_TV)) {
                setContentView(R.layout.custom_s3_response_layout_tv);
            } else {
                setContentView(R.layout.custom_s3_response_layout);
            }
            okBtn = findViewById(R.id.btn_ok);
            btnForgotPin = findViewById(R.id.btn_forgot_pin);
            llForgotPinButton = findViewById(R.id.ll_forgot_pin_button_main_layout);
            llOkButton = findViewById(R.id.ll_ok_button_main_layout);
            title = findViewById(R.id.tv_title);
            ivImage = findViewById(R.id.iv_image);
            // Only the values compared here get their own text. "uploaded" and "downloaded" show
            // success. "error3" reports a wrong PIN and is the only case that shows the forgot-PIN
            // button. "405", set when a download fails, shows the download text followed by the
            // code. Any other value, including "restore failed" from DownloadBackupTask, shows the
            // upload-error text with that value appended.
            if (message != null && message.equals("uploaded")) {
                llForgotPinButton.setVisibility(View.GONE);
                title.setText(getResources().getString(R.string.backup_uploaded_successfully));
                ivImage.setImageResource(R.drawable.green_tick);
            } else if (message != null && message.equals("downloaded")) {
                try {
                    Log.e("honey", "restart your application");
                    llForgotPinButton.setVisibility(View.GONE);
                    title.setText(getResources().getString(R.string.backup_downloaded_successfully));
                    ivImage.setImageResource(R.drawable.green_tick);
                } catch (Exception e){}
            } else if (message != null && message.equals("error3")) {
                llForgotPinButton.setVisibility(View.VISIBLE);
                title.setText(getResources().getString(R.string.backup_pin_incorrect));
                ivImage.setImageResource(R.drawable.warning_icon);
            } else if (message != null && message.equals("405")) {
                llForgotPinButton.setVisibility(View.GONE);
                title.setText(getResources().getString(R.string.backup_pin_incorrect_while_downloading) + " " + message);
                ivImage.setImageResource(R.drawable.warning_icon);
            } else {
                llForgotPinButton.setVisibility(View.GONE);
                title.setText(getResources().getString(R.string.error_uploading_backup) + " " + message);
                ivImage.setImageResource(R.drawable.warning_icon);
            }
            // Both buttons use this dialog's onClick, which tells them apart by view id.
            okBtn.setOnClickListener(this);
            btnForgotPin.setOnClickListener(this);
            okBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @SuppressLint("ResourceType")
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        // The wrapper to highlight is picked by the focused view's tag: "1" for
                        // llForgotPinButton and "2" for llOkButton. Untagged views change nothing.
                        if (view != null && view.getTag() != null && view.getTag().equals("1")) {
                            llForgotPinButton.setBackgroundResource(R.drawable.blue_btn_effect);
                        } else if (view != null && view.getTag() != null && view.getTag().equals("2")) {
                            llOkButton.setBackgroundResource(R.drawable.blue_btn_effect);
                        }

                    } else {
                        if (view != null && view.getTag() != null && view.getTag().equals("1")) {
                            llForgotPinButton.setBackgroundResource(R.drawable.black_button_dark);
                        } else if (view != null && view.getTag() != null && view.getTag().equals("2")) {
                            llOkButton.setBackgroundResource(R.drawable.black_button_dark);
                        }
                    }
                }
            });
            // Uses the same tag-driven highlight as okBtn's listener, so either button may carry
            // either tag.
            btnForgotPin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @SuppressLint("ResourceType")
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        if (view != null && view.getTag() != null && view.getTag().equals("1")) {
                            llForgotPinButton.setBackgroundResource(R.drawable.blue_btn_effect);
                        } else if (view != null && view.getTag() != null && view.getTag().equals("2")) {
                            llOkButton.setBackgroundResource(R.drawable.blue_btn_effect);
                        }

                    } else {
                        if (view != null && view.getTag() != null && view.getTag().equals("1")) {
                            llForgotPinButton.setBackgroundResource(R.drawable.black_button_dark);
                        } else if (view != null && view.getTag() != null && view.getTag().equals("2")) {
                            llOkButton.setBackgroundResource(R.drawable.black_button_dark);
                        }
                    }
                }
            });

        }

        @Override
        public void onClick(View v) {
            // OK only closes the dialog. Forgot-PIN closes it and opens the new-PIN prompt; that
            // case has no break and falls into default, which only breaks.
            switch (v.getId()) {
                case R.id.btn_ok:
                    try {
                        dismiss();
                    } catch (Exception e){}
                    break;
                case R.id.btn_forgot_pin:
                    try {
                        dismiss();
                        // appContext is the activity itself, so this cast holds. The prompt then
                        // sets isDeleteAndUpload and uploads again under the new PIN.
                        showSetNewPinPrompt((BackupAndRestoreActivity) appContext);
                    } catch (Exception e){}
                default:
                    break;
            }
        }
    }

    /**
     * Runs from onCreate before any backup or restore step, and every later step assumes these
     * handlers and sharedPreferences are already set.
     */
    public final void initDatabases() {
        fullManager = new DatabaseHandler(appContext);
        fullLiveStreamDBHandler = new LiveStreamDBHandler(appContext);
        fullRecentWatchDBHandler = new RecentWatchDBHandler(appContext);
        fullSeriesWatchDB = new SeriesRecentWatchDatabase(appContext);
        // Private app preferences. listCloudBackups reads the account username and address from
        // here, and the download branch of showPinPrompt reads the username and server address.
        sharedPreferences = getSharedPreferences(StringDecoder.decode("ScKit-92ca0fa4b9c5abec331eee5be34a1010", "ScKit-7bd2c70c17feb8b1"), Context.MODE_PRIVATE);
    }

    // Asks for a new PIN; the existing cloud backup is removed before the new one is uploaded.
    public final void showSetNewPinPrompt(Activity activity) {
        // One fixed string serves both as the preferences file name and as the key read from that
        // file.
        final String PREFS_TIVIMATE = StringDecoder.decode("ScKit-9bc9f7f519d29af43f614be61b63f3cc91d3c5bd120b645772285b9a2c796dc4", "ScKit-c00ff0d82dff19c2");
        try {
            // With a non-null root, inflate attaches the layout to rl_password_prompt and returns
            // that root, so popupView is the container and later findViewById calls search inside
            // it. With a null root, inflate returns the new layout itself.
            RelativeLayout passwordPromptLayout = activity.findViewById(R.id.rl_password_prompt);
            // The service object is cast to LayoutInflater. If the cast or anything else in this
            // method throws, the outer catch ends it silently and no prompt appears.
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(StringDecoder.decode("ScKit-9f8a7a859e7ef7a469528353851ffc5a", "ScKit-c00ff0d82dff19c2"));
            View popupView;
            if (clientSettings.getDeviceType().equals(AppConfig.DEVICE_TYPE_TV)) {
                popupView = layoutInflater.inflate(R.layout.view_backup_pin_prompt_tv, passwordPromptLayout);
            } else {
                popupView = layoutInflater.inflate(R.layout.view_backup_pin_prompt, passwordPromptLayout);
            }
            // A full-screen, focusable popup makes key and D-pad input go to the PIN field and its
            // buttons instead of the screen behind it.
            passwordPopupWindow = new PopupWindow(activity);
            passwordPopupWindow.setContentView(popupView);
            passwordPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            passwordPopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            passwordPopupWindow.setFocusable(true);
            passwordPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0,
                    0);
            EditText editTextEnterPin = popupView.findViewById(R.id.et_pin);
            TextView text = popupView.findViewById(R.id.tv_pin_desc);
            // The description warns in red that setting a new PIN removes the previous backup; the
            // hint below asks for the new PIN.
            text.setText(getResources().getString(R.string.updating_new_pin_delete_pre_back));
            text.setTextColor(getResources().getColor(R.color.red));
            editTextEnterPin.setHint(getResources().getString(R.string.enter_your_new_pin));
            mAddButton = popupView.findViewById(R.id.bt_save_pin);
            mCloseButton = popupView.findViewById(R.id.bt_close);
            if (mAddButton != null) {
                mAddButton.setOnFocusChangeListener(new FocusScaleListener(mAddButton));
            }
            if (mCloseButton != null) {
                mCloseButton.setOnFocusChangeListener(new FocusScaleListener(mCloseButton));
            }
            // If the stored preference equals a fixed value, ignoring case, the PIN field text is
            // right-aligned; otherwise the field keeps its layout alignment.
            SharedPreferences prefs = activity.getSharedPreferences(PREFS_TIVIMATE, Context.MODE_PRIVATE);
            String password = prefs.getString(PREFS_TIVIMATE, StringDecoder.decode("ScMpt-k4502316l620n67f2668g0485ye18t7e", "ScKit-c00ff0d82dff19c2"));
            if (password.equalsIgnoreCase(StringDecoder.decode("ScKit-f49687db0ce259673ae9845002970e4f", "ScKit-c00ff0d82dff19c2"))) {
                editTextEnterPin.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
            // A one-element array lets the anonymous listener store the entered text, since local
            // variables captured by an inner class must be effectively final.
            final String enteredPin[] = new String[1];
            mCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    passwordPopupWindow.dismiss();
                }
            });
            mAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting isDeleteAndUpload before starting the upload makes onCloudListResult
                    // delete the current cloud backup and upload under the new PIN's name, without
                    // comparing file names.
                    if (validatePin()) {
                        passwordPopupWindow.dismiss();
                        isDeleteAndUpload = true;
                        new UploadBackupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                // Copies the field text into enteredPin[0] and, when the text is non-empty, into
                // the shared pin field. Empty input shows a toast and keeps the popup open. No
                // other check is made, so any non-empty text is accepted.
                public final boolean validatePin() {
                    enteredPin[0] = String.valueOf(editTextEnterPin.getText());
                    if (enteredPin != null && enteredPin[0].equals("")) {
                        Toast.makeText(activity, getResources().getString(R.string.enter_your_pin), Toast.LENGTH_LONG).show();
                        return false;

                    } else {
                        pin = enteredPin[0];
                        return true;
                    }

                }
            });
        } catch (Exception e){}
    }

    // Writes favourites, watch history and settings to a JSON file and zips it with the app data.
    public final boolean createBackupArchive() {
        // Fixed names used in this method: the archive path suffix and six JSON keys, each of
        // which holds one favourites or history section.
        final String ZIP_NAME = StringDecoder.decode("ScKit-f02663a962124f90393f785b261d864d0f679e7cbe653d3ee334a9537abe27f7", "ScKit-c00ff0d82dff19c2");
        final String HOME_TAG = StringDecoder.decode("ScKit-351767cba06fb7f95dfdfa4b39916af1daaae1a64aca35fe274dbe3d8b9e3ecf", "ScKit-95e88e37ed9f3382");
        final String HISTORY_TAG = StringDecoder.decode("ScKit-66594eb3a81f87901f539b1a4d84c3f5daaae1a64aca35fe274dbe3d8b9e3ecf", "ScKit-95e88e37ed9f3382");
        final String VODS_TAG = StringDecoder.decode("ScKit-293183990aa14a901306d7a02621a170b40a99cbc67bb45254656239b096763a", "ScKit-95e88e37ed9f3382");
        final String TV_FAV_TAG = StringDecoder.decode("ScKit-f5856275e10effa3b2727d018e3ebe353e44375dea5de3bbcb52c923c22cf51f", "ScKit-95e88e37ed9f3382");
        final String SERIES_FAV_TAG = StringDecoder.decode("ScKit-650cd24f52e486790128225c3c9431893e44375dea5de3bbcb52c923c22cf51f", "ScKit-95e88e37ed9f3382");
        final String MOVIE_FAV_TAG = StringDecoder.decode("ScKit-71ef20c12dfa7816e29e3e0d3b9c5bf7", "ScKit-95e88e37ed9f3382");
        Log.e(StringDecoder.decode("ScKit-f7f7d840d08c0a30c7fca945a774b00b", "ScKit-95e88e37ed9f3382"), StringDecoder.decode("ScKit-0ac2b3c60feaf7329ec8aab95aba076a", "ScKit-95e88e37ed9f3382"));
        // Cleared at the start so a result from an earlier run cannot carry over into this run's
        // dialog.
        message = "";
        try {
            // All four lists are read before any file is touched. A database error here goes to
            // the outer catch, and the method returns false.
            ArrayList<FavouriteDBModel> channelFavArray = fullManager.getAllFavourites();
            ArrayList<FavouriteDBModel> movieFavArray = fullLiveStreamDBHandler.getMovieFavourites();
            ArrayList<LiveStreamsDBModel> historyArray = fullRecentWatchDBHandler.getAllRecentWatch();
            ArrayList<GetEpisdoeDetailsCallback> seriesHistoryArray = fullSeriesWatchDB.getAllSeriesRecentWatch();

            JSONObject jsonObject = new JSONObject();
            // Every section key first gets an empty string, so the JSON always contains all six
            // keys even when the matching table is empty. The loops below replace these values
            // where data exists.
            try {
                jsonObject.put(MOVIE_FAV_TAG, "");
            } catch (Exception e){}
            try {
                jsonObject.put(SERIES_FAV_TAG, "");
            } catch (Exception e){}
            try {
                jsonObject.put(TV_FAV_TAG, "");
            } catch (Exception e){}
            try {
                jsonObject.put(VODS_TAG, "");
            } catch (Exception e){}
            try {
                jsonObject.put(HISTORY_TAG, "");
            } catch (Exception e){}
            try {
                jsonObject.put(HOME_TAG, "");
            } catch (Exception e){}

            // Settings are stored as strings, with booleans converted by String.valueOf, for
            // example "true". restoreBackup casts each of them back to String. Each setting has
            // its own try, so one failing getter only omits that key.
            try {
                int playerId = clientSettings.getPlayerId();
                jsonObject.put(StringDecoder.decode("ScKit-fa70121edd4cbb56a4c9cbdc721314897fb9b279a3ed9c1af6a478a990caa8fd", "ScKit-95e88e37ed9f3382"), String.valueOf(playerId));
            } catch (Exception e){}
            try {
                boolean isKidsParentalOn = clientSettings.isKidsParentalOn();
                jsonObject.put(StringDecoder.decode("ScKit-d8541fc4fc930d021732ceed8ad884fe4d66fd2372e0f95f22a7aa671ae06c67", "ScKit-4fe308d68f12a8a9"), String.valueOf(isKidsParentalOn));
            } catch (Exception e){}
            try {
                boolean isExternalPlayer = clientSettings.isExternalPlayer();
                jsonObject.put(StringDecoder.decode("ScKit-1afde8ee1f0e406a221f29a7e33ff230806533717a3328210d5d6c0ca0b23519", "ScKit-4fe308d68f12a8a9"), String.valueOf(isExternalPlayer));
            } catch (Exception e){}
            try {
                boolean isLiveTv = clientSettings.isLiveTv();
                jsonObject.put(StringDecoder.decode("ScKit-01753d20c16661718e229da7b0d00895d61fdf57bb3d1d75021bcef5aa57e23b", "ScKit-4fe308d68f12a8a9"), String.valueOf(isLiveTv));
            } catch (Exception e){}
            try {
                int playerOption = clientSettings.getPlayerOption();
                jsonObject.put(StringDecoder.decode("ScKit-10022e6e5403a7d6c6a5a1eb74a38c17c6cd6c6edf9ca1d3034a901fe094b972", "ScKit-4fe308d68f12a8a9"), String.valueOf(playerOption));
            } catch (Exception e){}
            try {
                String playerName = clientSettings.getPlayerName();
                jsonObject.put(StringDecoder.decode("ScKit-ca125bc8e8f955375a5571bb045365ece47956ca4830bc7236f3272f7a486ebe", "ScKit-4fe308d68f12a8a9"), playerName);
            } catch (Exception e){}
            try {
                boolean isLiveOption = clientSettings.isLiveOption();
                jsonObject.put(StringDecoder.decode("ScKit-43ca7434cb41c4bdd6caccb037e4ea17e5f0a86377b62dba5e62e59972325a15", "ScKit-4fe308d68f12a8a9"), String.valueOf(isLiveOption));
            } catch (Exception e){}
            try {
                boolean isKeyGuide = clientSettings.isKeyGuide();
                jsonObject.put(StringDecoder.decode("ScKit-4bacb431e9cc4083685cfcae713de993", "ScKit-4fe308d68f12a8a9"), String.valueOf(isKeyGuide));
            } catch (Exception e){}
            try {
                boolean isSubTitle = clientSettings.isSubtitle();
                jsonObject.put(StringDecoder.decode("ScKit-61728ce124b4f497ac36dce2f4b1f1f64d66fd2372e0f95f22a7aa671ae06c67", "ScKit-4fe308d68f12a8a9"), String.valueOf(isSubTitle));
            } catch (Exception e){}
            try {
                boolean isSeries = clientSettings.isSeries();
                jsonObject.put(StringDecoder.decode("ScKit-0e527789c6571a8bf962b762da0b5146afe0e07987612d0bd984406f5b7b171a", "ScKit-4fe308d68f12a8a9"), String.valueOf(isSeries));
            } catch (Exception e){}
            // Records whether a history loop wrote at least one entry. A section's empty-string
            // default is replaced by its object only when this is true.
            boolean isAssigned = false;
            // Rows are sorted into three keys by their type string. JSONObject.put replaces any
            // earlier value, so when several rows share a type, only the last row's stream ids are
            // kept. Rows with a null type or any other type are skipped.
            if (channelFavArray != null && channelFavArray.size() > 0) {
                for (int i = 0; i < channelFavArray.size(); i++) {
                    if (channelFavArray.get(i).getType() != null && channelFavArray.get(i).getType().equals(StringDecoder.decode("ScKit-6441d45a5c2fd0798acd9dee103e9fd3", "ScKit-e39879723ded31a1"))) {
                        try {
                            jsonObject.put(MOVIE_FAV_TAG, channelFavArray.get(i).getStreamIds());
                        } catch (Exception e){}
                    } else if (channelFavArray.get(i).getType() != null && channelFavArray.get(i).getType().equals(StringDecoder.decode("ScKit-2b57df9c0171d39c9de6d82db1838cd0", "ScKit-e39879723ded31a1"))) {
                        try {
                            jsonObject.put(SERIES_FAV_TAG, channelFavArray.get(i).getStreamIds());
                        } catch (Exception e){}
                    } else if (channelFavArray.get(i).getType() != null && channelFavArray.get(i).getType().equals(StringDecoder.decode("ScKit-bb2f52b5a11e5ae8bbc1e2424ed9a618", "ScKit-e39879723ded31a1"))) {
                        try {
                            jsonObject.put(TV_FAV_TAG, channelFavArray.get(i).getStreamIds());
                        } catch (Exception e){}
                    }
                }
            }
            // Movie favourites come from a different handler and only rows of one fixed type are
            // written, again keeping the last matching row's stream ids.
            if (movieFavArray != null && movieFavArray.size() > 0) {
                for (int j = 0; j < movieFavArray.size(); j++) {
                    if (movieFavArray.get(j).getType() != null && movieFavArray.get(j).getType().equals(StringDecoder.decode("ScKit-05535094670c5009906b2c7d4dcb7c39", "ScKit-e39879723ded31a1"))) {
                        try {
                            jsonObject.put(VODS_TAG, movieFavArray.get(j).getStreamIds());
                        } catch (Exception e){}
                    }
                }
            }
            // Each watched item becomes an object keyed by its list index as a string; two rows
            // give {"0":{...},"1":{...}}. restoreBackup walks these keys and does not depend on
            // their order.
            JSONObject fullUserHistory = new JSONObject();
            if (historyArray != null && historyArray.size() > 0) {
                for (int k = 0; k < historyArray.size(); k++) {
                    JSONObject tempHistoryObj = new JSONObject();
                    try {
                        // Each field has its own try, so an entry whose put fails is still stored
                        // with the remaining fields.
                        tempHistoryObj.put(StringDecoder.decode("ScKit-eff4adf18199b89633f906ae7fa5bec8", "ScKit-5b10cfd6babc0f26"), historyArray.get(k).getStreamId());
                    } catch (Exception e){}
                    try {
                        tempHistoryObj.put(StringDecoder.decode("ScKit-e5e8bfa3adcbf896c1c7e725b5883cce7b874a409f5d232143bb02071da52303", "ScKit-5b10cfd6babc0f26"), historyArray.get(k).getElapsedTime());
                    } catch (Exception e){}
                    try {
                        tempHistoryObj.put(StringDecoder.decode("ScKit-baa68533262ee07a5050fffdcfd1aadb", "ScKit-5b10cfd6babc0f26"), historyArray.get(k).getDuration());
                    } catch (Exception e){}
                    try {
                        tempHistoryObj.put(StringDecoder.decode("ScKit-00b27f9c2cbb9ec9f856abba66126ee3", "ScKit-5b10cfd6babc0f26"), historyArray.get(k).getLastWatched());
                    } catch (Exception e){}
                    try {
                        fullUserHistory.put(String.valueOf(k), tempHistoryObj);
                    } catch (Exception e){}
                    isAssigned = true;
                }
            }
            if (isAssigned) {
                try {
                    jsonObject.put(HISTORY_TAG, fullUserHistory);
                } catch (Exception e){}
            }
            JSONObject fullUserSeriesHistory = new JSONObject();
            // isAssigned is reset here, so live history alone cannot cause an empty series object
            // to be written. All twelve fields of an entry share one try, so a failing put skips
            // the whole entry instead of writing it partly.
            if (seriesHistoryArray != null && seriesHistoryArray.size() > 0) {
                isAssigned = false;
                for (int l = 0; l < seriesHistoryArray.size(); l++) {
                    JSONObject tempHistoryObj = new JSONObject();
                    try {
                        tempHistoryObj.put(StringDecoder.decode("ScKit-724b16bc782963d7703a2ee44861be1d", "ScKit-5b10cfd6babc0f26"), seriesHistoryArray.get(l).getEpisodeId());
                        tempHistoryObj.put(StringDecoder.decode("ScKit-6501dde53e63f19d495c005ba513972a", "ScKit-50383f4a83bdc863"), seriesHistoryArray.get(l).getTitle());
                        tempHistoryObj.put(StringDecoder.decode("ScKit-e6eb27220d58c3dd41aba7e66e15e72b8874672ac79be426c2cfe08ccba5117d", "ScKit-50383f4a83bdc863"), seriesHistoryArray.get(l).getAdded());
                        tempHistoryObj.put(StringDecoder.decode("ScKit-4d6771c06411d73fa07a280bd9e66bc6", "ScKit-50383f4a83bdc863"), seriesHistoryArray.get(l).getCategoryId());
                        tempHistoryObj.put(StringDecoder.decode("ScKit-bb084e77f98b7ed9dacc4ebc77861736", "ScKit-50383f4a83bdc863"), seriesHistoryArray.get(l).getContainerExtension());
                        tempHistoryObj.put(StringDecoder.decode("ScKit-9ce02687165fb1ed18c1848b1e420c94", "ScKit-fb899e23bbc1a5db"), seriesHistoryArray.get(l).getDirector());
                        tempHistoryObj.put(StringDecoder.decode("ScKit-455665f39d5d9d497720507edacfd715bb53523b90ecbd2c03a9892905d33b27", "ScKit-fb899e23bbc1a5db"), seriesHistoryArray.get(l).getDuration());
                        tempHistoryObj.put(StringDecoder.decode("ScKit-422602b94ec23bf92538fcfcca8142a020c02275b0bf9ffdb036c4d78601d267", "ScKit-fb899e23bbc1a5db"), seriesHistoryArray.get(l).getLastModified());
                        tempHistoryObj.put(StringDecoder.decode("ScKit-5ed4266bba1cb8262c093100534dcfff", "ScKit-fb899e23bbc1a5db"), seriesHistoryArray.get(l).getStreamType());
                        tempHistoryObj.put(StringDecoder.decode("ScKit-7f6f4ec0de5ec96dfa1d366611568204", "ScKit-47b8d970acb81e54"), seriesHistoryArray.get(l).getEpisodeNumber());
                        tempHistoryObj.put(StringDecoder.decode("ScKit-0d210572b1881af53f9c0b011d023275fe4f622fc50998b75f07d2babd769660", "ScKit-47b8d970acb81e54"), seriesHistoryArray.get(l).getSeasonNumber());
                        tempHistoryObj.put(StringDecoder.decode("ScKit-4b3314a146b1e59cb90bac076de676ca", "ScKit-47b8d970acb81e54"), seriesHistoryArray.get(l).getSeriesId());
                        try {
                            fullUserSeriesHistory.put(String.valueOf(l), tempHistoryObj);
                        } catch (Exception e){}
                        isAssigned = true;
                    } catch (Exception e){}
                }
                if (isAssigned) {
                    try {
                        // The series history object is stored under HOME_TAG, replacing that key's
                        // empty-string default.
                        jsonObject.put(HOME_TAG, fullUserSeriesHistory);
                    } catch (Exception e){}
                }
            }
            try {
                // Removes a file left by an earlier run from the directory above files before the
                // new JSON is written.
                File oldZip = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-c0312ab2fb1a30c187cd099faf9f01de", "ScKit-7befdb1806c8fac4"));
                if (oldZip.exists()) {
                    AppUtils.deleteFile(oldZip);
                }
            } catch (Exception e){}
            try {
                // The JSON is written next to the app's data files. The archive below is built
                // from the app's data directory.
                File jsonFile = new File(getFilesDir().getParent(), StringDecoder.decode("ScKit-d7c142459cdddbf482bebf115cafd99e", "ScKit-7befdb1806c8fac4"));
                // FileWriter replaces any existing content at this path. If writing fails, no
                // archive is built.
                FileWriter writer = new FileWriter(jsonFile);
                writer.write(jsonObject.toString());
                writer.close();
            } catch (Exception e){
                return false;
            }
            try {
                // Any archive left from an earlier run is removed before the new one is created at
                // the same path.
                File oldZip = new File(getFilesDir().getParent() + ZIP_NAME);
                if (oldZip.exists()) {
                    AppUtils.deleteFile(oldZip);
                }
            } catch (Exception e){}
            // zipPath's result becomes the method's result: true only when the archive was
            // written. The later upload steps send the file at this same path.
            return zipPath(appContext.getApplicationInfo().dataDir, getFilesDir().getParent() + ZIP_NAME);
        } catch (Exception e){}
        return false;
    }

    // Unpacks the downloaded backup and writes settings, favourites and watch history back.
    public final Boolean restoreBackup(String pinCode) {
        // ZIP_NAME is used below as the JSON key whose value becomes the player id.
        final String ZIP_NAME = StringDecoder.decode("ScKit-6cc9221b438215277b1376eef5594090ea1e32600ac0f417b7f2ee2be431a714", "ScKit-50b1d6be63e7d015");
        // Boolean settings are changed only when their stored string equals one of these two
        // constants. Any other value leaves the current setting as it is.
        final String KEY_FALSE = StringDecoder.decode("ScKit-44d6dddbafeef0dbbb53ad18474a5d78", "ScKit-50b1d6be63e7d015");
        final String KEY_TRUE = StringDecoder.decode("ScKit-f4dbc7d00197bec7a92f9d4b11f77d97", "ScKit-50b1d6be63e7d015");

        // pinCode is the folder that holds the downloaded archive, because DownloadBackupTask
        // passes the download's parent directory. The archive is opened at that folder plus a
        // fixed suffix and unpacked relative to it. The unzip result is not checked.
        unzipFile(pinCode + StringDecoder.decode("ScKit-39bda933aa92c7ae36d8a3b41c478315", "ScKit-634b6cf2eb894ef8"), StringDecoder.decode("ScKit-1409e4f642412a81919fdfe2b31188ce", "ScKit-634b6cf2eb894ef8"));
        try {
            // Deletes a fixed file from the data directory right after unpacking, before the JSON
            // is read.
            File oldZip = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-abc97c8ae0f3053eae3cbd87354c4dc4", "ScKit-634b6cf2eb894ef8"));
            if (oldZip.exists()) {
                AppUtils.deleteFile(oldZip);
            }
        } catch (Exception e){}
        Gson gson;
        HashMap result;
        String u;
        String p;
        String channelFav;
        String history;
        // Gson parses into a raw HashMap, so JSON strings arrive as String, numbers as Double and
        // nested objects as maps. The four values read here are cast to String, so a number or
        // object under any of those keys throws. A missing file, unreadable JSON, or an empty file
        // that gives a null map also ends here. In every such case the method returns false before
        // any setting or table changes.
        try (FileReader reader = new FileReader(new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-5dea60b01cb7e75c5fd5a0b5210ed1f7", "ScKit-6d1c40ed8ac80741")))) {
            gson = new Gson();
            result = gson.fromJson(new BufferedReader(reader), HashMap.class);
            u = (String) result.get(StringDecoder.decode("ScKit-944c4f6a95895ed8c02db1eb8ed30a5c", "ScKit-6d1c40ed8ac80741"));
            p = (String) result.get(StringDecoder.decode("ScKit-3f173ed6171074a6667651709d0a19f23ecde528476e391cc636f2c5a93c4005", "ScKit-6d1c40ed8ac80741"));
            channelFav = (String) result.get(StringDecoder.decode("ScKit-0850143bb24fe81580ec5ddb3eeca46b3ecde528476e391cc636f2c5a93c4005", "ScKit-6d1c40ed8ac80741"));
            history = (String) result.get(StringDecoder.decode("ScKit-b1b9af101e4d16a6bc27f6bd7b380bf779d1e498f8c0a6b810804e8a92717db5", "ScKit-aeecdc68714d47e4"));
        } catch (Exception e) {
            return false;
        }

        // Each setting is restored in its own try, so one bad value only skips that setting. A
        // numeric value that is not a String fails the cast and is ignored.
        try {
            if (result.get(ZIP_NAME) != null)
                clientSettings.setPlayerId(AppUtils.toInt((String) result.get(ZIP_NAME)));
        } catch (Exception e){}
        try {
            // For each boolean setting the key must be present and its value must equal KEY_TRUE
            // or KEY_FALSE; otherwise the stored setting is left untouched.
            if (result.get(StringDecoder.decode("ScKit-802f31095579bf57ef8ff5aa588571f8e96acf13135172d6274bb6b4392856fc", "ScKit-aeecdc68714d47e4")) != null) {
                String value = (String) result.get(StringDecoder.decode("ScKit-802f31095579bf57ef8ff5aa588571f8e96acf13135172d6274bb6b4392856fc", "ScKit-aeecdc68714d47e4"));
                if (value != null && value.equals(KEY_TRUE)) {
                    clientSettings.setKidsParentalOn(true);
                } else if (value != null && value.equals(KEY_FALSE)) {
                    clientSettings.setKidsParentalOn(false);
                }
            }
        } catch (Exception e){}

        try {
            if (result.get(StringDecoder.decode("ScKit-74ae0f566b1e113043480b0f3de0d08e69e7cc3c9416c4f8fceb924b06b66ae4", "ScKit-ccac9d25f95d77be")) != null) {
                String value = (String) result.get(StringDecoder.decode("ScKit-74ae0f566b1e113043480b0f3de0d08e69e7cc3c9416c4f8fceb924b06b66ae4", "ScKit-ccac9d25f95d77be"));
                if (value != null && value.equals(KEY_TRUE)) {
                    clientSettings.setExternalPlayer(true);
                } else if (value != null && value.equals(KEY_FALSE)) {
                    clientSettings.setExternalPlayer(false);
                }
            }
        } catch (Exception e){}

        try {
            if (result.get(StringDecoder.decode("ScKit-255c12a2446ca596934f6db1a0daf2e38361713fae4ecb14485d571e4685ad17", "ScKit-ccac9d25f95d77be")) != null) {
                String value = (String) result.get(StringDecoder.decode("ScKit-1ddbf61b4f25ed5feb6f2bf78f86993fd4299d4ff5689f106df8277f5cb42594", "ScKit-8de33f5ca222a3a8"));
                if (value != null && value.equals(KEY_TRUE)) {
                    clientSettings.setLiveTv(true);
                } else if (value != null && value.equals(KEY_FALSE)) {
                    clientSettings.setLiveTv(false);
                }
            }
        } catch (Exception e){}

        try {
            if (result.get(StringDecoder.decode("ScKit-369c509194a4a9971d3b00fb0cb48501273866d4662bf340b7556e6306887799", "ScKit-8de33f5ca222a3a8")) != null)
                clientSettings.setPlayerOption(AppUtils.toInt((String) result.get(StringDecoder.decode("ScKit-369c509194a4a9971d3b00fb0cb48501273866d4662bf340b7556e6306887799", "ScKit-8de33f5ca222a3a8"))));
        } catch (Exception e){}
        try {
            if (result.get(StringDecoder.decode("ScKit-dc202d6ebc22e930987920e2d30122b7dfa50fdc215f7dea8793877b62dd0297", "ScKit-b22f00f98dcaa974")) != null)
                clientSettings.setPlayerName((String) result.get(StringDecoder.decode("ScKit-dc202d6ebc22e930987920e2d30122b7dfa50fdc215f7dea8793877b62dd0297", "ScKit-b22f00f98dcaa974")));

        } catch (Exception e){}
        try {
            if (result.get(StringDecoder.decode("ScKit-60483a8782699b29023e74248bead96058e24c6516bb5af5cffadebd07e96797", "ScKit-b22f00f98dcaa974")) != null) {
                String value = (String) result.get(StringDecoder.decode("ScKit-7c716e42e389c5c3dcfd778e7cb86223e8d3b061e2d257bb3e78022f5f2d514c", "ScKit-da7ee3726ff45105"));
                if (value != null && value.equals(KEY_TRUE)) {
                    clientSettings.setLiveOption(true);
                } else if (value != null && value.equals(KEY_FALSE)) {
                    clientSettings.setLiveOption(false);
                }
            }
        } catch (Exception e){}
        try {
            if (result.get(StringDecoder.decode("ScKit-94b4ea19ffcea7ca1489d5c5e3e6c353", "ScKit-da7ee3726ff45105")) != null) {
                String value = (String) result.get(StringDecoder.decode("ScKit-0959904260bc3d9809bcc90348051db6", "ScKit-90bc1e169b6a854f"));
                if (value != null && value.equals(KEY_TRUE)) {
                    clientSettings.setKeyGuide(true);
                } else if (value != null && value.equals(KEY_FALSE)) {
                    clientSettings.setKeyGuide(false);
                }
            }
        } catch (Exception e){}
        try {
            if (result.get(StringDecoder.decode("ScKit-10910432772fe3c1b2035996b2bafd0e830a2fc77e47907f43fc9a9d4e650b11", "ScKit-90bc1e169b6a854f")) != null) {
                String value = (String) result.get(StringDecoder.decode("ScKit-d8275044c5a65f09a1bb0ab08d6c4a7837bb3c35120c5bbd2fae4dc041ffeb30", "ScKit-93ca34f715da7c31"));
                if (value != null && value.equals(KEY_TRUE)) {
                    clientSettings.setSubtitle(true);
                } else if (value != null && value.equals(KEY_FALSE)) {
                    clientSettings.setSubtitle(false);
                }
            }
        } catch (Exception e){}
        try {
            if (result.get(StringDecoder.decode("ScKit-09fa856b0c7e428c52737c937d743367ccddcc519e26f2f205871ec65bd36f20", "ScKit-93ca34f715da7c31")) != null) {
                String value = (String) result.get(StringDecoder.decode("ScKit-09fa856b0c7e428c52737c937d743367ccddcc519e26f2f205871ec65bd36f20", "ScKit-93ca34f715da7c31"));
                if (value != null && value.equals(KEY_TRUE)) {
                    clientSettings.setSeries(true);
                } else if (value != null && value.equals(KEY_FALSE)) {
                    clientSettings.setSeries(false);
                }
            }
        } catch (Exception e){}

        // Joins the username and password parts into one lookup key, and later separates stream
        // and series ids in the id lists.
        final String delimiter = StringDecoder.decode("ScKit-2c4ed58d1991415962e1ef99fc415396", "ScKit-afd1052ad0ef4d44");
        try {
            // The stored value is kept when exactly one of the two parts is empty.
            String userInfo = u;
            // When both parts are non-empty, userInfo becomes u + delimiter + p. When both are
            // empty, or either is null, it becomes an empty string, which skips the stream lookup
            // below. Example: u = "a", p = "b" gives a<delimiter>b; u = "a", p = "" leaves "a"; u
            // = "", p = "b" leaves "".
            if (!((u != null && !u.equals("") && p != null && p.equals("")) || (u != null && u.equals("") && p != null && !p.equals("")))) {
                if (u != null && !u.equals("") && p != null && !p.equals(""))
                    userInfo = u + delimiter + p;
                else
                    userInfo = "";
            }
            // Favourites of the active profile are cleared before the lookups, so a backup with no
            // favourite data leaves that profile with no favourites.
            if (fullManager != null) {
                int activeProfileId = SharepreferenceDBHandler.getActiveProfileId(appContext);
                fullManager.clearFavourites(activeProfileId);
            }

            ArrayList favouriteStreams = null;
            // Both lookups run only on non-empty input; otherwise their lists stay null and
            // nothing is added from that source.
            if (fullLiveStreamDBHandler != null && !userInfo.equals(""))
                favouriteStreams = fullLiveStreamDBHandler.getFavouriteStreams(userInfo);
            ArrayList<LiveStreamsDBModel> favouriteChannels = null;
            if (fullLiveStreamDBHandler != null && channelFav != null && !channelFav.equals(""))
                favouriteChannels = fullLiveStreamDBHandler.getFavouriteChannels(channelFav);
            // When both lookups return rows, the channels are appended to the stream list and
            // everything is saved in one call. Otherwise whichever list is non-empty is saved on
            // its own.
            if (favouriteStreams != null && favouriteStreams.size() > 0 && favouriteChannels != null && favouriteChannels.size() > 0) {
                favouriteStreams.addAll(favouriteChannels);
                fullManager.addFavourites(favouriteStreams);
            } else if (favouriteStreams != null && favouriteStreams.size() > 0) {
                fullManager.addFavourites(favouriteStreams);
            } else if (favouriteChannels != null && favouriteChannels.size() > 0) {
                fullManager.addFavourites(favouriteChannels);
            }

            // The recently-watched list is cleared even when history is empty, so a backup with no
            // history, or one that matches no local streams, leaves the list empty.
            if (fullLiveStreamDBHandler != null) {
                fullLiveStreamDBHandler.clearRecentlyWatched();
            }
            if (fullLiveStreamDBHandler != null && history != null && !history.equals("")) {
                ArrayList<LiveStreamsDBModel> recentsInfoModel = fullLiveStreamDBHandler.getRecentlyWatched(history);
                if (recentsInfoModel != null && recentsInfoModel.size() > 0)
                    fullLiveStreamDBHandler.addRecentlyWatched(recentsInfoModel);
            }
            // Removes the active profile's recent-watch rows, using a fixed first argument as a
            // filter, before the detailed history below is added back.
            if (fullRecentWatchDBHandler != null)
                fullRecentWatchDBHandler.deleteRecentWatch(StringDecoder.decode("ScKit-4241779d26ab40fbdf99adf5e0d512f6", "ScKit-72a257bb1c459f1c"), SharepreferenceDBHandler.getActiveProfileId(appContext));

            // A failure while restoring the recent history only skips that part.
            try {
                // gson.toJson turns the nested map back into JSON text so org.json can walk it. A
                // missing key gives "null", and an empty-string default gives "\"\""; the
                // JSONObject constructor throws on both, which skips only this block.
                String recentJson = gson.toJson(result.get(StringDecoder.decode("ScKit-53aceccb7cbc4ccc2eb9d00d3497bfd992be311c491852756f86eedf3d6cd3be", "ScKit-72a257bb1c459f1c")));
                JSONObject recentObject = new JSONObject(recentJson);
                Iterator<String> recentKeys = recentObject.keys();
                HashMap<String, HashMap<String, String>> userRecent = new HashMap<>();
                String recentIds = "";
                final String keyLastWatched = StringDecoder.decode("ScKit-5be13532f962195e07e8506d7c441aa0", "ScKit-72a257bb1c459f1c");
                final String keyDuration = StringDecoder.decode("ScKit-a92491acfaf5507a41e55108ad548807", "ScKit-d5487e7016dcd33e");
                final String keyElapsedTime = StringDecoder.decode("ScKit-b5049c7b51d355074fe9eba6a7a96ad433713e3de767886690ddcdc091144d81", "ScKit-d5487e7016dcd33e");
                // Entries whose value is not an object are skipped. Inside an entry, a missing
                // field makes getString or getInt throw, which drops the rest of the recent
                // history, including entries already read. Gson returns numbers as doubles, for
                // example 120.0, and getInt accepts that as 120.
                while (recentKeys.hasNext()) {
                    HashMap<String, String> recentItem = new HashMap<>();
                    String recentKey = recentKeys.next();
                    if (recentObject.get(recentKey) instanceof JSONObject) {
                        String streamId = ((JSONObject) recentObject.get(recentKey)).getString(StringDecoder.decode("ScKit-31b08364bc14e03ba30de63b98bad600", "ScKit-d5487e7016dcd33e"));
                        recentIds = recentIds + streamId + delimiter;
                        Integer elapsedTime = ((JSONObject) recentObject.get(recentKey)).getInt(keyElapsedTime);
                        Integer duration = ((JSONObject) recentObject.get(recentKey)).getInt(keyDuration);
                        String lastWatched = ((JSONObject) recentObject.get(recentKey)).getString(keyLastWatched);

                        recentItem.put(keyElapsedTime, String.valueOf(elapsedTime));
                        recentItem.put(keyDuration, String.valueOf(duration));
                        recentItem.put(keyLastWatched, lastWatched);
                        // Saved progress is keyed by stream id, so when two entries share an id,
                        // the later one read wins.
                        userRecent.put(streamId, recentItem);
                    }
                }
                // Every id is followed by the delimiter, and substring removes one trailing
                // character. With ids 5 and 7 and a one-character delimiter d, "5d7d" becomes
                // "5d7".
                if (!recentIds.equals("")) {
                    recentIds = recentIds.substring(0, recentIds.length() - 1);
                    if (fullLiveStreamDBHandler != null) {
                        // Only ids still present in the local stream table come back, so history
                        // for streams that no longer exist is dropped.
                        ArrayList<LiveStreamsDBModel> dbModels = fullLiveStreamDBHandler.getStreamsByIds(recentIds);
                        if (dbModels != null && dbModels.size() > 0) {
                            for (int i = 0; i < dbModels.size(); i++) {
                                // The lookup works only when getStreamId returns the same string
                                // that was stored as the key; otherwise the row is saved without
                                // its elapsed time, duration and last-watched time.
                                HashMap<String, String> dbModelData = userRecent.get(dbModels.get(i).getStreamId());
                                if (dbModelData != null) {
                                    try {
                                        // Each field is parsed on its own, so one non-numeric
                                        // value leaves that field unset but keeps the others.
                                        dbModels.get(i).setElapsedTime(Long.parseLong(dbModelData.get(keyElapsedTime)));
                                    } catch (Exception e){}
                                    try {
                                        dbModels.get(i).setDuration(Long.parseLong(dbModelData.get(keyDuration)));
                                    } catch (Exception e){}
                                    try {
                                        dbModels.get(i).setLastWatched(dbModelData.get(keyLastWatched));
                                    } catch (Exception e){}
                                }
                            }
                        }
                        // Rows are saved even when none of them matched saved progress.
                        if (dbModels != null && dbModels.size() > 0) {
                            fullRecentWatchDBHandler.addRecentWatch(dbModels);
                        }
                    }

                }
            } catch (Exception e){}
        } catch (Exception e) {
            // An exception anywhere in the favourites or history part returns true at once. The
            // series history below is then not restored, yet the caller still reports success.
            return true;
        }
        try {
            // The series table is emptied before parsing, so if parsing fails afterwards the
            // restore leaves no series history.
            if (fullSeriesWatchDB != null) {
                fullSeriesWatchDB.deleteAll();
            }
            // Same conversion as for the recent history: a missing key or the empty-string default
            // makes the constructor throw, and the whole series block is skipped.
            String seriesJson = gson.toJson(result.get(StringDecoder.decode("ScKit-d4228d166cf76e0cd083636a2542f37af13b281f860aec38fcbc4087a97d3a80", "ScKit-fa86aeba8eb142dc")));
            JSONObject seriesObject = new JSONObject(seriesJson);
            Iterator<String> keys = seriesObject.keys();
            HashMap<String, HashMap<String, String>> seriesEpisodes = new HashMap<>();
            String userSeriesIds = "";
            final String keySeasonNumber = StringDecoder.decode("ScKit-4066c97a12d3d70cee2e12a37427f529", "ScKit-fa86aeba8eb142dc");
            final String keyStreamType = StringDecoder.decode("ScKit-35461b7983caa43f3bcde556d4be4bd12b38c100b02ca1d44027df69a68a72bd", "ScKit-6d672fa99fa80856");
            final String keyLastModified = StringDecoder.decode("ScKit-3439b1f7eb6d31c6b47e806fc82ca0c96bc81c53c53bff2a76bd7df7fb1050c4", "ScKit-6d672fa99fa80856");
            final String keyDuration = StringDecoder.decode("ScKit-1167a4ae2a11b58f35e3892a64b982fc", "ScKit-6d672fa99fa80856");
            final String keyEpisodeNumber = StringDecoder.decode("ScKit-b5b60c8220e300ec641d3b67169241c6", "ScKit-6d672fa99fa80856");
            final String keyTitle = StringDecoder.decode("ScKit-5e19431b0f4183f1824ff062f0636505", "ScKit-6d672fa99fa80856");
            final String keyEpisodeId = StringDecoder.decode("ScKit-257d144c4892755b5f29996aff1eb765", "ScKit-6d672fa99fa80856");
            final String keyDirector = StringDecoder.decode("ScKit-c700ea8e58e53a94d5fa8ee8964d64386362f2803233de2a7c9ff13173f0d9ac", "ScKit-094a71e88012c76f");
            final String keyContainerExtension = StringDecoder.decode("ScKit-bc803c597bf708a5d7a606d823c4e20b", "ScKit-094a71e88012c76f");
            final String keyCategoryId = StringDecoder.decode("ScKit-15757607568104862cdaf336fbac9c4619749609b047881244e28736b612cd48", "ScKit-094a71e88012c76f");
            final String keyAdded = StringDecoder.decode("ScKit-47507e2d6afc215347584253572806b3", "ScKit-094a71e88012c76f");
            final String keySeriesId = StringDecoder.decode("ScKit-d047b426ade7c761f7190df1fbc1b636", "ScKit-094a71e88012c76f");
            // Every one of the twelve fields is required, and one missing key throws and skips the
            // whole series block after the table has already been emptied. Entries are stored by
            // episode id, so two entries with the same episode id keep only the one read later.
            while (keys.hasNext()) {
                HashMap<String, String> series = new HashMap<>();
                String seriesKey = keys.next();
                if (seriesObject.get(seriesKey) instanceof JSONObject) {
                    String seriesId = ((JSONObject) seriesObject.get(seriesKey)).getString(keySeriesId);
                    userSeriesIds = userSeriesIds + seriesId + delimiter;
                    String added = ((JSONObject) seriesObject.get(seriesKey)).getString(keyAdded);
                    String categoryId = ((JSONObject) seriesObject.get(seriesKey)).getString(keyCategoryId);
                    String containerExtension = ((JSONObject) seriesObject.get(seriesKey)).getString(keyContainerExtension);
                    String director = ((JSONObject) seriesObject.get(seriesKey)).getString(keyDirector);
                    String episodeId = ((JSONObject) seriesObject.get(seriesKey)).getString(keyEpisodeId);
                    String title = ((JSONObject) seriesObject.get(seriesKey)).getString(keyTitle);
                    Integer episodeNumber = ((JSONObject) seriesObject.get(seriesKey)).getInt(keyEpisodeNumber);
                    String duration = ((JSONObject) seriesObject.get(seriesKey)).getString(keyDuration);
                    String lastModified = ((JSONObject) seriesObject.get(seriesKey)).getString(keyLastModified);
                    String streamType = ((JSONObject) seriesObject.get(seriesKey)).getString(keyStreamType);
                    Integer seasonNumber = ((JSONObject) seriesObject.get(seriesKey)).getInt(keySeasonNumber);

                    series.put(keyAdded, added);
                    series.put(keyCategoryId, categoryId);
                    series.put(keyContainerExtension, containerExtension);
                    series.put(keyDirector, director);
                    series.put(keyEpisodeId, episodeId);
                    series.put(keyTitle, title);
                    series.put(keyEpisodeNumber, String.valueOf(episodeNumber));
                    series.put(keyDuration, duration);
                    series.put(keyLastModified, lastModified);
                    series.put(keyStreamType, streamType);
                    series.put(keySeasonNumber, String.valueOf(seasonNumber));
                    series.put(keySeriesId, seriesId);

                    seriesEpisodes.put(episodeId, series);
                }
            }

            // Trims one trailing character from the id list, exactly as for the stream ids.
            if (!userSeriesIds.equals("")) {
                userSeriesIds = userSeriesIds.substring(0, userSeriesIds.length() - 1);
                if (fullLiveStreamDBHandler != null) {
                    // Catalog rows are fetched by series id, so an episode whose series is missing
                    // from the local catalog is dropped.
                    ArrayList<GetEpisdoeDetailsCallback> seriesDBModels = fullLiveStreamDBHandler.getSeriesByIds(userSeriesIds);
                    ArrayList<GetEpisdoeDetailsCallback> series = new ArrayList<>();
                    if (seriesDBModels != null && seriesDBModels.size() > 0) {
                        // Iteration follows HashMap order, so the saved list's order differs from
                        // the backup's order. For each episode, the first catalog row with the
                        // same series id supplies plot, name, rating and cover, and the break
                        // stops the search at that match.
                        for (Map.Entry<String, HashMap<String, String>> entry : seriesEpisodes.entrySet()) {
                            String id = entry.getValue().get(keySeriesId);
                            for (int i = 0; i < seriesDBModels.size(); i++) {
                                if (id != null && id.equals(seriesDBModels.get(i).getSeriesId())) {
                                    String added = "";
                                    try {
                                        added = entry.getValue().get(keyAdded);
                                    } catch (Exception e){}
                                    String categoryId = "";
                                    try {
                                        categoryId = entry.getValue().get(keyCategoryId);
                                    } catch (Exception e){}
                                    String containerExtension = "";
                                    try {
                                        containerExtension = entry.getValue().get(keyContainerExtension);
                                    } catch (Exception e){}
                                    String episodeId = "";
                                    try {
                                        episodeId = entry.getValue().get(keyEpisodeId);
                                    } catch (Exception e){}
                                    String director = "";
                                    try {
                                        director = entry.getValue().get(keyDirector);
                                    } catch (Exception e){}
                                    String title = "";
                                    try {
                                        title = entry.getValue().get(keyTitle);
                                    } catch (Exception e){}
                                    String episodeNumber = "";
                                    try {
                                        episodeNumber = entry.getValue().get(keyEpisodeNumber);
                                    } catch (Exception e){}
                                    String duration = "";
                                    try {
                                        duration = entry.getValue().get(keyDuration);
                                    } catch (Exception e){}
                                    String lastModified = "";
                                    try {
                                        lastModified = entry.getValue().get(keyLastModified);
                                    } catch (Exception e){}
                                    String streamType = "";
                                    try {
                                        streamType = entry.getValue().get(keyStreamType);
                                    } catch (Exception e){}
                                    String seasonNumber = "";
                                    try {
                                        seasonNumber = entry.getValue().get(keySeasonNumber);
                                    } catch (Exception e){}
                                    String seriesId = "";
                                    try {
                                        seriesId = entry.getValue().get(keySeriesId);
                                    } catch (Exception e){}
                                    String plot = seriesDBModels.get(i).getPlot();
                                    String seriesName = seriesDBModels.get(i).getName();
                                    String rating = seriesDBModels.get(i).getRating();
                                    String cover = seriesDBModels.get(i).getCover();

                                    GetEpisdoeDetailsCallback seasonData = new GetEpisdoeDetailsCallback();
                                    seasonData.setEpisodeId(episodeId);
                                    seasonData.setTitle(title);
                                    seasonData.setCategoryId(categoryId);
                                    seasonData.setAdded(added);
                                    seasonData.setSeriesName(seriesName);
                                    seasonData.setSeriesId(seriesId);
                                    seasonData.setContainerExtension(containerExtension);
                                    seasonData.setPlot(plot);
                                    seasonData.setName(seriesName);
                                    seasonData.setDuration(duration);
                                    seasonData.setLastModified(lastModified);
                                    seasonData.setStreamType(streamType);
                                    seasonData.setCover(cover);
                                    seasonData.setSeasonNumber(AppUtils.toInt(seasonNumber));
                                    seasonData.setEpisodeNumber(AppUtils.toInt(episodeNumber));
                                    seasonData.setRating(rating);
                                    seasonData.setDirector(director);
                                    series.add(seasonData);
                                    break;
                                }
                            }
                        }
                    }
                    // Nothing is written when no episode matched the catalog.
                    if (series.size() > 0) {
                        fullSeriesWatchDB.addSeriesRecentWatch(series);
                    }
                }
            }
        } catch (Exception e){}


        // Reached even when the series block failed, so the caller reports success in that case
        // too.
        return true;

    }

    /**
     * Runs after the old cloud backup was removed, and uploads the local archive under
     * backupFolder plus the new file name. The data argument is not used. If the archive file no
     * longer exists, nothing is uploaded and neither upload callback runs.
     */
    public final void uploadAfterRemove(StorageRemoveResult data, String file) {
        File generatedZip = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-448456abc5f020f091e5c7a370ab946e3c42556a56bddf45cb591206a30c8599", "ScKit-7bd2c70c17feb8b1"));
        if (generatedZip.exists()) {
            Amplify.Storage.uploadFile(
                    backupFolder + StringDecoder.decode("ScKit-f9f2e06c00f1e528060ed4851716512e", "ScKit-7bd2c70c17feb8b1") + file,
                    generatedZip,
                    result -> {
                        onUploadSuccess(result);
                    },
                    error -> {
                        onUploadFailed(error);
                    }
            );
        }
    }

    /**
     * Started from the download callback with the folder of the downloaded archive as its only
     * parameter. restoreBackup runs in doInBackground, off the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadBackupTask extends AsyncTask<String, Void, Boolean> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(String... params) {
            boolean isCreated;
            try {
                // An unexpected exception from restoreBackup is reported as a failure instead of
                // ending the task.
                isCreated = restoreBackup(params[0]);
            } catch (Exception e) {
                isCreated = false;
            }
            return isCreated;
        }

        /**
         * Runs on the main thread after the restore. The extracted JSON file is removed whatever
         * the outcome, then message is set to "downloaded" or "restore failed", the loader is
         * hidden and the dialog is triggered.
         */
        @Override
        public void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            try {
                File oldfile = new File(getFilesDir().getParent() + "/file.json");
                if (oldfile.exists()) {
                    AppUtils.deleteFile(oldfile);
                }
            } catch (Exception e){}
            Log.e("honey", "download backup done");

            message = success ? "downloaded" : "restore failed";
            AppUtils.hideLoader();
            try {
                mHandler.obtainMessage(1, message).sendToTarget();
            } catch (Exception e){}
        }
    }


    @SuppressLint("StaticFieldLeak")
    public class UploadBackupTask extends AsyncTask<String, Void, Boolean> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The loader appears before archiving starts. On success it is hidden later by
            // whichever storage callback ends the flow, and on failure by onPostExecute.
            AppUtils.showLoader(appContext);
        }

        @Override
        public Boolean doInBackground(String... params) {
            boolean isCreated;
            try {
                // Archiving runs off the main thread because it reads the databases and writes
                // files.
                isCreated = createBackupArchive();
            } catch (Exception e) {
                isCreated = false;
            }
            return isCreated;
        }

        @Override
        public void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            // On success the loader stays up while listCloudBackups continues the flow. On failure
            // the flow ends here with a toast instead of the result dialog.
            if (success) {
                listCloudBackups();
            } else {
                AppUtils.hideLoader();
                Toast.makeText(appContext, "Error while uploading backup.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes dest as a zip of src. A plain file becomes one entry named after its last path
     * segment, while a directory is filtered through addFilesToZip. Returns false on any
     * exception, after printing its stack trace, and true otherwise.
     */
    public boolean zipPath(String src, String dest) {
        File f = new File(src);
        try (FileOutputStream fos = new FileOutputStream(dest);
             ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos))) {
            // For a directory, passing the parent path's length makes each entry name start at the
            // source folder's own name. For src /p/data with parent /p (length 2), file
            // /p/data/x/y becomes entry /data/x/y.
            if (!f.isDirectory()) {
                byte[] buffer = new byte[2048];
                FileInputStream fileInputStream = new FileInputStream(src);
                try (BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream, 2048)) {
                    ZipEntry entry = new ZipEntry(getLastPathSegment(src));
                    entry.setTime(f.lastModified()); // to keep modification time after unzipping
                    zos.putNextEntry(entry);
                    int size = 0;
                    // read returns -1 at end of file, and each pass copies up to 2048 bytes, so a
                    // 5000-byte file takes three passes of 2048, 2048 and 904 bytes.
                    while ((size = bufferedInputStream.read(buffer, 0, 2048)) != -1) {
                        zos.write(buffer, 0, size);
                    }
                }
            } else {
                // adds the selected files of the directory
                addFilesToZip(zos, f, f.getParent().length());
            }
            zos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Recurses only into subdirectories with one fixed name, and adds only files whose names are
     * on a fixed allow list and not equal to one excluded name. A file that fails to read is
     * skipped silently. listFiles returns null for a directory it cannot read; the loop then
     * throws, and zipPath returns false.
     */
    public final void addFilesToZip(ZipOutputStream zos, File src, int length) {
        for (File file : src.listFiles()) {
            if (file.isDirectory() && file.getName().equals(StringDecoder.decode("ScKit-afce0024d40a64e177132c1c8acdb3ee", "ScKit-947185e13ad92b5a"))) {
                if (file.isDirectory()) {
                    addFilesToZip(zos, file, length);
                }
            } else if (!file.isDirectory() && !file.getName().equals(StringDecoder.decode("ScKit-ac3afae25c2edf44bc0265fc030c08c2ec40101445ab1f7930b4fd38d416f270", "ScKit-947185e13ad92b5a")) && (file.getName().equals(StringDecoder.decode("ScKit-7622abfbb9fabee5b7d315a4151015b4a6eadf2654f7f35a7c7b45a8989ea4b1", "ScKit-947185e13ad92b5a")) || file.getName().equals(StringDecoder.decode("ScKit-a68455d67e5a7adcfca5f38e77b76f8e6960ff8de62f5a10c7520583abc92ae8", "ScKit-947185e13ad92b5a")) || file.getName().equals(StringDecoder.decode("ScKit-33f3ed424b47fbfd1e08af9f9695f48511fb450de20bb1b66268dd8f40d638d2", "ScKit-deb1b9900efe500a")) || file.getName().equals(StringDecoder.decode("ScKit-85b4465ee70fefbf839c8069efe004967410c363686d749969995073601ada9d", "ScKit-deb1b9900efe500a")) || file.getName().equals(StringDecoder.decode("ScKit-6eb89fc87290aa4a6cb0c450392f90cd33437b4e59b13f66dd0af3314623b17b", "ScKit-deb1b9900efe500a")) || file.getName().equals(StringDecoder.decode("ScKit-bf8d665f0c164192128059e733e8c32f5d8aac34a6257906d68c4d5db61b70a5", "ScKit-deb1b9900efe500a")) || file.getName().equals(StringDecoder.decode("ScKit-c5540c386b6774d68ec8f725ca429b6bb3d2f86869f2f68b82c2ccaeff996460", "ScKit-deb1b9900efe500a")) || file.getName().equals(StringDecoder.decode("ScKit-c0268add61d1430fa51310e4c0b99fef66fa0bb3e3d7f79a4dc0eb60841b6806", "ScKit-deb1b9900efe500a")) || file.getName().equals(StringDecoder.decode("ScKit-9df3779a15c5dbef663a2143fba187b94b8a448a624c5e2e6ea46fd029b60577", "ScKit-deb1b9900efe500a")) || file.getName().equals(StringDecoder.decode("ScKit-43aeaf662a5b55195a5e72c255d414f06aa6161ea6f19c86fc55966ba4074e01", "ScKit-deb1b9900efe500a")) || file.getName().equals(StringDecoder.decode("ScKit-9ac9434ff3cd6ca72217c0463f00313da86fe8d6f737267870934cd50bafc11b", "ScKit-deb1b9900efe500a")) || file.getName().equals(StringDecoder.decode("ScKit-9ee80d467115cebe3bb7e2f9b8876818", "ScKit-deb1b9900efe500a")) || file.getName().equals(StringDecoder.decode("ScKit-ed1353fb0c7b4f8bd4977614ada06b47", "ScKit-deb1b9900efe500a")) || file.getName().equals(StringDecoder.decode("ScKit-dde9373934f471df0e0bb591faa647ca", "ScKit-deb1b9900efe500a")))) {
                try (FileInputStream fis = new FileInputStream(file.getPath());
                     BufferedInputStream bis = new BufferedInputStream(fis, 2048)) {
                    byte[] buffer = new byte[2048];
                    String filePath = file.getPath();
                    // Removes the first length characters of the path, so the entry keeps the
                    // source folder's name and everything below it.
                    String entryName = filePath.substring(length);
                    ZipEntry entry = new ZipEntry(entryName);
                    entry.setTime(file.lastModified()); // to keep modification time after unzipping
                    zos.putNextEntry(entry);
                    int size = 0;
                    while ((size = bis.read(buffer, 0, 2048)) != -1) {
                        zos.write(buffer, 0, size);
                    }
                } catch (Exception e){}
            }

        }
    }

    /**
     * Opens unzipLocationRoot + zipFilePath, joined by plain concatenation with no separator
     * added, and writes each entry to unzipLocationRoot + entry name. Any IOException returns
     * false, and entries already written stay on disk. A file entry whose parent folder does not
     * exist yet also throws here.
     */
    public final boolean unzipFile(String unzipLocationRoot, String zipFilePath) {
        final String libDir = StringDecoder.decode("ScKit-11f9d2e695f3aff308c2ba38050681ec20de8f893905b3bc7d61ea2ac3c5ab6d", "ScKit-947185e13ad92b5a");
        try (FileInputStream fileInputStream = new FileInputStream(unzipLocationRoot + zipFilePath);
             ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream))) {
            byte[] buffer = new byte[1024];
            File rootFile = new File(unzipLocationRoot);
            // Entries may only land inside baseDir: the root itself when it ends in a separator,
            // otherwise the folder that contains it, because entry names are appended directly to
            // the root text. With root /d/r the base is /d, and entry /r/f.xml goes to
            // /d/r/r/f.xml.
            File baseDir = unzipLocationRoot.endsWith(File.separator) ? rootFile : rootFile.getAbsoluteFile().getParentFile();
            // The parent is null only when the root has no parent, and then the working directory
            // becomes the base.
            String basePath = baseDir == null ? new File("").getCanonicalPath() : baseDir.getCanonicalPath();
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String unzipFilePath = zipEntry.getName();
                // replaceAll treats libDir as a regular expression and removes every match
                // anywhere in the name, not only at the start.
                if (unzipFilePath.contains(libDir)) {
                    unzipFilePath = unzipFilePath.replaceAll(libDir, "");
                }
                // Entries whose canonical target falls outside basePath are skipped. With root
                // /d/r and base /d, entry /../../x resolves to /x and is not written.
                if (!isInsideDirectory(basePath, new File(unzipLocationRoot + unzipFilePath))) {
                    zipInputStream.closeEntry();
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    File unzipNestedDirectory = new File(unzipLocationRoot + unzipFilePath);
                    // Directory entries only create folders. Files are written separately, and
                    // their parent folders must already exist.
                    unzipNestedDirectory.mkdirs();
                } else {
                    try (FileOutputStream fileOutputStream = new FileOutputStream(unzipLocationRoot + unzipFilePath)) {
                        int size;
                        while ((size = zipInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, size);
                        }
                    }
                    zipInputStream.closeEntry();
                }
            }
            zipInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * separator is added before startsWith so that base /d accepts /d/x but rejects /dx.
     */
    private static boolean isInsideDirectory(String basePath, File target) throws IOException {
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * Second step of a backup, run on the main thread after the archive is built. It derives
     * backupFolder from the stored username and address and lists that cloud folder; the answer
     * goes to onCloudListResult or onCloudListFailed. If this method throws, the local backup
     * files are deleted and the dialog ends the flow.
     */
    public final void listCloudBackups() {
        try {
            selectedUsername = sharedPreferences.getString(StringDecoder.decode("ScKit-efb3195f339f291fcd9c5724ea80d88f", "ScKit-947185e13ad92b5a"), "");
            selectedIpAddress = sharedPreferences.getString(StringDecoder.decode("ScKit-fd2d19c78af1cfc22da30cf0c3bf8266", "ScKit-947185e13ad92b5a"), "");
            // The same username and address always hash to the same folder, so each account has
            // one backup location.
            backupFolder = AppUtils.getHash(selectedUsername + StringDecoder.decode("ScKit-70480ddc864e160e96024fc542ba3ef4", "ScKit-947185e13ad92b5a") + selectedIpAddress);
            Amplify.Storage.list(
                    backupFolder,
                    result -> onCloudListResult(result),
                    error -> onCloudListFailed(error)
            );
        } catch (Exception e) {
            Log.e(StringDecoder.decode("ScKit-7192bfead97f198196ac6845b77a6b33", "ScKit-947185e13ad92b5a"), StringDecoder.decode("ScKit-f8a5af9d0ea8c23830a4aa3ea5a6757b", "ScKit-947185e13ad92b5a"), e);
            try {
                File oldfile = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-90cde0d8f614f5e93f9d95fcb0b81928e5a3a699f38f70ab14ff5cb61b9e184a", "ScKit-947185e13ad92b5a"));
                if (oldfile.exists()) {
                    AppUtils.deleteFile(oldfile);
                }
            } catch (Exception ex) {}
            try {
                File oldfile = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-54871f801f186151a9cf74cc71f12a1a", "ScKit-947185e13ad92b5a"));
                if (oldfile.exists()) {
                    AppUtils.deleteFile(oldfile);
                }
            } catch (Exception ex) {
            }
            message = StringDecoder.decode("ScKit-7546406aec26df5bcadb7d98749e774b", "ScKit-947185e13ad92b5a");
            AppUtils.hideLoader();
            try {
                mHandler.obtainMessage(1, message).sendToTarget();
            } catch (Exception ex) {
            }
        }
    }

    // Uploads only when no backup exists yet or the existing one was made with the same PIN.
    public final void onCloudListResult(StorageListResult data) {
        // Fixed parts used to split the listed key and to build the expected file name.
        final String splitDelimiter = StringDecoder.decode("ScKit-44a5e8a639ecec209c50cf96fc771af9", "ScKit-f4df62ce351c1fd1");
        final String fileSuffix = StringDecoder.decode("ScKit-360a53e6cfc950d2ef5dac3f9c07fc3b", "ScKit-f4df62ce351c1fd1");
        final String pinSuffixEnd = StringDecoder.decode("ScKit-ec726c2a3e20d2bd1cdc031fa501cd9c", "ScKit-f4df62ce351c1fd1");
        final String pinSuffix = StringDecoder.decode("ScKit-8de658f1903711a5ad5f61ac7b53ac76", "ScKit-f4df62ce351c1fd1");
        final String separator = StringDecoder.decode("ScKit-35e308751ad966f3c1224d855823682f", "ScKit-f4df62ce351c1fd1");
        String oldFileName;
        String backupFilename;
        boolean isRemoveOld;
        // Only the first listed item is considered. Its key is split on splitDelimiter, and with
        // exactly two parts the second part is the current file name.
        if (data != null && data.getItems() != null && data.getItems().size() > 0) {
            oldFileName = data.getItems().get(0).getKey();
            List<String> backupName = Arrays.asList(oldFileName.split(splitDelimiter));
            if (backupName.size() == 2) {
                String currentName = backupName.get(1);
                // The name is a hash of username, address and PIN plus fixed suffixes, so the same
                // inputs always give the same name and a different PIN gives a different one.
                backupFilename = AppUtils.getHash(selectedUsername + separator + selectedIpAddress + separator + pin + pinSuffix + pinSuffixEnd) + fileSuffix;
                // isRemoveOld being true means the upload may go ahead, here because the stored
                // name matches the one built from the entered PIN.
                isRemoveOld = backupFilename.equals(currentName);
            } else {
                // A key with any other number of parts cannot be matched, so a normal upload is
                // refused.
                backupFilename = "";
                isRemoveOld = false;
            }
        } else {
            // No backup exists yet, so any PIN is accepted and the upload may go ahead.
            backupFilename = AppUtils.getHash(selectedUsername + separator + selectedIpAddress + separator + pin + pinSuffix + pinSuffixEnd) + fileSuffix;
            oldFileName = "";
            isRemoveOld = true;
        }
        // backupFilename and oldFileName are each assigned once on every branch above, which keeps
        // them effectively final so the lambdas can capture them. In the new-PIN flow with an
        // existing backup, the flag is cleared, the old key is removed, and uploadAfterRemove
        // uploads the new archive without any name check.
        if (isDeleteAndUpload && !oldFileName.equals("")) {
            isDeleteAndUpload = false;
            Amplify.Storage.remove(
                    oldFileName,
                    result -> {
                        onRemoveSuccess(backupFilename, result);
                    },
                    error -> {
                        onRemoveFailed(error);
                    }
            );
        } else {
            // A normal upload goes ahead only when no backup exists or the stored name matches.
            // Otherwise a fixed code is put in message, the loader is hidden and the dialog shows
            // the result.
            if (isRemoveOld) {
                File generatedZip = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-448456abc5f020f091e5c7a370ab946e3c42556a56bddf45cb591206a30c8599", "ScKit-7bd2c70c17feb8b1"));
                // If the archive file is missing, nothing is uploaded and neither callback runs.
                if (generatedZip.exists()) {
                    Amplify.Storage.uploadFile(
                            backupFolder + splitDelimiter + backupFilename,
                            generatedZip,
                            result -> {
                                onUploadSuccess(result);
                            },
                            error -> {
                                onUploadFailed(error);
                            }
                    );
                }
            } else {
                message = StringDecoder.decode("ScKit-daa6b5e46f46de4b5293bb5a18f09e65", "ScKit-7bd2c70c17feb8b1");
                AppUtils.hideLoader();
                try {
                    mHandler.obtainMessage(1, message).sendToTarget();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Passes the name computed in onCloudListResult on to the upload that follows the removal.
     */
    private void onRemoveSuccess(String backupFilename, StorageRemoveResult data) {
        uploadAfterRemove(data, backupFilename);
    }

    /**
     * The old backup could not be removed, so the new archive is not uploaded. The local backup
     * files are deleted, a fixed code goes into message, and the dialog is shown.
     */
    public final void onRemoveFailed(StorageException error) {
        try {
            File oldfile = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-448456abc5f020f091e5c7a370ab946e3c42556a56bddf45cb591206a30c8599", "ScKit-7bd2c70c17feb8b1"));
            if (oldfile.exists()) {
                AppUtils.deleteFile(oldfile);
            }
        } catch (Exception e) {
        }
        try {
            File oldfile = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-c4db7e2de51babade225401800449456", "ScKit-7bd2c70c17feb8b1"));
            if (oldfile.exists()) {
                AppUtils.deleteFile(oldfile);
            }
        } catch (Exception e) {
        }
        Log.e(StringDecoder.decode("ScKit-d0bfc9b47466743b4038e9c1d0c8a968", "ScKit-7bd2c70c17feb8b1"), StringDecoder.decode("ScKit-42a7d84dc72f77852806118e2ce27cc3", "ScKit-7bd2c70c17feb8b1"));
        message = StringDecoder.decode("ScKit-ade900f05ddc2eef3d3c2e10486bf1ee", "ScKit-7bd2c70c17feb8b1");
        AppUtils.hideLoader();
        try {
            mHandler.obtainMessage(1, message).sendToTarget();
        } catch (Exception e) {
        }
    }

    /**
     * Ends the backup flow when the folder cannot be listed. This handler sets message and shows
     * the dialog without deleting the local backup files.
     */
    public final void onCloudListFailed(StorageException error) {
        message = StringDecoder.decode("ScKit-475905ef61f5c3091cc22c92aa4be37b", "ScKit-f4df62ce351c1fd1");
        AppUtils.hideLoader();
        try {
            mHandler.obtainMessage(1, message).sendToTarget();
        } catch (Exception e) {
        }
    }

    /**
     * Final step of a successful upload. The two generated local files are removed, then message
     * is set and the dialog is shown.
     */
    public final void onUploadSuccess(StorageUploadFileResult data) {
        try {
            File oldfile = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-90cde0d8f614f5e93f9d95fcb0b81928e5a3a699f38f70ab14ff5cb61b9e184a", "ScKit-947185e13ad92b5a"));
            if (oldfile.exists()) {
                AppUtils.deleteFile(oldfile);
            }
        } catch (Exception ex) {
        }
        try {
            File oldfile = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-54871f801f186151a9cf74cc71f12a1a", "ScKit-947185e13ad92b5a"));
            if (oldfile.exists()) {
                AppUtils.deleteFile(oldfile);
            }
        } catch (Exception ex) {
        }
        Log.e(StringDecoder.decode("ScKit-e828e48a58b4158ac9012818d0297ced", "ScKit-947185e13ad92b5a"), StringDecoder.decode("ScKit-385671c085e4a9ec5d5c4f7a9a1a95c7", "ScKit-947185e13ad92b5a"));
        message = StringDecoder.decode("ScKit-70d99141e8493d63194b70c689fbe553", "ScKit-947185e13ad92b5a");
        AppUtils.hideLoader();
        try {
            mHandler.obtainMessage(1, message).sendToTarget();
        } catch (Exception e) {
        }
    }

    /**
     * Upload failure takes the same cleanup path as success: the local files are deleted, then a
     * fixed code goes into message before the dialog is triggered.
     */
    public final void onUploadFailed(StorageException error) {
        try {
            File oldfile = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-3a26b47aceaa2e2d92f9dbf2d03a3ff8c5e614685a85908531d119a3e09dfcfa", "ScKit-133e81c9305ed184"));
            if (oldfile.exists()) {
                AppUtils.deleteFile(oldfile);
            }
        } catch (Exception ex) {
        }
        try {
            File oldfile = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-aa4ec60fcafbc603c0e2cb42588efd4a", "ScKit-133e81c9305ed184"));
            if (oldfile.exists()) {
                AppUtils.deleteFile(oldfile);
            }
        } catch (Exception ex) {
        }
        Log.e(StringDecoder.decode("ScKit-d95695f628a1b14a642b35f5b8c77583", "ScKit-133e81c9305ed184"), StringDecoder.decode("ScKit-a4c3c39a19d587fd95ab2a1c69078b30", "ScKit-133e81c9305ed184"));
        message = StringDecoder.decode("ScKit-9eeacb24e4f56728f3bb8d879f975f5b", "ScKit-133e81c9305ed184");
        AppUtils.hideLoader();
        try {
            mHandler.obtainMessage(1, message).sendToTarget();
        } catch (Exception e) {
        }
    }

    /**
     * Both buttons open the same PIN prompt, and the type string tells showPinPrompt which title
     * to show and which action to run. Any other id returns without a prompt.
     */
    @OnClick({R.id.bt_backup_now, R.id.bt_restore_from_cloud})
    public void onViewClicked(View view) {
        String type = "";
        switch (view.getId()) {
            case R.id.bt_backup_now:
                type = StringDecoder.decode("ScKit-6b1148ede90beff34a524d70d382ce96", "ScKit-deb1b9900efe500a");
                break;
            case R.id.bt_restore_from_cloud:
                type = StringDecoder.decode("ScKit-1932943df0065d594a19f9b00ef766aa", "ScKit-deb1b9900efe500a");
                break;
            default:
                return;
        }

        showPinPrompt(this, type);
    }

    /**
     * Shows the PIN popup for either a backup or a restore, using the same layout with a different
     * title and description. For a non-empty PIN, the backup branch starts UploadBackupTask with
     * isDeleteAndUpload cleared. The download branch fetches the archive named from the PIN and
     * passes it to DownloadBackupTask.
     */
    @SuppressLint("SetTextI18n")
    public final void showPinPrompt(BackupAndRestoreActivity activity, String whichUpload) {
        final String PREFS_TIVIMATE = StringDecoder.decode("ScKit-3b0cf7cff33c258430e6d0bc9f048fc673adf58a57c7b752eb3ec04963b852c1", "ScKit-7bd2c70c17feb8b1");
        try {
            RelativeLayout passwordPromptLayout = activity.findViewById(R.id.rl_password_prompt);
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(StringDecoder.decode("ScKit-969991b3f227769e916de620bfc1abd4", "ScKit-7bd2c70c17feb8b1"));
            View popupView;
            if (clientSettings.getDeviceType().equals(AppConfig.DEVICE_TYPE_TV)) {
                popupView = layoutInflater.inflate(R.layout.view_backup_pin_prompt_tv, passwordPromptLayout);
            } else {
                popupView = layoutInflater.inflate(R.layout.view_backup_pin_prompt, passwordPromptLayout);
            }
            passwordPopupWindow = new PopupWindow(activity);
            passwordPopupWindow.setContentView(popupView);
            passwordPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            passwordPopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            passwordPopupWindow.setFocusable(true);
            passwordPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0,
                    0);
            mAddButton = popupView.findViewById(R.id.bt_save_pin);
            TextView text = popupView.findViewById(R.id.tv_pin_desc);
            // Backup mode shows the set-PIN title and a visible description; restore mode changes
            // only the title and hides the description. Any other type leaves the layout's own
            // texts.
            if (whichUpload.equals(StringDecoder.decode("ScKit-d6bdfd1a9f9520aa72b98c66dd79b9c8", "ScKit-7bd2c70c17feb8b1"))) {
                TextView titlePin = popupView.findViewById(R.id.tv_backup_pin);
                titlePin.setText(getResources().getString(R.string.set_pin));
                text.setVisibility(View.VISIBLE);
                text.setText(getResources().getString(R.string.backup_will_be_encrypted));
            } else if (whichUpload.equals(StringDecoder.decode("ScKit-bcc44b32258330835f241f0edace0738", "ScKit-c00ff0d82dff19c2"))) {
                TextView titlePin = popupView.findViewById(R.id.tv_backup_pin);
                titlePin.setText(getResources().getString(R.string.download_backup));
                text.setVisibility(View.GONE);
            }
            mCloseButton = popupView.findViewById(R.id.bt_close);
            if (mAddButton != null) {
                mAddButton.setOnFocusChangeListener(new FocusScaleListener(mAddButton));
            }
            if (mCloseButton != null) {
                mCloseButton.setOnFocusChangeListener(new FocusScaleListener(mCloseButton));
            }
            EditText editTextEnterPin = popupView.findViewById(R.id.et_pin);
            SharedPreferences prefs = activity.getSharedPreferences(PREFS_TIVIMATE, Context.MODE_PRIVATE);
            String password = prefs.getString(PREFS_TIVIMATE, StringDecoder.decode("ScMpt-k4502316l620n67f2668g0485ye18t7e", "ScKit-c00ff0d82dff19c2"));
            if (password.equalsIgnoreCase(StringDecoder.decode("ScKit-f49687db0ce259673ae9845002970e4f", "ScKit-c00ff0d82dff19c2"))) {
                editTextEnterPin.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
            final String enteredPin[] = new String[1];
            mCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    passwordPopupWindow.dismiss();
                }
            });

            mAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepts any non-empty PIN, then closes the popup before the backup or
                    // download starts.
                    if (validatePin()) {
                        passwordPopupWindow.dismiss();
                        // The click handler compares the type with the literals "backup" and
                        // "download". A type matching neither only closes the popup.
                        if (whichUpload.equals("backup")) {
                            isDeleteAndUpload = false;
                            new UploadBackupTask()
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (whichUpload.equals("download")) {
                            Log.e("honey", "download backup started");
                            AppUtils.showDownloadLoader(activity);
                            String userName = sharedPreferences.getString("username", "");
                            String serverUrl = sharedPreferences.getString("serverUrl", "");
                            // The folder and file name are hashes of username and server address,
                            // and the file name also covers the PIN and a fixed suffix. Any
                            // download error, such as a name built from a different PIN, reports
                            // code "405".
                            final String downloadFolder = AppUtils.getHash(userName + "-" + serverUrl);
                            final String downloadFileName = AppUtils.getHash(userName + "-" + serverUrl + "-" + pin + "BACKUP_SALT_PLACEHOLDER");
                            try {
                                Amplify.Storage.downloadFile(
                                        downloadFolder + "/" + downloadFileName + ".zip",
                                        new File(getApplicationContext().getFilesDir().getParent() + "/download.zip"),
                                        StorageDownloadFileOptions.defaultInstance(),
                                        progress -> Log.i("MyAmplifyApp", "Fraction completed: " + progress.getFractionCompleted()),
                                        result -> {
                                            // result.getFile().getParent() is the folder of
                                            // download.zip, which restoreBackup uses as the root
                                            // for unpacking.
                                            new DownloadBackupTask()
                                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result.getFile().getParent());
                                        },
                                        error -> {
                                            // message is set before the handler message is sent,
                                            // because ResponseDialog reads the field when it is
                                            // created.
                                            message = "405";
                                            AppUtils.hideLoader();
                                            try {
                                                mHandler.obtainMessage(1, message).sendToTarget();
                                            } catch (Exception e){}
                                        }
                                );
                            } catch (Exception e){}
                        }
                    }
                }


                // Same check as in showSetNewPinPrompt. The pin stored here is the value the
                // upload and download names are built from.
                public final boolean validatePin() {
                    enteredPin[0] = String.valueOf(editTextEnterPin.getText());
                    if (enteredPin != null && enteredPin[0].equals("")) {
                        Toast.makeText(activity, getResources().getString(R.string.enter_your_pin), Toast.LENGTH_LONG).show();
                        return false;

                    } else {
                        pin = enteredPin[0];
                        return true;
                    }

                }
            });
        } catch (Exception e){}
    }

    /**
     * Grows the bound view to 105% on focus and returns it to normal size on blur, using 150 ms
     * animations on scaleX and scaleY. The view's tag picks the style: "1" or "8" get the blue
     * effect, and "2" or "9" get the logout effect. On focus, views with other tags or no tag are
     * left unchanged.
     */
    public static class FocusScaleListener implements View.OnFocusChangeListener {

        /**
         * The animations and backgrounds always apply to this stored view, not to the v passed to
         * onFocusChange.
         */
        public final View view;

        public FocusScaleListener(View view) {
            this.view = view;
        }

        public final void performScaleXAnimation(float scale) {
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", scale);
            scaleXAnimator.setDuration(150L);
            scaleXAnimator.start();
        }

        public final void performScaleYAnimation(float scale) {
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", scale);
            scaleYAnimator.setDuration(150L);
            scaleYAnimator.start();
        }

        @SuppressLint("ResourceType")
        @Override
        public void onFocusChange(View v, boolean focused) {
            if (focused) {
                // focused is true in this branch, so scale is always 1.05.
                float scale = focused ? 1.05f : 1.0f;

                if (view != null && view.getTag() != null && view.getTag().equals("1") || view != null && view.getTag() != null && view.getTag().equals("8")) {
                    performScaleXAnimation(scale);
                    performScaleYAnimation(scale);
                    this.view.setBackgroundResource(R.drawable.blue_btn_effect);
                } else if (view != null && view.getTag() != null && view.getTag().equals("2") || view != null && view.getTag() != null && view.getTag().equals("9")) {
                    performScaleXAnimation(scale);
                    performScaleYAnimation(scale);
                    this.view.setBackgroundResource(R.drawable.logout_btn_effect);
                }

            } else {
                if (!focused) {
                    // focused is false in this branch, so scale is always 1.0 and every view,
                    // tagged or not, animates back to normal size; only tagged views also get the
                    // dark background.
                    float scale = focused ? 1.09f : 1.0f;
                    performScaleXAnimation(scale);
                    performScaleYAnimation(scale);
                    if ((view != null && view.getTag() != null && view.getTag().equals("1")) || (view != null && view.getTag() != null && view.getTag().equals("8"))) {
                        this.view.setBackgroundResource(R.drawable.black_button_dark);
                    } else if ((view != null && view.getTag() != null && view.getTag().equals("2")) || (view != null && view.getTag() != null && view.getTag().equals("9"))) {
                        this.view.setBackgroundResource(R.drawable.black_button_dark);
                    }
                }

            }
        }
    }
}
