/*
 * Shows the bundled privacy policy page in a WebView and asks the user to accept it before
 * continuing. Pressing agree, directly or from the dialog raised by the exit button, runs
 * startActivityD, which stores the isagree flag in the "agree" preferences, opens FirstActivity
 * and closes this screen. Choosing exit in that dialog only finishes the activity, with nothing
 * stored.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.qyg.vivosdkhelper.R;

public class PrivacyPolicyActivity extends Activity {

    /**
     * Set to this in onCreate so the anonymous listeners, where this means the listener, can build
     * the dialog and finish the activity.
     */
    private Activity mActivity;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        WebView mWebView = findViewById(com.pld.hcrdtwcjp.vivo.R.id.webview);
        Button mBtnExit = findViewById(com.pld.hcrdtwcjp.vivo.R.id.btn_exit);
        Button mBtnAgree = findViewById(com.pld.hcrdtwcjp.vivo.R.id.btn_agree);

        // Loads the policy page from the APK's assets folder, so no network is needed.
        mWebView.loadUrl("file:///android_asset/web/yinsi.htm");

        mActivity = this;

        // Exit does not leave at once: its dialog's positive button still accepts, and only the
        // neutral button closes the screen without consent.
        mBtnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage("不同意无法进入游戏");
                builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityD();
                    }
                });
                builder.setNeutralButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        mBtnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityD();
            }
        });

        // Keeps the display awake only while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Stores the user's consent and continues to the game.
    private void startActivityD() {
        SharedPreferences mSharedPreferences = getSharedPreferences("agree", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("isagree", true);
        // commit writes synchronously, so the flag is on disk before the next activity starts.
        mEditor.commit();

        startActivity(new Intent(PrivacyPolicyActivity.this, FirstActivity.class));

        // Removes this screen from the back stack so Back from FirstActivity does not return to
        // it.
        finish();
    }
}
