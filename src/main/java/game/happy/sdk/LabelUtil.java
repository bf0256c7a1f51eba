package game.happy.sdk;

import android.content.Context;

import java.util.Properties;

/**
 * The ad switches and seconds, read once from assets/label.properties. A missing key gives the
 * caller's default, or false for a switch.
 */
public class LabelUtil {
    private static LabelUtil labelUtil;

    public static synchronized LabelUtil getInstance() {
        if (labelUtil == null)
            labelUtil = new LabelUtil();
        return labelUtil;
    }

    Properties labels;

    private String value(Context context, String key) {
        if (labels == null)
            labels = MainApplication.loadAsset(context, "label.properties");
        return labels.getProperty(key);
    }

    public int labelValue(Context context, String key, int defaultValue) {
        String value = value(context, key);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    public boolean labelValue(Context context, String key) {
        return Boolean.parseBoolean(value(context, key));
    }
}
