/*
 * Signs the user in to an IPTV server: it reads a hostname, user name and password, builds a
 * playlist URL from them and from decoded string resources, downloads and parses that M3U playlist
 * on a background task, and opens ActivityHome once a playlist was read. onClick starts
 * PlaylistLoader and then polls its status on the UI thread, first after 3 seconds and then every
 * 500 ms. The loader hands its result back through the shared channels field, which the poll
 * checks. A successful sign-in stores the credentials and a flag in the "loginPrefs" preferences,
 * which onCreate uses to refill the form and ActivitySplash uses to skip this screen.
 */
package com.bravovo.premiumiptv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityLogin extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the result of the latest PlaylistLoader run: a list of parsed channels, or null when
     * the download or parsing failed. It starts as an empty list, so it must not be read as a
     * result before the loader has finished.
     */
    private ArrayList<ChannelItem> channels = new ArrayList<>();

    // UI references.
    EditText hostnameField, userNameField, passwordField;
    TextView errorView;
    String hostname;
    String password;
    String userName;
    Button signInButton;
    public SharedPreferences loginPrefs;
    public SharedPreferences.Editor prefsEditor;
    private Boolean rememberLogin;

    @Override
    public void onClick(View v) {

        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(userNameField.getWindowToken(), 0);
            hostname = hostnameField.getText().toString();
            userName = userNameField.getText().toString();
            password = passwordField.getText().toString();

            final PlaylistLoader loader = new PlaylistLoader();
            // The URL is joined from seven pieces: a decoded prefix, the hostname, two decoded
            // pieces, the user name, a decoded piece, the password and a decoded tail. Each
            // decoded piece passes a string resource through StringDecoder.lookupEncoded and then
            // strips several Base64 layers, six for the prefix and five for the others. Each layer
            // count must match how its stored value was encoded, or Base64.decode fails.
            loader.execute(new String[]{StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.lookupEncoded(getString(R.string.covazic)))))))) + hostname + "" + StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.lookupEncoded(getString(R.string.pepe))))))) + "" + StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.lookupEncoded(getString(R.string.usenBolt))))))) + userName + "" + StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.lookupEncoded(getString(R.string.pepereina))))))) + password + "" + StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.lookupEncoded(getString(R.string.toni)))))))});
            final ProgressDialog progressDialog = new ProgressDialog(ActivityLogin.this,
                    R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Authenticating...");
            progressDialog.show();
            // The first check runs after 3000 ms. An unfinished load re-posts the same Runnable
            // every 500 ms, so a load that ends at 3.2 s is noticed at 3.5 s.
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            // The result is in only when the load has finished: until then, wait.
                            if (loader.getStatus() != AsyncTask.Status.FINISHED) {
                                new Handler().postDelayed(this, 500);
                                return;
                            }
                            // AsyncTask marks the task FINISHED only after onPostExecute has
                            // returned, and both run on the UI thread, so channels here already
                            // holds this load's result. Any non-null list counts as a successful
                            // sign-in, even an empty one from a playlist that has a header but no
                            // entries.
                            if (channels != null) {
                                errorView.setVisibility(View.GONE);
                                // commit writes synchronously, so the saved login is stored before
                                // ActivityHome starts. ActivitySplash later reads "s" to choose
                                // its next screen.
                                prefsEditor.putBoolean("s", true);
                                prefsEditor.putString("z", hostname);
                                prefsEditor.putString("u", userName);
                                prefsEditor.putString("p", password);
                                prefsEditor.commit();
                                Intent intent1 = new Intent(ActivityLogin.this, ActivityHome.class);
                                startActivity(intent1);
                                finish();
                            } else {
                                // Reached only when loadPlaylist returned null; the form keeps its
                                // contents so the user can edit them and retry.
                                errorView.setVisibility(View.VISIBLE);
                            }
                            progressDialog.dismiss();
                        }
                    }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The running package name is compared with a decoded resource. On a mismatch ErrorApps is
        // started and this activity finishes, but the rest of onCreate still runs.
        if (!getPackageName().equals(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.base64Decode(StringDecoder.lookupEncoded(getString(R.string.ramos))))))))) {
            Intent intent = new Intent(this, ErrorApps.class);
            startActivity(intent);
            finish();
        }
        try {
            signInButton = (Button) findViewById(R.id.btnSingIn);
            hostnameField = (EditText) findViewById(R.id.hostname);
            userNameField = (EditText) findViewById(R.id.etUserName);
            passwordField = (EditText) findViewById(R.id.etPass);
            errorView = (TextView) findViewById(R.id.loginfiled);
            signInButton.setOnClickListener(this);
            loginPrefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
            prefsEditor = loginPrefs.edit();
            rememberLogin = loginPrefs.getBoolean("s", false);
            if (rememberLogin) {
                hostnameField.setText(loginPrefs.getString("z", ""));
                userNameField.setText(loginPrefs.getString("u", ""));
                passwordField.setText(loginPrefs.getString("p", ""));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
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

    /**
     * Raw AsyncTask: execute receives the one-element String array built in onClick,
     * doInBackground downloads and parses that URL, and onPostExecute writes the list into the
     * outer channels field.
     */
    private class PlaylistLoader extends AsyncTask {


        /**
         * Given a string containing attribute-value pairs,
         * this function will return the set of specified attributes in a map
         * for quick retrieval
         */
        private HashMap<String, String> parseAttributes(String text) {
            HashMap<String, String> attributePairs = new HashMap<>();

            try {
                // The lookahead accepts only commas followed by an even number of quotes, which
                // are the commas outside quoted values. Part 0 holds the duration and attributes,
                // and part 1 holds the title.
                String[] pairSplit = text.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");

                // Text with no unquoted comma yields an empty map; this includes the empty string
                // left when a URL has no #EXTINF line. Text after a second unquoted comma is
                // dropped from the title.
                if (pairSplit.length >= 2) {
                    String attributeLine = pairSplit[0].trim();

                    attributePairs.put("title", pairSplit[1].trim());

                    StringBuilder attributeName = new StringBuilder();
                    StringBuilder attributeValue = new StringBuilder();
                    boolean readyForCommit = false;
                    boolean inQuotes = false;

                    // Example: for -1 tvg-logo="a.png" group-title="News", the word -1 is
                    // discarded at the first space because no '=' was seen. tvg-logo is then
                    // committed at the next space with value a.png, since the quotes are not kept,
                    // and group-title with News is committed after the loop. A space inside quotes
                    // stays in the value. An '=' anywhere, even inside quotes, is never appended.
                    for (int i = 0; i < attributeLine.length(); i++) {
                        char c = attributeLine.charAt(i);

                        if ((c == ' ') && !inQuotes) {
                            // previous attribute is complete
                            if (readyForCommit) {
                                // A pair is stored only when both its name and its value are
                                // non-empty. A repeated name keeps its last value.
                                if ((attributeName.length() > 0)
                                        & (attributeValue.length() > 0)) {
                                    attributePairs.put(attributeName.toString(),
                                            attributeValue.toString());
                                }

                                readyForCommit = false;
                            }

                            attributeName = new StringBuilder();
                            attributeValue = new StringBuilder();
                        } else if (c == '"') {
                            // quote state toggle
                            if (!inQuotes) {
                                inQuotes = true;
                            } else {
                                inQuotes = false;
                            }
                        } else if (c == '=') {
                            readyForCommit = true;
                        } else if (readyForCommit) {
                            attributeValue.append(c);
                        } else {
                            attributeName.append(c);
                        }
                    }

                    // The last pair has no trailing space to trigger its commit, so it is stored
                    // here.
                    if (readyForCommit) {
                        if ((attributeName.length() > 0)
                                & (attributeValue.length() > 0)) {
                            attributePairs.put(attributeName.toString(),
                                    attributeValue.toString());
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return attributePairs;
        }

        /**
         * Load IPTV channel playlist from URL
         */
        protected ArrayList<ChannelItem> loadPlaylist(String... strUrl) {
            // Stays null unless an #EXTM3U header is found, so a response without one is reported
            // as a failed load.
            ArrayList<ChannelItem> plist = null;

            try {
                URL url = new URL(strUrl[0]);

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                connection.connect();
                // getInputStream throws for HTTP status 400 and above, and the catch below turns
                // that into a null result.
                InputStream is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                boolean hasPlaylist = false;

                while (!hasPlaylist) {
                    String line = reader.readLine();

                    if (line == null) {
                        break;
                    }

                    line = line.trim().toLowerCase();

                    if (line.startsWith("#extm3u")) {
                        plist = new ArrayList<>();
                        hasPlaylist = true;
                        break;
                    }
                }


                String extinf = "";

                while (true) {
                    String line = reader.readLine();

                    if (line == null) {
                        break;
                    }

                    line = line.trim();

                    if (hasPlaylist) {
                        if (line.toLowerCase().startsWith("#extinf:") && (line.length() > 8)) {
                            extinf = line.substring(8).trim();
                        } else if (!line.startsWith("#") && (line.trim().length() > 5)) {
                            HashMap<String, String> attribs;
                            ChannelItem channel = new ChannelItem();

                            channel.setUrl(line);

                            attribs = parseAttributes(extinf);

                            if (attribs.containsKey("title")) {
                                channel.setTitle(attribs.get("title"));
                            }

                            if (attribs.containsKey("logo")) {
                                channel.setLogo(attribs.get("logo"));
                            } else if (attribs.containsKey("tvg-logo")) {
                                channel.setLogo(attribs.get("tvg-logo"));
                            }

                            if (attribs.containsKey("group-title")) {
                                channel.setGroup(attribs.get("group-title"));
                            }

                            if (attribs.containsKey("mime-type")) {
                                channel.setMimeType(attribs.get("mime-type"));
                            }


                            plist.add(channel);

                            // Cleared so that a later URL without its own #EXTINF line gets no
                            // title or logo from this entry.
                            extinf = "";
                        }
                    }
                }

                reader.close();
            } catch (Exception ex) {
                // Any failure, such as a malformed URL or a read error, discards the entries
                // parsed so far.
                plist = null;
            }

            return plist;
        }

        /**
         * Callback invoked when playlist is loaded
         */
        protected void onPlaylistLoaded(ArrayList<ChannelItem> plist) {
            // Runs on the UI thread; the poll in onClick reads this assignment once the task is
            // FINISHED.
            channels = plist;
            super.onPostExecute(plist);
        }


        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because onClick passes a String[] itself as the varargs array.
            return loadPlaylist((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onPlaylistLoaded((ArrayList<ChannelItem>) o);
        }
    }

}
