package com.cydarex.smartersv4plus.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cydarex.smartersv4plus.R;

/** Dashboard screen, opened from the header title and the logo. */
public class NewDashboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dashboard);
    }
}
