package com.cydarex.smartersv4plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.cydarex.smartersv4plus.view.activity.LoginActivityStalker;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from its manifest at its launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherIsTheLoginScreenAndBothItsLayoutsHoldEveryBoundView() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(LoginActivityStalker.class.getName(), launch.getComponent().getClassName());
        // The screen itself can't be made here: its constructor builds a date format from a protected
        // string (see README). What ButterKnife binds in onCreate is checked against both layouts.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme));
        for (int layout : new int[]{R.layout.login_stalker, R.layout.login_stalker_tv}) {
            View root = inflater.inflate(layout, null);
            for (Field field : LoginActivityStalker.class.getFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind != null) {
                    View view = root.findViewById(bind.value());
                    assertNotNull(field.getName(), view);
                    assertTrue(field.getName(), field.getType().isInstance(view));
                }
            }
        }
    }
}
