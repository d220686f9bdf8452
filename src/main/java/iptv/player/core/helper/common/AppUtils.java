/*
 * Static helpers shared across screens. Text in the Date.toString form is parsed in the US locale
 * and rewritten in the device locale. The loader keeps one ProgressDialog in a static field, so
 * showLoader replaces any open dialog and hideLoader dismisses it. checkAppSettings writes the
 * ClientSettings layout and device type back to preferences, and checkScreenSettings keeps a TV
 * screen awake; onResumeCheck and onResumeRefresh call these two.
 */
package iptv.player.core.helper.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.WindowManager;
import android.widget.Toast;

import com.cydarex.smartersv4plus.view.activity.NewDashboardActivity;

import iptv.player.core.view.settings.store.ClientSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Small helpers shared by the screens: dates, toasts, hashes, files and the loader dialog. */
public class AppUtils {

    /** The form of {@link Date#toString()}, which the screens hand in. */
    private static final String DATE_TO_STRING = "EEE MMM dd HH:mm:ss zzz yyyy";

    /**
     * At most one dialog exists at a time; the field holds the Context of the activity that opened
     * it until hideLoader runs.
     */
    private static ProgressDialog loader;

    public static String formatTimestamp(String dateText) {
        return reformat(dateText, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(String dateText) {
        return reformat(dateText, "dd MMM yyyy");
    }

    private static String reformat(String dateText, String pattern) {
        try {
            // The US locale is needed because Date.toString writes English day and month names.
            // Only ParseException is caught here, so a null text throws.
            Date date = new SimpleDateFormat(DATE_TO_STRING, Locale.US).parse(dateText);
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            // Text that does not match the pattern yields an empty string instead of an exception.
            return "";
        }
    }

    public static String getCurrentTime(Context context) {
        // Follows the device's 12- or 24-hour setting, so the result is either like 14:05 or like
        // 02:05 PM.
        String pattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Hex SHA-256 of the text. */
    public static String getHash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xFF maps the signed byte to 0..255, so -1 prints as ff; the 32 digest bytes
                // give 64 hex characters.
                builder.append(String.format("%02x", b & 0xFF));
            }
            return builder.toString();
        } catch (Exception e) {
            // Any failure, including a null text, gives an empty string.
            return "";
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        // listFiles is null for a plain file or an unreadable folder, which ends the recursion;
        // children go first because File.delete fails on a folder that is not empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Only this file's own deletion is reported; a child that could not be deleted makes this
        // false but is not reported separately.
        return file.delete();
    }

    public static int toInt(String value) {
        try {
            // Surrounding spaces are allowed: " 42 " gives 42, while null, empty, "3.5" or a
            // number outside the int range give 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static void showLoader(Context context) {
        showLoader(context, "Please wait...");
    }

    public static void showDownloadLoader(Context context) {
        showLoader(context, "Downloading backup...");
    }

    private static void showLoader(Context context, String message) {
        // Dismisses any earlier dialog first so it is not left on screen without a reference.
        hideLoader();
        loader = new ProgressDialog(context);
        loader.setMessage(message);
        // Back and outside taps cannot close it; only hideLoader does.
        loader.setCancelable(false);
        loader.show();
    }

    public static void hideLoader() {
        if (loader != null) {
            loader.dismiss();
            // Cleared so that a second hideLoader call does nothing.
            loader = null;
        }
    }

    public static void onLogoClick(Context context) {
        context.startActivity(new Intent(context, NewDashboardActivity.class));
    }

    /** Makes sure the layout and device type are stored, so every screen picks the same layout. */
    public static void checkAppSettings(Context context) {
        ClientSettings settings = new ClientSettings(context);
        // The layout and device type ClientSettings reports are written into its preferences file
        // with apply.
        context.getSharedPreferences(ClientSettings.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(ClientSettings.KEY_LAYOUT_TYPE, settings.getLayoutType())
                .putString(ClientSettings.KEY_DEVICE_TYPE, settings.getDeviceType())
                .apply();
    }

    /** A TV screen stays on while the app is in front. */
    public static void checkScreenSettings(Context context) {
        // Only an Activity has a window to flag. Keep-screen-on is added for the TV device type
        // and is never cleared here.
        if (context instanceof Activity && AppConfig.DEVICE_TYPE_TV.equals(new ClientSettings(context).getDeviceType())) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void onResumeCheck(Context context) {
        checkAppSettings(context);
    }

    public static void onResumeRefresh(Context context) {
        checkScreenSettings(context);
    }
}
