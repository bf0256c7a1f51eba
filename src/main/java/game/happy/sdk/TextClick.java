/*
 * A ClickableSpan that opens PrivacyPolicyOnlyActivity from the Activity given to its constructor.
 * It is drawn as blue text with no underline.
 */
package game.happy.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import org.cocos2dx.javascript.PrivacyPolicyOnlyActivity;

public class TextClick extends ClickableSpan {
    private Activity activity;
    public TextClick(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Log.e("点击事件","点击隐私政策了！！！！");
        // An explicit Intent names the target class directly, so no intent filter has to match.
        Intent intent = new Intent();
        intent.setClass(activity, PrivacyPolicyOnlyActivity.class);
        activity.startActivity(intent);//启动页面
    }

    /**
     * This replaces the default link style, which would otherwise use the link color and underline
     * the text.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        //改变显示文本的画笔效果
        //1.设置文本颜色
        ds.setColor(Color.BLUE);
        //2.设置是否存在下划线
        ds.setUnderlineText(false);
    }
}
