/*
 * Shows the free trial screen: the activity only inflates its layout when created, with no state,
 * input handling or callbacks of its own.
 */
package com.cydarex.smartersv4plus.WHMCSClientapp.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cydarex.smartersv4plus.R;

/** Free trial screen, opened from the login screen. */
public class FreeTrailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_trail);
    }
}
