// Stand-in for the vivo pay SDK (not rebuilt here): it has no channel, so it answers with an
// empty one.
package game.qyg.sdk.vivopay;

public class VivoPayUtil {
    private static VivoPayUtil vivoPayUtil;

    public static synchronized VivoPayUtil getInstance() {
        if (vivoPayUtil == null)
            vivoPayUtil = new VivoPayUtil();
        return vivoPayUtil;
    }

    public void getChannelInfo(ChannelInfoCB callback) {
        callback.onChannelInfo("");
    }
}
