/*
 * Shows a small recall window over other apps, using the message MiniDataManager picked, and
 * closes it on a timer or on any click. onCreate places the window by the configured gravity and
 * starts a timer whose length depends on that gravity. It then picks one of two layouts: the image
 * layout only when style 2 has a downloaded bitmap, otherwise the plain layout dressed with
 * drawables the host app supplies by name. A button or background click opens the host's home
 * activity and reports a click, and a close click reports a close; finish() always cancels the
 * pending timer.
 */
package com.beldafen.recallsdk.mini;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldafen.recallsdk.R;
import com.beldafen.recallsdk.RecallSdk;
import com.beldafen.recallsdk.common.PrefsHelper;
import com.beldafen.recallsdk.common.SdkDebug;
import com.beldafen.recallsdk.common.StatisticsReporter;

public class MiniActivity extends Activity implements View.OnClickListener {

    /**
     * Bound to the main looper, so the auto-close runnable runs on the UI thread, where finish()
     * may be called.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_view);
        Window window = getWindow();

        // 这处代码，决定了Mini窗户显示的位置
        int position = RecallSdk.config.miniWindowGravity;

        // Each gravity gets its own auto-close delay: top 7 s, centre 12 s, bottom 15 s. Any other
        // value, such as a combined gravity, falls back to top with 7 s.
        switch (position) {

            // 显示在上方 (默认)
            case Gravity.TOP: {
                window.getAttributes().gravity = Gravity.TOP;
                // 定时关闭
                handler.postDelayed(finishRunnable, 7000);
                break;
            }

            // 显示在中间
            case Gravity.CENTER_VERTICAL:
            case Gravity.CENTER: {

                // Keeps whichever of the two centre constants was configured rather than
                // normalising it.
                window.getAttributes().gravity = position;
                // 定时关闭
                handler.postDelayed(finishRunnable, 12000);
                break;
            }

            // 显示在下方
            case Gravity.BOTTOM: {
                window.getAttributes().gravity = Gravity.BOTTOM;
                // 定时关闭
                handler.postDelayed(finishRunnable, 15000);
                break;
            }

            // 显示在上方（默认）
            default: {
                window.getAttributes().gravity = Gravity.TOP;
                // 定时关闭
                handler.postDelayed(finishRunnable, 7000);
                break;
            }

        }

        // 设置窗户的宽度
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 得到各种控件
        RelativeLayout styleOne = this.findViewById(R.id.style_one);
        ImageView styleOneBg = this.findViewById(R.id.style_one_bg);
        FrameLayout styleOneClose = this.findViewById(R.id.style_one_close);
        Button styleOneBtn = this.findViewById(R.id.style_one_btn);

        RelativeLayout styleTwo = this.findViewById(R.id.style_two);
        ImageView styleTwoBg = this.findViewById(R.id.style_two_bg);
        FrameLayout styleTwoClose = this.findViewById(R.id.style_two_close);
        Button styleTwoBtn = this.findViewById(R.id.style_two_btn);

        // 添加OnClickListener
        styleOneBg.setOnClickListener(this);
        styleOneClose.setOnClickListener(this);
        styleOneBtn.setOnClickListener(this);

        styleTwoBg.setOnClickListener(this);
        styleTwoClose.setOnClickListener(this);
        styleTwoBtn.setOnClickListener(this);

        // 初始化界面
        if (MiniDataManager.getInstance().displayStyle == 2 && MiniDataManager.getInstance().bitmap != null) {

            styleOne.setVisibility(View.GONE);
            styleTwo.setVisibility(View.VISIBLE);

            styleTwoBg.setImageBitmap(MiniDataManager.getInstance().bitmap);

            // Resources are looked up by name in the host app's package, drawable first and mipmap
            // second. getIdentifier returns 0 when neither exists, and then the button keeps its
            // layout default and only an error is logged.
            Resources resources = RecallSdk.context.getResources();
            int resourcesId = resources.getIdentifier("mini_btn2", "drawable", RecallSdk.context.getPackageName());
            if (resourcesId == 0) {
                resourcesId = resources.getIdentifier("mini_btn2", "mipmap", RecallSdk.context.getPackageName());
            }
            if (resourcesId != 0) {
                styleTwoBtn.setBackgroundResource(resourcesId);
            } else {
                SdkDebug.logError();
            }

        } else {

            styleOne.setVisibility(View.VISIBLE);
            styleTwo.setVisibility(View.GONE);

            Resources resources = RecallSdk.context.getResources();
            int resourcesId = resources.getIdentifier("mini_btn1", "drawable", RecallSdk.context.getPackageName());
            if (resourcesId == 0) {
                resourcesId = resources.getIdentifier("mini_btn1", "mipmap", RecallSdk.context.getPackageName());
            }
            if (resourcesId != 0) {
                styleOneBtn.setBackgroundResource(resourcesId);
            } else {
                SdkDebug.logError();
            }

            // Reuses the same resources object and id variable for the background, with the same
            // drawable-then-mipmap fallback.
            resourcesId = resources.getIdentifier("mini_bg1", "drawable", RecallSdk.context.getPackageName());
            if (resourcesId == 0) {
                resourcesId = resources.getIdentifier("mini_bg1", "mipmap", RecallSdk.context.getPackageName());
            }
            if (resourcesId != 0) {
                styleOneBg.setBackgroundResource(resourcesId);
            } else {
                SdkDebug.logError();
            }

        }
        
    }

    /**
     * 退出Activity
     */
    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(), so the slide-up exit animation replaces the default one for
        // this close.
        overridePendingTransition(0, R.anim.activity_translate_out_up_to_top);
        // 取消掉定时任务
        if (finishRunnable != null) {
            // Without this, closing early by a click would leave the timer posted, and it would
            // call finish() again later on an activity that is already finishing.
            handler.removeCallbacks(finishRunnable);
        }
    }

    /**
     * setOnClickListener回调
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {

        // Views from both layouts share this one listener, so ids from style one and style two are
        // checked together.
        int id = v.getId();

        // 点击跳转应用的主界面
        if (id == R.id.style_one_btn || id == R.id.style_two_btn
                || id == R.id.style_one_bg || id == R.id.style_two_bg) {

            Intent intent = new Intent();
            // The class name comes from the SDK config and is resolved against this app's package;
            // the NEW_TASK flag lets it open in, or bring forward, a task of its own.
            intent.setClassName(this, RecallSdk.config.homeActivityName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The click report below subtracts 1 from the stored index because showMini saved
            // dataIndex + 1. After message 3 was shown, 4 is stored and "3" is reported, followed
            // by the display style.
            this.startActivity(intent);

            // 点击后，上报
            StatisticsReporter.report("recall_mini_click", "", String.valueOf(PrefsHelper.getInstance().getInt("key_mini_data_index", 1) - 1), String.valueOf(MiniDataManager.getInstance().displayStyle), "");

        }

        // 点击右上角的关闭按钮
        else if (id == R.id.style_one_close || id == R.id.style_two_close) {
            // 上报
            StatisticsReporter.report("recall_mini_close", "", String.valueOf(PrefsHelper.getInstance().getInt("key_mini_data_index", 1) - 1), String.valueOf(MiniDataManager.getInstance().displayStyle), "");
        }

        // 关掉Activity
        finish();
    }

}
