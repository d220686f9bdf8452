/*
 * Stand-in for the cloud storage (an S3 bucket behind Amplify Storage) that the backup screen
 * uploads to and restores from, which cannot be had here. It is an Amplify StoragePlugin that
 * keeps each object as a file under a folder on this machine: the key is the file's path below
 * the folder. The folder is the plugin configuration's "folder" value (amplifyconfiguration.json,
 * storage > plugins > localFolderStoragePlugin); a relative value is taken under the app's files
 * dir, and without one it is "cloud-storage" there. Like the real plugin, work runs on a
 * background executor and the result and error consumers are called from there. A copy on this
 * machine is done in one step, so pause, resume and cancel have nothing to act on.
 */
package localcloud.storage;

import android.content.Context;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.StorageItem;
import com.amplifyframework.storage.StoragePlugin;
import com.amplifyframework.storage.operation.StorageDownloadFileOperation;
import com.amplifyframework.storage.operation.StorageGetUrlOperation;
import com.amplifyframework.storage.operation.StorageListOperation;
import com.amplifyframework.storage.operation.StorageRemoveOperation;
import com.amplifyframework.storage.operation.StorageUploadFileOperation;
import com.amplifyframework.storage.operation.StorageUploadInputStreamOperation;
import com.amplifyframework.storage.options.StorageDownloadFileOptions;
import com.amplifyframework.storage.options.StorageGetUrlOptions;
import com.amplifyframework.storage.options.StorageListOptions;
import com.amplifyframework.storage.options.StorageRemoveOptions;
import com.amplifyframework.storage.options.StorageUploadFileOptions;
import com.amplifyframework.storage.options.StorageUploadInputStreamOptions;
import com.amplifyframework.storage.result.StorageDownloadFileResult;
import com.amplifyframework.storage.result.StorageGetUrlResult;
import com.amplifyframework.storage.result.StorageListResult;
import com.amplifyframework.storage.result.StorageRemoveResult;
import com.amplifyframework.storage.result.StorageTransferProgress;
import com.amplifyframework.storage.result.StorageUploadFileResult;
import com.amplifyframework.storage.result.StorageUploadInputStreamResult;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalFolderStoragePlugin extends StoragePlugin<File> {

    public static final String PLUGIN_KEY = "localFolderStoragePlugin";
    public static final String CONFIG_FOLDER = "folder";
    public static final String DEFAULT_FOLDER = "cloud-storage";

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "local-storage");
        thread.setDaemon(true);
        return thread;
    });
    private volatile File root;

    /** One step of storage work, run on the executor; its StorageException goes to the error consumer. */
    private interface Work {
        void run() throws StorageException, IOException;
    }

    private void submit(String key, Work work, Consumer<StorageException> onError) {
        executor.execute(() -> {
            try {
                work.run();
            } catch (StorageException e) {
                onError.accept(e);
            } catch (IOException e) {
                onError.accept(new StorageException("Storage of " + key + " failed.", e, "Check the storage folder."));
            }
        });
    }

    @Override
    public String getPluginKey() {
        return PLUGIN_KEY;
    }

    /** Sets the folder; may be called again to point the plugin at another folder. */
    @Override
    public void configure(JSONObject pluginConfiguration, Context context) {
        String folder = pluginConfiguration == null ? "" : pluginConfiguration.optString(CONFIG_FOLDER, "");
        if (folder.isEmpty()) {
            folder = DEFAULT_FOLDER;
        }
        File dir = new File(folder);
        root = dir.isAbsolute() ? dir : new File(context.getFilesDir(), folder);
    }

    /**
     * Returns the root folder as the escape hatch, whereas Amplify's S3 plugin returns its S3
     * client there.
     */
    @Override
    public File getEscapeHatch() {
        return root;
    }

    /**
     * A fixed string, where the S3 plugin reports the library's own version.
     */
    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public StorageListOperation<?> list(String path, Consumer<StorageListResult> onSuccess,
                                        Consumer<StorageException> onError) {
        return list(path, StorageListOptions.defaultInstance(), onSuccess, onError);
    }

    /** Lists every object whose key starts with path. */
    @Override
    public StorageListOperation<?> list(String path, StorageListOptions options,
                                        Consumer<StorageListResult> onSuccess, Consumer<StorageException> onError) {
        // The options are never read, so keys map straight to paths below the folder; Amplify's S3
        // plugin instead stores objects under an access-level prefix such as public/, taken from
        // the options.
        String prefix = path == null ? "" : path;
        StorageListOperation<String> operation = new StorageListOperation<String>(prefix) {
            @Override
            public void start() {
                submit(prefix, () -> {
                    List<StorageItem> items = new ArrayList<>();
                    collect(folder(), folder(), prefix, items);
                    onSuccess.accept(StorageListResult.fromItems(items));
                }, onError);
            }
        };
        operation.start();
        return operation;
    }

    private void collect(File dir, File base, String prefix, List<StorageItem> items) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, base, prefix, items);
            } else {
                String key = base.toURI().relativize(file.toURI()).getPath();
                if (key.startsWith(prefix)) {
                    items.add(new StorageItem(key, file.length(), new Date(file.lastModified()), null, null));
                }
            }
        }
    }

    @Override
    public StorageUploadFileOperation<?> uploadFile(String key, File local, Consumer<StorageUploadFileResult> onSuccess,
                                                    Consumer<StorageException> onError) {
        return uploadFile(key, local, StorageUploadFileOptions.defaultInstance(), progress -> { }, onSuccess, onError);
    }

    @Override
    public StorageUploadFileOperation<?> uploadFile(String key, File local, StorageUploadFileOptions options,
                                                    Consumer<StorageUploadFileResult> onSuccess,
                                                    Consumer<StorageException> onError) {
        return uploadFile(key, local, options, progress -> { }, onSuccess, onError);
    }

    /** Copies the local file to the object under key, replacing any object there. */
    @Override
    public StorageUploadFileOperation<?> uploadFile(String key, File local, StorageUploadFileOptions options,
                                                    Consumer<StorageTransferProgress> onProgress,
                                                    Consumer<StorageUploadFileResult> onSuccess,
                                                    Consumer<StorageException> onError) {
        StorageUploadFileOperation<String> operation = new StorageUploadFileOperation<String>(key) {
            @Override
            public void start() {
                submit(key, () -> {
                    if (!local.isFile()) {
                        throw new StorageException("No file to upload: " + local, "Check that the file exists.");
                    }
                    copy(local, objectFile(key), onProgress);
                    onSuccess.accept(StorageUploadFileResult.fromKey(key));
                }, onError);
            }

            @Override
            public void pause() {
            }

            @Override
            public void resume() {
            }

            @Override
            public void cancel() {
            }
        };
        operation.start();
        return operation;
    }

    @Override
    public StorageUploadInputStreamOperation<?> uploadInputStream(String key, InputStream local,
                                                                  Consumer<StorageUploadInputStreamResult> onSuccess,
                                                                  Consumer<StorageException> onError) {
        return uploadInputStream(key, local, StorageUploadInputStreamOptions.defaultInstance(), progress -> { },
                onSuccess, onError);
    }

    @Override
    public StorageUploadInputStreamOperation<?> uploadInputStream(String key, InputStream local,
                                                                  StorageUploadInputStreamOptions options,
                                                                  Consumer<StorageUploadInputStreamResult> onSuccess,
                                                                  Consumer<StorageException> onError) {
        return uploadInputStream(key, local, options, progress -> { }, onSuccess, onError);
    }

    /** Copies the stream to the object under key, replacing any object there. */
    @Override
    public StorageUploadInputStreamOperation<?> uploadInputStream(String key, InputStream local,
                                                                  StorageUploadInputStreamOptions options,
                                                                  Consumer<StorageTransferProgress> onProgress,
                                                                  Consumer<StorageUploadInputStreamResult> onSuccess,
                                                                  Consumer<StorageException> onError) {
        StorageUploadInputStreamOperation<String> operation = new StorageUploadInputStreamOperation<String>(key) {
            @Override
            public void start() {
                submit(key, () -> {
                    File target = objectFile(key);
                    target.getParentFile().mkdirs();
                    long size = Files.copy(local, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    // Progress is reported once, with the full size after the copy, while the S3
                    // plugin reports bytes as the transfer goes.
                    onProgress.accept(new StorageTransferProgress(size, size));
                    onSuccess.accept(StorageUploadInputStreamResult.fromKey(key));
                }, onError);
            }

            @Override
            public void pause() {
            }

            @Override
            public void resume() {
            }

            @Override
            public void cancel() {
            }
        };
        operation.start();
        return operation;
    }

    @Override
    public StorageDownloadFileOperation<?> downloadFile(String key, File local,
                                                        Consumer<StorageDownloadFileResult> onSuccess,
                                                        Consumer<StorageException> onError) {
        return downloadFile(key, local, StorageDownloadFileOptions.defaultInstance(), progress -> { }, onSuccess, onError);
    }

    @Override
    public StorageDownloadFileOperation<?> downloadFile(String key, File local, StorageDownloadFileOptions options,
                                                        Consumer<StorageDownloadFileResult> onSuccess,
                                                        Consumer<StorageException> onError) {
        return downloadFile(key, local, options, progress -> { }, onSuccess, onError);
    }

    /** Copies the object under key to the local file; an absent key is an error. */
    @Override
    public StorageDownloadFileOperation<?> downloadFile(String key, File local, StorageDownloadFileOptions options,
                                                        Consumer<StorageTransferProgress> onProgress,
                                                        Consumer<StorageDownloadFileResult> onSuccess,
                                                        Consumer<StorageException> onError) {
        StorageDownloadFileOperation<String> operation = new StorageDownloadFileOperation<String>(key) {
            @Override
            public void start() {
                submit(key, () -> {
                    File source = objectFile(key);
                    if (!source.isFile()) {
                        throw new StorageException("The specified key does not exist: " + key,
                                "Check the key of the object.");
                    }
                    copy(source, local, onProgress);
                    onSuccess.accept(StorageDownloadFileResult.fromFile(local));
                }, onError);
            }

            @Override
            public void pause() {
            }

            @Override
            public void resume() {
            }

            @Override
            public void cancel() {
            }
        };
        operation.start();
        return operation;
    }

    @Override
    public StorageRemoveOperation<?> remove(String key, Consumer<StorageRemoveResult> onSuccess,
                                            Consumer<StorageException> onError) {
        return remove(key, StorageRemoveOptions.defaultInstance(), onSuccess, onError);
    }

    /** Deletes the object under key; like S3, removing an absent key succeeds. */
    @Override
    public StorageRemoveOperation<?> remove(String key, StorageRemoveOptions options,
                                            Consumer<StorageRemoveResult> onSuccess,
                                            Consumer<StorageException> onError) {
        StorageRemoveOperation<String> operation = new StorageRemoveOperation<String>(key) {
            @Override
            public void start() {
                submit(key, () -> {
                    File object = objectFile(key);
                    if (object.exists() && !object.delete()) {
                        throw new StorageException("Could not remove " + key, "Check the storage folder.");
                    }
                    onSuccess.accept(StorageRemoveResult.fromKey(key));
                }, onError);
            }
        };
        operation.start();
        return operation;
    }

    @Override
    public StorageGetUrlOperation<?> getUrl(String key, Consumer<StorageGetUrlResult> onSuccess,
                                            Consumer<StorageException> onError) {
        return getUrl(key, StorageGetUrlOptions.defaultInstance(), onSuccess, onError);
    }

    /** The object's file URL (like a pre-signed URL, made whether or not the object exists). */
    @Override
    public StorageGetUrlOperation<?> getUrl(String key, StorageGetUrlOptions options,
                                            Consumer<StorageGetUrlResult> onSuccess,
                                            Consumer<StorageException> onError) {
        StorageGetUrlOperation<String> operation = new StorageGetUrlOperation<String>(key) {
            @Override
            public void start() {
                submit(key, () -> onSuccess.accept(StorageGetUrlResult.fromUrl(objectFile(key).toURI().toURL())), onError);
            }
        };
        operation.start();
        return operation;
    }

    private File folder() throws StorageException {
        File dir = root;
        if (dir == null) {
            throw new StorageException("The storage plugin is not configured.", "Call Amplify.configure first.");
        }
        return dir;
    }

    /** The file that holds the object under key; keys may not leave the folder. */
    private File objectFile(String key) throws StorageException, IOException {
        File dir = folder();
        File file = new File(dir, key == null ? "" : key);
        // A key whose path resolves outside the folder, such as ../x, is refused here, although S3
        // accepts it as a key name.
        if (key == null || key.isEmpty() || !file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            throw new StorageException("Invalid key: " + key, "Use a key inside the bucket.");
        }
        return file;
    }

    private static void copy(File source, File target, Consumer<StorageTransferProgress> onProgress) throws IOException {
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        onProgress.accept(new StorageTransferProgress(source.length(), source.length()));
    }
}
