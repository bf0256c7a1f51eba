package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import game.happy.sdk.SDKHelper;

/**
 * The launcher. Without stored consent it opens the privacy screen; with it, it starts the SDK
 * helper and hands it every touch.
 */
public class FirstActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getSharedPreferences("agree", MODE_PRIVATE).getBoolean("isagree", false)) {
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
            finish();
            return;
        }
        SDKHelper.getInstance().initSDKHelper(this, true, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        SDKHelper.getInstance().dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
