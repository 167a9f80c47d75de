/*
 * Displays a fixed error layout. ActivitySplash and ActivityLogin open it when the running package
 * name differs from the expected decoded name.
 */
package com.bravovo.premiumiptv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ErrorApps extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_apps);
    }
}
