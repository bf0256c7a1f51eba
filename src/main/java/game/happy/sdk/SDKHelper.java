/*
 * Runs timed ads for one Activity: a banner, interstitials and reward videos, driven by Handler
 * timers whose delays in seconds come from LabelUtil values, plus a floating menu button and an
 * optional video button. initSDKHelper must run first, since every timer and callback uses the
 * stored mActivity. The rewardShowing and interShowing flags keep an interstitial and a reward
 * from showing together. The two deferral flags make the blocked one run when the other ends.
 * interShowEnd and rewardShowEnd each rearm their own timer and fall back to the banner when
 * nothing else is on screen.
 */
package game.happy.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.qyg.vivoad.AdCallback;
import com.qyg.vivoad.VivoAdUtil;

import org.cocos2dx.javascript.PrivacyPolicyOnlyActivity;

import game.happy.afloat.FloatBtn;
import game.qyg.sdk.vivopay.ChannelInfoCB;
import game.qyg.sdk.vivopay.VivoPayUtil;

public class SDKHelper {
    private static SDKHelper sdkHelper;


    /**
     * Synchronized so that two threads making the first call still share one instance.
     */
    public static synchronized SDKHelper getInstance() {
        if (sdkHelper == null)
            sdkHelper = new SDKHelper();
        return sdkHelper;
    }

    private AdAdapter adAdapter;
    private Activity mActivity;
    private int iconAdX = -1;
    private int iconAdY = -1;

    /**
     * A negative coordinate means use the default: x becomes 1 and y becomes 0.7, so (-1, 0.2) is
     * passed on as (1, 0.2).
     */
    public void setFloatVideoBtnPos(float x, float y) {
        if (x < 0)
            x = 1f;
        if (y < 0)
            y = 0.7f;
        VideoFloatBtn.getInstance().setFloatViewPosition(x, y);
    }

    public void getChannelInfo(ChannelInfoCB callback)
    {
        VivoPayUtil.getInstance().getChannelInfo(callback);
    }

