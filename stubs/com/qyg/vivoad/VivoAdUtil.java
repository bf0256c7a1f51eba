// Stand-in for the vivo ad SDK (not rebuilt here): it shows no ad. It logs each call and keeps,
// in order, the method name and ad id, the close sizes and the last callback, so that a test can
// act as the ad's user.
package com.qyg.vivoad;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class VivoAdUtil {
    private static VivoAdUtil vivoAdUtil;

    public static synchronized VivoAdUtil getInstance() {
        if (vivoAdUtil == null)
            vivoAdUtil = new VivoAdUtil();
        return vivoAdUtil;
    }

    public final List<String> calls = new ArrayList<>();
    public int interCloseSize;
    public int bannerCloseSize;
    public AdCallback lastCallback;

    private void call(String call, AdCallback callback) {
        Log.e("VivoAdUtil", call);
        calls.add(call);
        if (callback != null)
            lastCallback = callback;
    }

    public void initOnActivity(Activity activity) {
        call("initOnActivity", null);
    }

    public void setCloseSize(int interCloseSize, int bannerCloseSize) {
        Log.e("VivoAdUtil", "setCloseSize " + interCloseSize + "," + bannerCloseSize);
        this.interCloseSize = interCloseSize;
        this.bannerCloseSize = bannerCloseSize;
    }

    public void showBanner(int position, Activity activity, String id, AdCallback callback) {
        call("showBanner " + id, callback);
    }

    public void showNativeExpressInter(Activity activity, String id, AdCallback callback) {
        call("showNativeExpressInter " + id, callback);
    }

    public void showInterAd(Activity activity, String id, AdCallback callback) {
        call("showInterAd " + id, callback);
    }

    public void showRewardAd(Activity activity, String id, AdCallback callback) {
        call("showRewardAd " + id, callback);
    }

    public void rewardAd(Activity activity, String id, AdCallback callback) {
        call("rewardAd " + id, callback);
    }

    public void showFloatIconAd(Activity activity, String id, AdCallback callback) {
        call("showFloatIconAd " + id, callback);
    }

    public void showFloatIconAd(Activity activity, String id, AdCallback callback, int x, int y) {
        call("showFloatIconAd " + id + " " + x + "," + y, callback);
    }
}
