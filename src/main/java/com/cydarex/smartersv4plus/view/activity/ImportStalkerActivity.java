package com.cydarex.smartersv4plus.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cydarex.smartersv4plus.R;

/** Import of the portal content screen, opened from the login screen. */
public class ImportStalkerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_stalker);
    }
}
