// Stand-in for the vivo ad SDK's callback (not rebuilt here): the ad's user calls these.
package com.qyg.vivoad;

public interface AdCallback {
    void showSuccess();

    void showFailed(String key);

    void videoReward();

    void close();
}
