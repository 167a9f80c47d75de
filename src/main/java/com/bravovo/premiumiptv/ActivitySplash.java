/*
 * Shows a splash screen for about three seconds, then opens ActivityHome if a previous sign-in set
 * the "s" flag in "loginPrefs", and ActivityLogin otherwise. The same package-name check as the
 * login screen runs first and sends a mismatch to ErrorApps without starting the timer.
 */
package com.bravovo.premiumiptv;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ActivitySplash extends AppCompatActivity {

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    private Boolean loggedIn;
    /**
     * Read and advanced only on LoadTask's background thread.
     */
    private int progress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        try {
            if (!getPackageName().equals(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.lookupEncoded(getString(R.string.ramos))))))))) {
                Intent intent = new Intent(this, ErrorApps.class);
                startActivity(intent);
                finish();
            } else {
                LoadTask runner = new LoadTask();
                runner.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // When the window gains focus, hide the system UI.

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    public class LoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Each pass sleeps one second and adds 40, so progress goes 0, 40, 80, 120 and the
            // loop ends after three passes. An interrupted sleep skips the increment, so that pass
            // is repeated.
            while (progress < 100) {
                try {
                    Thread.sleep(1000);
                    progress += 40;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Runs on the UI thread once the delay ends. The flag it reads is written by
                // ActivityLogin after a successful sign-in.
                prefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
                prefsEditor = prefs.edit();
                loggedIn = prefs.getBoolean("s", false);
                if (loggedIn) {
                    // The splash activity is not finished here, so it remains below the screen it
                    // starts.
                    Intent myIntent = new Intent(ActivitySplash.this.getApplicationContext(), ActivityHome.class);
                    startActivity(myIntent);
                } else {
                    Intent myIntent = new Intent(ActivitySplash.this.getApplicationContext(), ActivityLogin.class);
                    startActivity(myIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
