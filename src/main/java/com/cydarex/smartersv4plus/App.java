package com.cydarex.smartersv4plus;

import android.app.Application;
import android.util.Log;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.core.AmplifyConfiguration;
import com.amplifyframework.core.category.CategoryType;

import localcloud.storage.LocalFolderStoragePlugin;

/** Sets up Amplify Storage (the cloud backup store) when the app starts. */
public class App extends Application {

    private static final String TAG = "App";

    @Override
    public void onCreate() {
        super.onCreate();
        configureStorage();
    }

    private void configureStorage() {
        try {
            AmplifyConfiguration configuration = AmplifyConfiguration.fromConfigFile(this, R.raw.amplifyconfiguration);
            try {
                Amplify.addPlugin(new LocalFolderStoragePlugin());
                Amplify.configure(configuration, this);
            } catch (Amplify.AlreadyConfiguredException e) {
                // Amplify is configured once per process. A later Application in the same process
                // (as tests make) points the plugin already in place at this application's folder.
                Amplify.Storage.getPlugin(LocalFolderStoragePlugin.PLUGIN_KEY).configure(
                        configuration.forCategoryType(CategoryType.STORAGE).getPluginConfig(LocalFolderStoragePlugin.PLUGIN_KEY),
                        this);
            }
        } catch (AmplifyException e) {
            Log.e(TAG, "Could not initialize Amplify", e);
        }
    }
}
