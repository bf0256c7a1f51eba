/*
 * Checks the consent flow. Without the stored isagree flag, FirstActivity sends the user to
 * PrivacyPolicyActivity, whose agree and exit buttons store or withhold the flag.
 * PrivacyPolicyOnlyActivity and the TextClick link only show the page. Each test checks the
 * started activities, the agree preferences and the recorded ad calls.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextPaint;
import android.webkit.WebView;

import com.pld.hcrdtwcjp.vivo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import game.happy.sdk.AppTest;
import game.happy.sdk.MainApplication;
import game.happy.sdk.TextClick;

public class PrivacyTest extends AppTest {
    /**
     * The same preferences file and key that FirstActivity reads for consent.
     */
    private static SharedPreferences agree() {
        return MainApplication.application.getSharedPreferences("agree", Context.MODE_PRIVATE);
    }

    private static void assertStarted(Activity from, Class<?> to) {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
    }

    private static void assertPrivacyPage(Activity activity) {
        WebView webView = activity.findViewById(R.id.webview);
        // Both privacy screens load the page from the app's assets into their WebView.
        assertEquals("file:///android_asset/web/yinsi.htm", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void launcherAsksForConsentFirst() throws Exception {
        Activity first = launch();
        assertEquals(FirstActivity.class, first.getClass());
        assertTrue(first.isFinishing());
        assertStarted(first, PrivacyPolicyActivity.class);
        // No ad call at all, not even init, happens before consent.
        assertTrue(ads().calls.isEmpty());
    }

    @Test
    public void launcherWithConsentStartsTheSdkHelper() throws Exception {
        Activity first = start();
        assertFalse(first.isFinishing());
        assertNotNull(find(first, "菜单"));
        assertNotNull(find(first, "视频"));
        // With consent, init and then one banner are recorded at launch, and both the menu and
        // video buttons are shown.
        assertEquals("[initOnActivity, showBanner banner-id]", ads().calls.toString());
        // The shipped label file makes the first native interstitial come within 30 seconds.
        idle(30);
        assertTrue(ads().calls.contains("showNativeExpressInter native-inter-id"));
    }

    @Test
    public void agreeStoresConsentAndOpensTheGame() {
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertPrivacyPage(privacy);
        privacy.findViewById(R.id.btn_agree).performClick();
        // Agree stores true under isagree, then opens the game and finishes.
        assertTrue(agree().getBoolean("isagree", false));
        assertStarted(privacy, FirstActivity.class);
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void exitAsksAgainAndLeavesWithoutConsent() {
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        privacy.findViewById(R.id.btn_exit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("不同意无法进入游戏", shadowOf(dialog).getMessage().toString());
        // The neutral button leaves: the screen finishes, isagree is never written and nothing is
        // started.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // idle(0) runs the work posted by the dialog click before the checks.
        idle(0);
        assertTrue(privacy.isFinishing());
        assertFalse(agree().contains("isagree"));
        assertEquals(null, shadowOf(privacy).getNextStartedActivity());

        privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        privacy.findViewById(R.id.btn_exit).performClick();
        // The positive button works like agree: consent is stored, the game is opened and the
        // screen finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(agree().getBoolean("isagree", false));
        assertStarted(privacy, FirstActivity.class);
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void readOnlyPageClosesWithoutConsent() {
        PrivacyPolicyOnlyActivity page = Robolectric.buildActivity(PrivacyPolicyOnlyActivity.class).setup().get();
        assertPrivacyPage(page);
        // Exit on the read-only page only finishes it and leaves consent unwritten.
        page.findViewById(R.id.btn_exit).performClick();
        assertTrue(page.isFinishing());
        assertFalse(agree().contains("isagree"));
    }

    @Test
    public void privacyLinkOpensTheReadOnlyPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextClick link = new TextClick(activity);
        // null is passed as the clicked view; the test expects the read-only page to start.
        link.onClick(null);
        assertStarted(activity, PrivacyPolicyOnlyActivity.class);
        TextPaint paint = new TextPaint();
        paint.setUnderlineText(true);
        // The link is drawn blue and loses the underline set just before.
        link.updateDrawState(paint);
        assertEquals(Color.BLUE, paint.getColor());
        assertFalse(paint.isUnderlineText());
    }
}
