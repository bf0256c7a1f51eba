/*
 * Runs once when the process starts: it publishes the instance in a static field, then wraps
 * params.properties from assets in Params, whose getters hand each id to the rest of the app.
 * LabelUtil also uses loadAsset for label.properties, so both files get the same handling when
 * they are missing.
 */
package game.happy.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The app's Application: keeps itself in {@link #application} and loads the ad ids and the
 * customer-service email from assets/params.properties into {@link #params}.
 */
public class MainApplication extends Application {
    public static MainApplication application;

    public Params params;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Calling onCreate again builds a fresh Params, which drops any setProperty changes made
        // to the old one.
        params = new Params(loadAsset(this, "params.properties"));
    }

    static Properties loadAsset(Context context, String name) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(name)) {
            // The UTF-8 reader lets values hold Chinese text; Properties.load on a raw stream
            // would decode it as ISO-8859-1.
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            Log.e("MainApplication", "没有找到 " + name, e);
        }
        return properties;
    }

    /**
     * The ids read from params.properties; a missing key gives an empty id.
     */
    public static class Params {
        /**
         * Package-visible so that code in this package can change ids at runtime; each getter
         * reads it on every call.
         */
        final Properties values;

        Params(Properties values) {
            this.values = values;
        }

        public String getVivoAdMediaId() {
            // Gives an empty string, not null, when the key is absent.
            return values.getProperty("vivoAdMediaId", "");
        }

        public String getVivoAdRewardId() {
            return values.getProperty("vivoAdRewardId", "");
        }

        public String getVivoAdNormalBannerId() {
            return values.getProperty("vivoAdNormalBannerId", "");
        }

        public String getVivoAdNativeInterId() {
            return values.getProperty("vivoAdNativeInterId", "");
        }

        public String getVivoAdNormalInterId() {
            return values.getProperty("vivoAdNormalInterId", "");
        }

        public String getVivoAdFloatIconId() {
            return values.getProperty("vivoAdFloatIconId", "");
        }

        public String getKeFuEmail() {
            return values.getProperty("keFuEmail", "");
        }
    }
}
