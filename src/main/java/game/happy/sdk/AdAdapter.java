/*
 * Game-side banner and interstitial; returning false lets the SDK's own ads show.
 */
package game.happy.sdk;

public interface AdAdapter {
    boolean showBannerAd();
    boolean showInterAd(InterCallback callback);
}