    /**
     * Delays are in seconds and stay 30 until the labels are read. The two close sizes go to
     * VivoAdUtil.setCloseSize as 30 when their label is true and -1 when it is false.
     */
    int interStart = 30;
    int interJianGe = 30;
    int interCloseSize = 30;
    int bannerCloseSize = 30;
    /**
     * The message content is ignored: any message delivered here tries an interstitial, and
     * interShowEnd rearms the next one.
     */
    private Handler interHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showNativeInter();
        }
    };

    /**
     * Fires once, 3 s after init, to read the timing labels again. New values only affect timers
     * scheduled after that; the first reward and interstitial timers keep the delays they were
     * queued with.
     */
    private Handler labelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            labelTime();
        }
    };

    /**
     * The three-argument labelValue returns an int, with 30 as the fallback; the two-argument form
     * returns a boolean that picks a close size of 30 or -1.
     */
    private void labelTime() {
        interStart = LabelUtil.getInstance().labelValue(mActivity, "cptlsj", 30);
        interJianGe = LabelUtil.getInstance().labelValue(mActivity, "cpsj", 30);
        rewardStart = LabelUtil.getInstance().labelValue(mActivity, "sptlsj", 30);
        rewardJianGe = LabelUtil.getInstance().labelValue(mActivity, "spsj", 30);
        interCloseSize = LabelUtil.getInstance().labelValue(mActivity, "cpqy") ? 30 : -1;
        bannerCloseSize = LabelUtil.getInstance().labelValue(mActivity, "bannerqy") ? 30 : -1;
    }

    private Handler rewardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showReward();
        }
    };
    /**
     * -1 until initSDKHelper overwrites both from labels.
     */
    private int rewardStart = -1;
    private int rewardJianGe = -1;
    /**
     * Both flags are read during init, so setCanShowFloatIcon and setCanShowYinSi must be called
     * before initSDKHelper to take effect.
     */
    private boolean showFloatBtn = true;
    private boolean showYinSiBtn = true;

    /**
     * 初始化 SDKHelper：悬浮按钮、视频按钮、banner、插屏、激励
     * */
    public void initSDKHelper(final Activity mActivity, boolean withVideoBtn)
    {
        // Kept for every later handler tick and ad callback, which all run against this Activity.
        this.mActivity = mActivity;
        if (showFloatBtn)
            FloatBtn.getInstance().init(mActivity, false, showYinSiBtn, true, new game.happy.afloat.Listener() {
                @Override
                public void onClickMoreGame() {
                    showBtnUI(2);
                }

                @Override
                public void onClickYinSi() {
                    showBtnUI(1);
                }

                @Override
                public void onClickKeFu() {
                    showBtnUI(0);
                }

                @Override
                public void onClickBtnUser() {

                }
            });
        if(withVideoBtn)
        {
            // The video button is created only when a reward id is configured, because its click
            // goes straight to showRewardReally.
            if(!TextUtils.isEmpty(MainApplication.application.params.getVivoAdRewardId()))
            {
                VideoFloatBtn.getInstance().init(mActivity, new Listener() {
                    @Override
                    public void onClicked() {
                        Log.e("SDKHelper", "clickAd");
                        // hand=true skips the wait-for-interstitial deferral, and if a reward is
                        // already up a "no ad" toast is shown.
                        showRewardReally(true, new RewardListener() {
                            @Override
                            public void success() {

                            }

                            @Override
                            public void failed() {
                                Toast.makeText(SDKHelper.this.mActivity, "暂无广告", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }else{
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
                Log.e("SDKHelper", "getVivoAdRewardId  没有配置  不显示视频按钮");
            }
        }
        // Same reads as labelTime. They must come before the timers below, which use rewardStart
        // and interStart.
        interStart = LabelUtil.getInstance().labelValue(mActivity, "cptlsj", 30);
        interJianGe = LabelUtil.getInstance().labelValue(mActivity, "cpsj", 30);
        rewardStart = LabelUtil.getInstance().labelValue(mActivity, "sptlsj", 30);
        rewardJianGe = LabelUtil.getInstance().labelValue(mActivity, "spsj", 30);
        interCloseSize = LabelUtil.getInstance().labelValue(mActivity, "cpqy") ? 30 : -1;
        bannerCloseSize = LabelUtil.getInstance().labelValue(mActivity, "bannerqy") ? 30 : -1;

        Log.e("SDKHelper", "开始初始化ssss");
        // The ad SDK is set up only when a media id exists. setCloseSize follows initOnActivity so
        // it applies to the set-up instance.
        if (!TextUtils.isEmpty(MainApplication.application.params.getVivoAdMediaId())) {
            VivoAdUtil.getInstance().initOnActivity(mActivity);
            VivoAdUtil.getInstance().setCloseSize(interCloseSize, bannerCloseSize);
        }
        Log.e("SDKHelper", "开始初始化eee");

        // With cptlsj at 30, the first interstitial tries after 30 000 ms. The first reward tries
        // after sptlsj seconds.
        showBannerAd();
        rewardHandler.sendEmptyMessageDelayed(1, rewardStart * 1000);
        interHandler.sendEmptyMessageDelayed(1, interStart * 1000);
        labelHandler.sendEmptyMessageDelayed(1, 3000);
        FloatBtn.getInstance().show();
    }

    public void setFloatViewPosition(float y) {
        FloatBtn.getInstance().setFloatViewPosition(y);
    }

    /**
     * adAdapter is stored before init so that the showBannerAd call inside init can already hand
     * the banner to it.
     */
    public void initSDKHelper(final Activity activity, boolean withVideo, AdAdapter adAdapter) {
        this.adAdapter = adAdapter;
        initSDKHelper(activity, withVideo);
        showFloatIcon();
    }

    public void setCanShowFloatIcon(boolean show) {
        showFloatBtn = show;
    }

    /**
     * The icon position is assigned after showFloatIcon. This still takes effect because the icon
     * handler reads iconAdX and iconAdY only when it fires 5 s later.
     */
    public void initSDKHelper(final Activity activity, boolean withVideo, AdAdapter adAdapter, int iconAdX, int iconAdY) {
        this.adAdapter = adAdapter;
        initSDKHelper(activity, withVideo);
        showFloatIcon();
        this.iconAdX = iconAdX;
        this.iconAdY = iconAdY;
    }

    /**
     * Only the first tick is scheduled here; iconHandler reschedules itself after every tick.
     */
    private void showFloatIcon() {
        if (showFloatBtn) {
            iconHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * Seconds between icon refreshes. An iconsj label read on each tick replaces this value.
     */
    public void setFloatIconRefreshTime(int floatIconRefreshTime) {
        this.floatIconRefreshTime = floatIconRefreshTime;
    }

    private Handler iconHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("SDKHelper", "到点刷新icon");
            // The refresh time is re-read on every tick: an iconsj label wins, and without one the
            // time set through setFloatIconRefreshTime stays.
            boolean showIconAd = LabelUtil.getInstance().labelValue(mActivity, "icon");
            floatIconRefreshTime = LabelUtil.getInstance().labelValue(mActivity, "iconsj", floatIconRefreshTime);
            if (showIconAd) {
                String vivoAdFloatIconId = MainApplication.application.params.getVivoAdFloatIconId();
                if (!TextUtils.isEmpty(vivoAdFloatIconId)) {
                    // Both at -1 means no position was given, so the overload without coordinates
                    // is used.
                    if (iconAdX == -1 && iconAdY == -1) {
                        VivoAdUtil.getInstance().showFloatIconAd(mActivity, vivoAdFloatIconId, new AdCallback() {

                            @Override
                            public void showSuccess() {

                            }

                            @Override
                            public void showFailed(String key) {
                                Log.e("SDKHelper", "vivoAdFloatIconId" + "showFailed" + key);
                            }

                            @Override
                            public void videoReward() {

                            }

                            @Override
                            public void close() {

                            }
                        });
                    } else {
                        VivoAdUtil.getInstance().showFloatIconAd(mActivity, vivoAdFloatIconId, new AdCallback() {

                            @Override
                            public void showSuccess() {

                            }

                            @Override
                            public void showFailed(String key) {
                                Log.e("SDKHelper", "vivoAdFloatIconId" + "showFailed" + key);
                            }

                            @Override
                            public void videoReward() {

                            }

                            @Override
                            public void close() {

                            }
                        }, iconAdX, iconAdY);
                    }
                } else {
                    Log.e("SDKHelper", "vivoAdFloatIconId是空的");
                }
            }
            // Rearmed on every tick, even when the icon label is off or the id is empty, so the
            // loop keeps polling. A value of 30 gives 30 000 ms.
            iconHandler.sendEmptyMessageDelayed(1, floatIconRefreshTime * 1000);
        }
    };
    private int floatIconRefreshTime = 30;

    private boolean rewardShowing = false;
    private boolean interShowing = false;
    // 在插屏期间显示激励，让激励在插屏关闭后在显示
    private boolean interEndShowReward = false;
    // 在激励期间要显示插屏，让插屏在激励关闭后在显示
    private boolean rewardEndShowInter = false;

    /**
     * The "banner" label gates everything. An adAdapter that returns true has drawn its own
     * banner; otherwise the SDK banner is shown if an id is configured.
     */
    private void showBannerAd() {
        if (LabelUtil.getInstance().labelValue(mActivity, "banner")) {
            if (adAdapter != null && adAdapter.showBannerAd())
                Log.e("SDKHelper", "自己实现banner");
            else if (!TextUtils.isEmpty(MainApplication.application.params.getVivoAdNormalBannerId())) {
                VivoAdUtil.getInstance().showBanner(1, mActivity, MainApplication.application.params.getVivoAdNormalBannerId(), new AdCallback() {

                    @Override
                    public void showSuccess() {

                    }

                    @Override
                    public void showFailed(String key) {

                    }

                    @Override
                    public void videoReward() {

                    }

                    @Override
                    public void close() {

                    }
                });
            }
        }
    }

    /**
     * Checks run in order: the "cp" label, then a reward on screen, then an interstitial already
     * up. interShowing is set before any request so that a timer tick arriving during loading is
     * ignored.
     */
    private void showNativeInter() {
        boolean show = LabelUtil.getInstance().labelValue(mActivity, "cp");
        if (show) {
            // Deferred, not dropped: rewardShowEnd sees rewardEndShowInter and calls this method
            // again once the reward ends.
            if (rewardShowing) { //如果激励正在显示; 就暂缓显示插屏
                rewardEndShowInter = true;
                Log.e("SDKHelper", "正在显示激励不显示插屏");
                return;
            }
            if (interShowing) {
                Log.e("SDKHelper", "插屏正在显示");
                return;
            }
            interShowing = true;
            // The adapter path is tried only when useSDK is false. If the adapter returns false,
            // the SDK path below runs; if it returns true, its InterCallback must later end the
            // cycle.
            if (!useSDK && adAdapter != null && adAdapter.showInterAd(new InterCallback() {
                @Override
                public void showNextInter() {
                    Log.e("SDKHelper", "回调关闭了");
                    interShowEnd();
                }
            })) {

            } else {
                Log.e("SDKHelper", "用sdk策略");
                if (!TextUtils.isEmpty(MainApplication.application.params.getVivoAdNativeInterId())) {
                    // The native express interstitial is tried first. On failure the normal
                    // interstitial is the fallback, and interShowEnd runs only when that one ends.
                    VivoAdUtil.getInstance().showNativeExpressInter(mActivity, MainApplication.application.params.getVivoAdNativeInterId(), new AdCallback() {
                        @Override
                        public void showSuccess() {

                        }

                        @Override
                        public void showFailed(String key) {
                            showNormalInterAd();
                        }

                        @Override
                        public void videoReward() {

                        }

                        @Override
                        public void close() {
                            interShowEnd();
                        }
                    });
                } else {
                    showNormalInterAd();
                }
            }
        } else {
            // Even with the label off, interShowEnd still runs, so the timer keeps polling the
            // label every interJianGe seconds.
            interShowEnd();
        }
    }

    /**
     * Every outcome except showSuccess leads to interShowEnd, including a missing id, so
     * interShowing is cleared and the timer is rearmed.
     */
    private void showNormalInterAd() {
        if (TextUtils.isEmpty(MainApplication.application.params.getVivoAdNormalInterId())) {
            Log.e("SDKHelper", "普通插屏id空");
            interShowEnd();
        } else {
            Log.e("SDKHelper", "显示普通插屏");
            VivoAdUtil.getInstance().showInterAd(mActivity, MainApplication.application.params.getVivoAdNormalInterId(), new AdCallback() {

                @Override
                public void showSuccess() {
                }

                @Override
                public void showFailed(String key) {
                    interShowEnd();
                }

                @Override
                public void videoReward() {

                }

                @Override
                public void close() {
                    interShowEnd();
                }
            });
        }
    }

    /**
     * Clears interShowing first. While a reward has deferred an interstitial, no timer is queued,
     * because rewardShowEnd will start the next interstitial itself.
     */
    private void interShowEnd() {
        interShowing = false;
        Log.e("SDKHelper", "interShowEnd");
        if (!rewardEndShowInter) {
            // Clearing pending messages first keeps only one interstitial timer alive, e.g. when
            // the adapter callback and a timer both end up here.
            interHandler.removeCallbacksAndMessages(null);
            interHandler.sendEmptyMessageDelayed(1, interJianGe * 1000);
        }
        // A reward blocked by this interstitial runs now and takes priority over the banner.
        if (interEndShowReward) {
            interEndShowReward = false;
            showReward();
        } else if (!rewardShowing) {
            showBannerAd();
        }
    }

    /**
     * The first tick that passes the checks only arms touchShowReward, so the reward appears on
     * the next touch through dispatchTouchEvent. Only a later call to showReward while it is still
     * armed shows the reward directly. No timer is rearmed while the reward is armed, and the
     * schedule resumes from rewardShowEnd. With the label off or no id, rewardShowEnd keeps the
     * timer running.
     */
    private void showReward() {
        boolean show = LabelUtil.getInstance().labelValue(mActivity, "sp");
        if (show) {
            if (!TextUtils.isEmpty(MainApplication.application.params.getVivoAdRewardId())) {
                if (touchShowReward)
                    showRewardReally(false, new RewardListener() {

                        @Override
                        public void success() {
                        }

                        @Override
                        public void failed() {
                        }
                    });
                else
                    touchShowReward = true;
            } else
                rewardShowEnd(false);
        } else
            rewardShowEnd(false);
    }

    /**
     * hand is true for a user click. Returns true only when the ad request was issued. Clearing
     * touchShowReward stops a later touch from requesting the reward a second time.
     */
    private boolean showRewardReally(boolean hand, RewardListener listener) {
        // Automatic rewards yield to an interstitial on screen: interEndShowReward makes
        // interShowEnd call showReward when it closes, and the listener hears failed right away.
        if (interShowing && !hand) { //如果插屏正在显示; 就暂缓显示激励
            interEndShowReward = true;
            Log.e("SDKHelper", "正在显示插屏不显示激励");
            if (listener != null)
                listener.failed();
            return false;
        }
        if (rewardShowing) {
            Log.e("SDKHelper", "激励正在显示");
            if (hand)
                Toast.makeText(mActivity, "暂无广告", Toast.LENGTH_SHORT).show();
            return false;
        }
        rewardShowing = true;
        touchShowReward = false;


        VivoAdUtil.getInstance().showRewardAd(mActivity, MainApplication.application.params.getVivoAdRewardId(), new AdCallback() {
            @Override
            public void showSuccess() {

            }

            @Override
            public void showFailed(String key) {
                rewardShowEnd(false);
                if (listener != null) {
                    listener.failed();
                }
            }

            @Override
            public void videoReward() {
                rewardShowEnd(false);
                if (listener != null) {
                    listener.success();
                }
            }

            @Override
            public void close() {
                // true makes rewardShowEnd show an interstitial right after the reward closes.
                rewardShowEnd(true);
            }
        });
        return true;
    }

    private boolean touchShowReward = false;

    /**
     * close is true only from the ad's close callback. In that case an interstitial is tried right
     * after, even with no deferral pending.
     */
    private void rewardShowEnd(boolean close) {
        rewardShowing = false;
        // When a reward is waiting on an interstitial, interShowEnd restarts it, so no timer is
        // queued here. Clearing earlier messages keeps only one timer pending.
        if (!interEndShowReward) {
            rewardHandler.removeCallbacksAndMessages(null);
            rewardHandler.sendEmptyMessageDelayed(1, rewardJianGe * 1000);
        }

        // The deferral flag is cleared before showNativeInter runs, so that its checks start from
        // a clean state.
        if (rewardEndShowInter || close) {
            rewardEndShowInter = false;
            showNativeInter();
        } else if (!interShowing) {
            showBannerAd();
        }
    }


    // kind: 0 客服，1 隐私，2 更多游戏
    private void showBtnUI(int kind) {
        Log.e("App", "显示：" + (kind == 0 ? "客服" : "隐私"));
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (kind == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("联系客服");
                    String keFuEmail = MainApplication.application.params.getKeFuEmail();
                    // A value with "@" is treated as an email address and gets a label in front;
                    // any other value is shown as it is.
                    if (keFuEmail.contains("@")) {
                        builder.setMessage("客服邮箱：" + keFuEmail);
                    } else
                        builder.setMessage(keFuEmail);
                    builder.setPositiveButton("确定", null);
                    builder.show();
                } else if (kind == 1) {
                    mActivity.startActivity(new Intent(mActivity, PrivacyPolicyOnlyActivity.class));
                }
            }
        });
    }


    @Deprecated
    private boolean canShowBtn(int button) {
        return button == 0 || button == 1;
    }

    /**
     * This path never touches rewardShowing or the timers, so it runs apart from the automatic
     * schedule. close reports onRewardFailed only when videoReward did not come first.
     */
    public void showVideoAd(RewardAdCallback rewardAdCallback) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(TextUtils.isEmpty(MainApplication.application.params.getVivoAdRewardId()))
                {
                    Toast.makeText(mActivity, "暂无广告null", Toast.LENGTH_SHORT).show();
                }else{
                    VivoAdUtil.getInstance().rewardAd(mActivity, MainApplication.application.params.getVivoAdRewardId(), new AdCallback() {
                        private boolean rewarded = false;

                        @Override
                        public void showSuccess() {

                        }

                        @Override
                        public void showFailed(String key) {
                            if (rewardAdCallback != null) {
                                rewardAdCallback.onRewardFailed();
                            }
                        }

                        @Override
                        public void videoReward() {
                            rewarded = true;
                            if (rewardAdCallback != null) {
                                rewardAdCallback.onRewardSuccess();
                            }
                        }

                        @Override
                        public void close() {
                            if (rewardAdCallback != null && !rewarded) {
                                rewardAdCallback.onRewardFailed();
                            }
                        }
                    });
                }
            }
        });

    }

    public void setCanShowYinSi(boolean show) {
        this.showYinSiBtn = show;
    }

    /**
     * Public and true by default, which makes showNativeInter skip the adapter's interstitial.
     */
    public boolean useSDK = true;

    // 有待显示的激励时，由触摸事件触发激励显示
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchShowReward) {
            return showRewardReally(false, new RewardListener() {
                @Override
                public void success() {
                    // When taoLuSuccessShowVideo is set, a reward earned through a touch is
                    // followed straight away by an interstitial attempt.
                    if (taoLuSuccessShowVideo)
                        showNativeInter();
                }

                @Override
                public void failed() {

                }
            });
        }
        return false;
    }

    public boolean taoLuSuccessShowVideo = false;

    /**
     * Forwarded unchanged to FloatBtn.
     */
    public void setAge(int age) {
        FloatBtn.getInstance().setAge(age);
    }
}
