/*
 * Drives SDKHelper through its timers, touches and ad callbacks, and checks which ad calls
 * VivoAdUtil recorded and in what order. Each test sets labels and ids, starts the app or a bare
 * activity, moves the main looper's clock with idle, and acts for the ad by calling the last
 * recorded AdCallback. Calling resetSingletons between cases inside one test gives a fresh helper,
 * fresh labels and reloaded ids.
 */
package game.happy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.qyg.vivoad.AdCallback;

import org.cocos2dx.javascript.PrivacyPolicyOnlyActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SDKHelperTest extends AppTest {
    /**
     * Each constant is the text VivoAdUtil records: the method name, a space, then the ad id taken
     * from the loaded params.
     */
    private static final String NATIVE = "showNativeExpressInter native-inter-id";
    private static final String INTER = "showInterAd inter-id";
    private static final String BANNER = "showBanner banner-id";
    private static final String REWARD = "showRewardAd reward-id";
    private static final String ICON = "showFloatIconAd float-icon-id";

    /**
     * Counts exact matches only, so a float icon call with a position suffix is not counted under
     * ICON.
     */
    private static int count(String call) {
        return Collections.frequency(ads().calls, call);
    }

    private static String last() {
        return ads().calls.get(ads().calls.size() - 1);
    }

    /** A game's own ads: answers with {@link #answer} and counts what it was asked. */
    private static class Adapter implements AdAdapter {
        boolean answer;
        int banners;
        int inters;
        /**
         * Kept so that a test can call showNextInter, as the game would once its own interstitial
         * ends.
         */
        InterCallback interCallback;

        public boolean showBannerAd() {
            banners++;
            return answer;
        }

        public boolean showInterAd(InterCallback callback) {
            inters++;
            interCallback = callback;
            return answer;
        }
    }

    /**
     * A bare Activity skips FirstActivity's consent check, so the adapter, and the float icon
     * position when two numbers are given, reach initSDKHelper directly.
     */
    private static Activity startWith(AdAdapter adapter, int... iconAt) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (iconAt.length == 0)
            SDKHelper.getInstance().initSDKHelper(activity, true, adapter);
        else
            SDKHelper.getInstance().initSDKHelper(activity, true, adapter, iconAt[0], iconAt[1]);
        return activity;
    }

    @Test
    public void bannerFromTheAdapterOrTheSdk() throws Exception {
        labels("banner=true");
        Adapter adapter = new Adapter();
        adapter.answer = true;
        startWith(adapter);
        // The adapter's true answer means no SDK banner is requested.
        assertEquals(1, adapter.banners);
        assertEquals(0, count(BANNER));

        resetSingletons();
        labels("banner=true");
        adapter.answer = false;
        startWith(adapter);
        // The same adapter object keeps counting, hence 2; its false answer lets the SDK banner
        // follow.
        assertEquals(2, adapter.banners);
        assertEquals(1, count(BANNER));

        resetSingletons();
        labels("banner=true");
        id("vivoAdNormalBannerId", "");
        start();
        // Launched through FirstActivity, no adapter is passed, and with an empty banner id
        // nothing is requested after init.
        assertEquals("[initOnActivity]", ads().calls.toString());

        resetSingletons();
        labels("banner=false");
        startWith(adapter);
        // With banner=false the adapter is not even asked.
        assertEquals(2, adapter.banners);
        assertEquals("[initOnActivity]", ads().calls.toString());
    }

    @Test
    public void timedInterstitialFallsBackThenRepeats() throws Exception {
        labels("banner=true\ncp=true\ncptlsj=10\ncpsj=20\nsptlsj=100");
        start();
        // cptlsj=10 sets when the first interstitial comes: nothing at second 9, the native one at
        // second 10.
        idle(9);
        assertEquals(0, count(NATIVE));
        idle(1);
        assertEquals(NATIVE, last());
        // A failed native interstitial falls back to the normal interstitial at once.
        ads().lastCallback.showFailed("no ad");
        assertEquals(INTER, last());
        // Closing the interstitial brings the banner back, since banner=true.
        ads().lastCallback.close();
        assertEquals(BANNER, last());
        // cpsj=20 spaces the next attempt: there is still one native call at second 29 and a
        // second one at second 30.
        idle(19);
        assertEquals(1, count(NATIVE));
        idle(1);
        assertEquals(2, count(NATIVE));
    }

    @Test
    public void interstitialBranches() throws Exception {
        labels("cp=true\ncptlsj=10\ncpsj=10\nsptlsj=100");
        // With no native id, the timer goes straight to the normal interstitial.
        id("vivoAdNativeInterId", "");
        start();
        idle(10);
        assertEquals(INTER, last());

        resetSingletons();
        labels("cp=true\ncptlsj=10\ncpsj=10\nsptlsj=100");
        // Set on the fresh helper before init, so the adapter is tried before any SDK
        // interstitial.
        SDKHelper.getInstance().useSDK = false;
        Adapter adapter = new Adapter();
        adapter.answer = true;
        startWith(adapter);
        idle(10);
        assertEquals(1, adapter.inters);
        assertEquals(0, count(NATIVE));
        // showNextInter lets the next round run, which comes cpsj=10 seconds later.
        adapter.interCallback.showNextInter();
        idle(10);
        assertEquals(2, adapter.inters);
        // Once the adapter answers false, the third round shows the SDK native interstitial
        // instead.
        adapter.answer = false;
        adapter.interCallback.showNextInter();
        idle(10);
        assertEquals(3, adapter.inters);
        assertEquals(NATIVE, last());

        resetSingletons();
        // Without cp no interstitial is requested; instead the banner call is counted three times
        // within the 20 seconds.
        labels("banner=true\ncptlsj=10\ncpsj=10\nsptlsj=100");
        start();
        idle(20);
        assertEquals(0, count(NATIVE) + count(INTER));
        assertEquals(3, count(BANNER));
    }

    @Test
    public void rewardedVideoWaitsForTouchAndForInterstitials() throws Exception {
        // sptlsj=5 sets when the first reward comes and spsj=15 sets the spacing; interstitials
        // are held back to second 100.
        labels("cp=true\nsp=true\nsptlsj=5\nspsj=15\ncptlsj=100\ncpsj=100");
        Activity game = start();
        idle(5);
        // The reward is due at second 5 but waits for a touch.
        assertEquals(0, count(REWARD));
        touch(game);
        assertEquals(REWARD, last());
        // Closing the reward brings a native interstitial at once; its callback is kept so it can
        // be closed later.
        ads().lastCallback.close();
        assertEquals(NATIVE, last());
        AdCallback inter = ads().lastCallback;
        idle(15);
        // While that interstitial is still open, a touch 15 seconds later shows no reward.
        touch(game);
        assertEquals(1, count(REWARD));
        // Closing the interstitial lets the waiting reward show at once.
        inter.close();
        assertEquals(REWARD, last());
        // While this reward stays open, 100 more seconds bring no interstitial; its videoReward
        // call then brings one.
        idle(100);
        assertEquals(1, count(NATIVE));
        ads().lastCallback.videoReward();
        assertEquals(NATIVE, last());
    }

    @Test
    public void rewardBranches() throws Exception {
        labels("cp=true\nsp=true\nsptlsj=5\ncptlsj=100");
        // Set on the fresh helper before start; the test expects a native interstitial after
        // videoReward.
        SDKHelper.getInstance().taoLuSuccessShowVideo = true;
        Activity game = start();
        idle(5);
        touch(game);
        ads().lastCallback.videoReward();
        assertEquals(NATIVE, last());

        resetSingletons();
        labels("sp=true\nsptlsj=5");
        // With an empty reward id, touches at seconds 5 and 10 request no reward.
        id("vivoAdRewardId", "");
        game = start();
        idle(5);
        touch(game);
        idle(5);
        touch(game);
        assertEquals(0, count(REWARD));

        resetSingletons();
        labels("sp=true\nsptlsj=5\nspsj=15");
        game = start();
        idle(5);
        touch(game);
        // After a full watch and close, with no touch afterwards, the count is still one 15
        // seconds later.
        ads().lastCallback.videoReward();
        ads().lastCallback.close();
        idle(15);
        assertEquals(1, count(REWARD));
    }

    @Test
    public void floatIconAdsRepeat() throws Exception {
        labels("icon=true\nsptlsj=100\ncptlsj=100");
        // Set before start; the first icon call comes at second 5 and the next one 7 seconds
        // later, at second 12.
        SDKHelper.getInstance().setFloatIconRefreshTime(7);
        start();
        idle(4);
        assertEquals(0, count(ICON));
        idle(1);
        assertEquals(1, count(ICON));
        idle(6);
        assertEquals(1, count(ICON));
        idle(1);
        assertEquals(2, count(ICON));

        resetSingletons();
        labels("icon=true\niconsj=9\nsptlsj=100\ncptlsj=100");
        SDKHelper.getInstance().setFloatIconRefreshTime(7);
        // A null adapter with a position: both icon calls made by second 14 carry 10,20 in the
        // recorded text.
        startWith(null, 10, 20);
        idle(14);
        assertEquals(2, count(ICON + " 10,20"));

        resetSingletons();
        labels("icon=true\nsptlsj=100\ncptlsj=100");
        // An empty icon id means no icon ad is requested.
        id("vivoAdFloatIconId", "");
        start();
        idle(5);
        assertEquals("[initOnActivity]", ads().calls.toString());
    }

    @Test
    public void floatMenu() throws Exception {
        labels("icon=true");
        Activity game = start();
        // Menu entries start hidden, so find, which needs isShown, misses them until the button is
        // clicked.
        View menuButton = find(game, "菜单");
        assertNull(find(game, "隐私政策"));
        menuButton.performClick();
        // The helper does not build the moreGame entry.
        assertNull(find(game, "更多游戏"));
        find(game, "隐私政策").performClick();
        // The yinSi entry opens PrivacyPolicyOnlyActivity.
        assertEquals(PrivacyPolicyOnlyActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        find(game, "联系客服").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("联系客服", shadowOf(dialog).getTitle().toString());
        // The keFu dialog shows the email from params after a fixed prefix.
        assertEquals("客服邮箱：kefu@example.com", shadowOf(dialog).getMessage().toString());
        // The change is seen on the next click, so the value is read at click time; this text is
        // shown alone, without the prefix.
        id("keFuEmail", "QQ 12345");
        find(game, "联系客服").performClick();
        assertEquals("QQ 12345", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        SDKHelper.getInstance().setAge(12);
        // setAge reaches FloatBtn and shows the label as 12+.
        assertNotNull(find(game, "12+"));
        View floatView = (View) menuButton.getParent();
        float y = floatView.getY();
        SDKHelper.getInstance().setFloatViewPosition(0.5f);
        // Moving the overlay to half the screen height shifts it by more than one pixel.
        assertNotEquals(y, floatView.getY(), 1);

        resetSingletons();
        // Set on the fresh helper before start: the menu then has no yinSi entry but keeps the
        // keFu one.
        SDKHelper.getInstance().setCanShowYinSi(false);
        game = start();
        find(game, "菜单").performClick();
        assertNull(find(game, "隐私政策"));
        assertNotNull(find(game, "联系客服"));

        resetSingletons();
        labels("icon=true");
        // With the float icon turned off, there is no menu button and no icon ad at second 5.
        SDKHelper.getInstance().setCanShowFloatIcon(false);
        game = start();
        assertNull(find(game, "菜单"));
        idle(5);
        assertEquals(0, count(ICON));
    }

    @Test
    public void videoButton() throws Exception {
        labels("cp=true\ncptlsj=5\nsptlsj=100");
        Activity game = start();
        idle(5);
        // The native interstitial is left open, yet the video button still works.
        assertEquals(NATIVE, last());
        View button = find(game, "视频");
        // The first click requests a reward; a second click while that reward is open requests
        // none and shows the toast.
        button.performClick();
        assertEquals(REWARD, last());
        button.performClick();
        assertEquals(1, count(REWARD));
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());
        float x = button.getX();
        float y = button.getY();
        SDKHelper.getInstance().setFloatVideoBtnPos(0.5f, 0.5f);
        // The default x is the right edge, so a fraction of 0.5 moves the button left.
        assertTrue(button.getX() < x);
        // The test expects negative fractions to put the button back where it started.
        SDKHelper.getInstance().setFloatVideoBtnPos(-1, -1);
        assertEquals(x, button.getX(), 0);
        assertEquals(y, button.getY(), 0);

        resetSingletons();
        // With no reward id, the video button is not added.
        id("vivoAdRewardId", "");
        assertNull(find(start(), "视频"));
    }

    @Test
    public void gameRewardedVideo() throws Exception {
        start();
        final List<String> results = new ArrayList<>();
        RewardAdCallback callback = new RewardAdCallback() {
            public void onRewardSuccess() {
                results.add("success");
            }

            public void onRewardFailed() {
                results.add("failed");
            }
        };
        // showVideoAd uses rewardAd rather than showRewardAd, and reports each show to the
        // callback once.
        SDKHelper.getInstance().showVideoAd(callback);
        assertEquals("rewardAd reward-id", last());
        // videoReward followed by close gives success; close alone and showFailed each give
        // failed.
        ads().lastCallback.videoReward();
        ads().lastCallback.close();
        SDKHelper.getInstance().showVideoAd(callback);
        ads().lastCallback.close();
        SDKHelper.getInstance().showVideoAd(callback);
        ads().lastCallback.showFailed("no ad");
        assertEquals("[success, failed, failed]", results.toString());
        id("vivoAdRewardId", "");
        SDKHelper.getInstance().showVideoAd(callback);
        assertEquals("暂无广告null", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelInfoReachesTheCaller() throws Exception {
        start();
        final String[] channel = {null};
        // The callback receives an empty string.
        SDKHelper.getInstance().getChannelInfo(info -> channel[0] = info);
        assertEquals("", channel[0]);
    }

    @Test
    public void labelsComeFromTheShippedFileAndAreReadAgain() throws Exception {
        // No labels call is made, so LabelUtil reads the shipped label.properties.
        Context app = MainApplication.application;
        assertEquals(30, LabelUtil.getInstance().labelValue(app, "cptlsj", 5));
        assertTrue(LabelUtil.getInstance().labelValue(app, "cp"));
        // Missing keys give the int default or false.
        assertEquals(5, LabelUtil.getInstance().labelValue(app, "none", 5));
        assertFalse(LabelUtil.getInstance().labelValue(app, "none"));
        start();
        // The value is changed after start, yet the second interstitial comes 10 seconds after
        // close, so the interval is read after start rather than fixed at start.
        LabelUtil.getInstance().labels.setProperty("cpsj", "10");
        idle(30);
        assertEquals(1, count(NATIVE));
        ads().lastCallback.close();
        idle(10);
        assertEquals(2, count(NATIVE));
    }
}
