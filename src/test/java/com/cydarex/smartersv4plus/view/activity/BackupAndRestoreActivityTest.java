/*
 * Drives BackupAndRestoreActivity under Robolectric: the phone and TV layouts with their clock,
 * backup and restore through Amplify Storage with LocalFolderStoragePlugin, the result dialog for
 * each message, and navigation. The upload and download tasks run on the real AsyncTask thread
 * pool, while the main looper only moves when told. waitFor therefore alternates draining the
 * looper with short sleeps until a condition holds. Tests start a backup by setting the fields the
 * PIN prompts would set and running the task directly. They then read results from the latest
 * dialog ShadowDialog recorded and from files in the plugin's folder.
 */
package com.cydarex.smartersv4plus.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amplifyframework.core.Amplify;
import com.amplifyframework.storage.options.StorageDownloadFileOptions;
import com.cydarex.smartersv4plus.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localcloud.storage.LocalFolderStoragePlugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BackupAndRestoreActivityTest {

    /**
     * Kept so tearDown can close whatever activity the test opened.
     */
    private ActivityController<BackupAndRestoreActivity> controller;

    private BackupAndRestoreActivity open() {
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(BackupAndRestoreActivity.class).setup();
        return controller.get();
    }

    @After
    public void tearDown() {
        // Pausing interrupts the clock thread.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A 10-second deadline; fail throws, which ends the loop with the test failed.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs whatever the workers posted to the main thread, such as onPostExecute and
            // handler messages, which would otherwise wait.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static File cloudFolder() {
        // The plugin's escape hatch is the folder it keeps objects in; a key such as
        // folder/old.zip is a file path under it.
        return (File) Amplify.Storage.getPlugin(LocalFolderStoragePlugin.PLUGIN_KEY).getEscapeHatch();
    }

    /** Stores an object in the stand-in cloud through Amplify. */
    private static void putObject(File dir, String key, String content) throws Exception {
        // The same seed.bin in the given folder is rewritten for each call and uploaded under the
        // key.
        File local = new File(dir, "seed.bin");
        Files.write(local.toPath(), content.getBytes(StandardCharsets.UTF_8));
        CountDownLatch latch = new CountDownLatch(1);
        Amplify.Storage.uploadFile(key, local, result -> latch.countDown(), error -> fail(error.toString()));
        // Blocks up to 10 seconds for the upload's success callback.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    private static void runBackup(BackupAndRestoreActivity activity, String pin) throws InterruptedException {
        // As the PIN prompt's save button does after validatePin.
        activity.pin = pin;
        // The status turns FINISHED only after onPostExecute has run on the main looper, which
        // waitFor keeps draining.
        AsyncTask<String, Void, Boolean> task = activity.new UploadBackupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    private static void waitForResultDialog() throws InterruptedException {
        // Both checks are needed: the latest dialog may be of another kind or already dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BackupAndRestoreActivity.ResponseDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString();
    }

    private void assertOpensWithClock(int buttonRowOrientation) throws InterruptedException {
        BackupAndRestoreActivity activity = open();
        // The date and time fields are filled asynchronously, so the test waits until both hold
        // text.
        waitFor(() -> activity.date.getText().length() > 0 && activity.time.getText().length() > 0);
        // The backup button's parent is the button row. Its orientation tells the layouts apart:
        // vertical on phones, horizontal on television.
        View row = (View) activity.findViewById(R.id.bt_backup_now).getParent();
        assertEquals(buttonRowOrientation, ((LinearLayout) row).getOrientation());
    }

    @Test
    public void opensPhoneLayoutWithClock() throws Exception {
        assertOpensWithClock(LinearLayout.VERTICAL);
    }

    @Test
    @Config(qualifiers = "television")
    public void opensTvLayoutWithClock() throws Exception {
        assertOpensWithClock(LinearLayout.HORIZONTAL);
    }

    @Test
    public void backupListsCloudFolderAndReportsBackupUnderOtherPin() throws Exception {
        BackupAndRestoreActivity activity = open();
        runBackup(activity, "1234");
        // The archive was built and listCloudBackups asked the stand-in for the account's folder.
        assertTrue(activity.backupFolder.matches("[0-9a-f]{64}"));
        String oldKey = activity.backupFolder + "/old.zip";
        // An object placed under the account folder makes the second backup with the same PIN end
        // in the error dialog.
        putObject(activity.getFilesDir(), oldKey, "old backup");

        runBackup(activity, "1234");
        waitForResultDialog();
        // Only the prefix is fixed; the rest of the title after the space can vary.
        assertTrue(dialogTitle().startsWith(activity.getString(R.string.error_uploading_backup) + " "));
        // The object found is kept.
        assertEquals("old backup", new String(Files.readAllBytes(new File(cloudFolder(), oldKey).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void backupUnderNewPinRemovesOldObject() throws Exception {
        BackupAndRestoreActivity activity = open();
        runBackup(activity, "1111");
        File oldObject = new File(cloudFolder(), activity.backupFolder + "/old.zip");
        putObject(activity.getFilesDir(), activity.backupFolder + "/old.zip", "old backup");

        // As the new-PIN prompt's save button does.
        activity.isDeleteAndUpload = true;
        runBackup(activity, "2222");
        // Waits for the object file under the old folder to vanish, then checks that the flag was
        // cleared.
        waitFor(() -> !oldObject.exists());
        assertFalse(activity.isDeleteAndUpload);
    }

    @Test
    public void restoreDownloadsBackupAndReportsUnreadableOneAsFailed() throws Exception {
        BackupAndRestoreActivity activity = open();
        putObject(activity.getFilesDir(), "folder/backup.zip", "zip bytes");
        // The download target sits beside the files folder; DownloadBackupTask gets the folder
        // holding the downloaded file.
        File target = new File(activity.getFilesDir().getParent() + "/download.zip");

        // As the PIN prompt's save button does for a restore.
        Amplify.Storage.downloadFile("folder/backup.zip", target, StorageDownloadFileOptions.defaultInstance(),
                progress -> { },
                result -> activity.new DownloadBackupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result.getFile().getParent()),
                error -> fail(error.toString()));
        waitForResultDialog();

        assertEquals("zip bytes", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        // The object holds no readable backup, so nothing is restored and the dialog says so.
        assertEquals(activity.getString(R.string.error_uploading_backup) + " restore failed", dialogTitle());
    }

    private static Dialog showResult(BackupAndRestoreActivity activity, String message) {
        activity.message = message;
        // Message 1 carries the text to the activity's handler; idling the looper runs it, so the
        // dialog exists when read.
        activity.mHandler.obtainMessage(1, message).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void resultDialogTextsAndButtons() {
        BackupAndRestoreActivity activity = open();
        // Each pair is a message and its expected title. 405 gets the PIN-during-download text
        // plus its code, timeout falls to the generic error plus the message, and error3 shows the
        // PIN text alone.
        String[][] cases = {
                {"uploaded", activity.getString(R.string.backup_uploaded_successfully)},
                {"downloaded", activity.getString(R.string.backup_downloaded_successfully)},
                {"405", activity.getString(R.string.backup_pin_incorrect_while_downloading) + " 405"},
                {"timeout", activity.getString(R.string.error_uploading_backup) + " timeout"},
                {"error3", activity.getString(R.string.backup_pin_incorrect)},
        };
        Dialog dialog = null;
        for (String[] c : cases) {
            dialog = showResult(activity, c[0]);
            assertEquals(c[0], c[1], dialogTitle());
            int forgotPin = dialog.findViewById(R.id.ll_forgot_pin_button_main_layout).getVisibility();
            assertEquals(c[0], c[0].equals("error3") ? View.VISIBLE : View.GONE, forgotPin);
            // The error3 dialog is left open and, being last, is the one the forgot-PIN click
            // below uses.
            if (!c[0].equals("error3")) {
                dialog.findViewById(R.id.btn_ok).performClick();
                assertFalse(dialog.isShowing());
            }
        }
        // Forgot PIN closes the dialog; the new-PIN prompt then stops at the inflater (hidden service name).
        dialog.findViewById(R.id.btn_forgot_pin).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, activity.passwordPopupWindow);
    }

    @Test
    public void headerTitleAndLogoOpenDashboard() {
        BackupAndRestoreActivity activity = open();
        activity.findViewById(R.id.tv_header_title).performClick();
        // getNextStartedActivity also removes the intent it returns, so the next check sees only
        // the logo's.
        assertEquals(NewDashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.logo.performClick();
        assertEquals(NewDashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesScreen() {
        BackupAndRestoreActivity activity = open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
