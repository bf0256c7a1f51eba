/*
 * Builds one overlay: a horizontal LinearLayout that holds the toggle button and, beside it, a
 * vertical menu that starts hidden. init must run before show, and before the setters reach the
 * screen; until then setFloatViewPosition and setAge only store their values, which init and show
 * apply later. Each menu click goes to the caller's Listener.
 */
package game.happy.afloat;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The float menu: a button on the left edge that opens and closes a small menu with an entry
 * for each part that init turned on, and the age rating once setAge gave one.
 */
public class FloatBtn {
    /**
     * Created lazily by the first getInstance call; the same object, with its views, then serves
     * every later caller.
     */
    private static FloatBtn floatBtn;

    public static synchronized FloatBtn getInstance() {
        if (floatBtn == null)
            floatBtn = new FloatBtn();
        return floatBtn;
    }

    private Activity activity;
    private LinearLayout floatView;
    private LinearLayout menu;
    private TextView ageView;
    /**
     * Fraction of the display height used for the overlay's top edge; 0.3 on a 1920-pixel-high
     * screen gives 576.
     */
    private float y = 0.3f;
    /**
     * -1 means no rating: setAge hides the age label for any negative value.
     */
    private int age = -1;

    public void init(Activity activity, boolean moreGame, boolean yinSi, boolean keFu, final Listener listener) {
        this.activity = activity;
        floatView = new LinearLayout(activity);
        Button button = new Button(activity);
        button.setText("菜单");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between VISIBLE and GONE, so the closed menu takes no space beside the
                // button.
                menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                // The listener hears every press, whether it opens or closes the menu.
                listener.onClickBtnUser();
            }
        });
        floatView.addView(button);
        menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setVisibility(View.GONE);
        // Entries are added in a fixed order, each only when its flag is true; with all flags
        // false the menu holds only the age label.
        if (moreGame)
            addEntry("更多游戏", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClickMoreGame();
                }
            });
        if (yinSi)
            addEntry("隐私政策", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClickYinSi();
                }
            });
        if (keFu)
            addEntry("联系客服", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClickKeFu();
                }
            });
        ageView = new TextView(activity);
        menu.addView(ageView);
        floatView.addView(menu);
        // Applies an age set before init, or -1, which hides the label.
        setAge(age);
    }

    private void addEntry(String text, View.OnClickListener onClick) {
        Button entry = new Button(activity);
        entry.setText(text);
        entry.setOnClickListener(onClick);
        menu.addView(entry);
    }

    public void show() {
        // Returns before init, and when the overlay already has a parent, so repeated calls never
        // add it twice.
        if (floatView == null || floatView.getParent() != null)
            return;
        activity.addContentView(floatView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The position is applied after adding, so the stored fraction takes effect on the
        // attached view.
        setFloatViewPosition(y);
    }

    public void setFloatViewPosition(float y) {
        // The fraction is stored first, so a call made before init is kept and used by show.
        this.y = y;
        if (floatView == null)
            return;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Only the vertical offset is set; the overlay stays at the left edge.
        floatView.setY(metrics.heightPixels * y);
    }

    public void setAge(int age) {
        this.age = age;
        if (ageView == null)
            return;
        // For 12 the label reads 12+.
        ageView.setText(age + "+");
        ageView.setVisibility(age < 0 ? View.GONE : View.VISIBLE);
    }
}
