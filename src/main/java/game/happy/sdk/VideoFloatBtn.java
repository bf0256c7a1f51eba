/*
 * Adds one button to the activity's content during init. It keeps the last x and y fractions, so a
 * position set before init is the one init uses to place the button.
 */
package game.happy.sdk;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * The video button: a plain button over the activity's content, placed at x, y as fractions of
 * the screen. A click calls the listener.
 */
public class VideoFloatBtn {
    private static VideoFloatBtn videoFloatBtn;

    public static synchronized VideoFloatBtn getInstance() {
        if (videoFloatBtn == null)
            videoFloatBtn = new VideoFloatBtn();
        return videoFloatBtn;
    }

    private Button button;
    private float x = 1f;
    private float y = 0.7f;

    public void init(Activity activity, final Listener listener) {
        button = new Button(activity);
        button.setText("视频");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClicked();
            }
        });
        activity.addContentView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setFloatViewPosition(x, y);
    }

    public void setFloatViewPosition(float x, float y) {
        this.x = x;
        this.y = y;
        if (button == null)
            return;
        DisplayMetrics metrics = button.getResources().getDisplayMetrics();
        // Measuring with unspecified sizes gives the button's natural size before layout, so that
        // size can be subtracted below.
        button.measure(0, 0);
        // Subtracting the width keeps the button on screen: x=1 on a 1080-pixel screen with a
        // 200-pixel button gives 880, flush with the right edge.
        button.setX((metrics.widthPixels - button.getMeasuredWidth()) * x);
        button.setY((metrics.heightPixels - button.getMeasuredHeight()) * y);
    }
}
