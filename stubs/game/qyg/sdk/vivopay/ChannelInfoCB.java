// Stand-in for the vivo pay SDK's channel callback (not rebuilt here).
package game.qyg.sdk.vivopay;

public interface ChannelInfoCB {
    void onChannelInfo(String channelInfo);
}
