/*
 * Shows the same bundled privacy policy page in a WebView as a view-only screen with a single exit
 * button. No handler set up in onCreate writes preferences or starts another activity; the button
 * only finishes this one.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.pld.hcrdtwcjp.vivo.R;

public class PrivacyPolicyOnlyActivity extends Activity {

    /**
     * Set to this in onCreate; the exit listener calls finish directly instead of going through
     * it.
     */
    private Activity mActivity;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy2);

        WebView mWebView = findViewById(R.id.webview);
        Button mBtnExit = findViewById(R.id.btn_exit);

        mWebView.loadUrl("file:///android_asset/web/yinsi.htm");

        mActivity = this;

        mBtnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes this activity; unlike the accepting screen, no consent flag is
                // stored and FirstActivity is not opened.
                finish();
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
        mEditor.commit();

        startActivity(new Intent(PrivacyPolicyOnlyActivity.this, FirstActivity.class));

        finish();
    }
}
