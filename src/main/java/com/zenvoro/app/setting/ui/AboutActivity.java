/*
 * Shows the app name and the installed versionName, and closes on the back button.
 */
package com.zenvoro.app.setting.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;

/**
 * The app's name and installed version.
 */
public class AboutActivity extends MyActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        // Starts empty, so if the package lookup fails the label reads just "V".
        String version = "";
        try {
            // Flag 0 asks only for basic package info, which is enough for versionName.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_version)).setText("V" + version);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }
}
