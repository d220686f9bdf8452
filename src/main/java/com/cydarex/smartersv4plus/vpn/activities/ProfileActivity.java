/*
 * Shows the VPN profile layout and nothing more; it keeps no state and handles no input.
 */
package com.cydarex.smartersv4plus.vpn.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cydarex.smartersv4plus.R;

/** VPN profiles screen, opened from the login screen. */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_profile);
    }
}
