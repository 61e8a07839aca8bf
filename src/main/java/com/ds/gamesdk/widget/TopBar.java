/*
 * Builds a black top bar with the platform logo on the left and a close image on the right.
 * Tapping the close image calls ChangeCenterView.exitPlatform. That only logs when no
 * ManageInnerView is registered; otherwise ManageInnerView.exit notifies and pauses the top view,
 * clears its stacks and finishes the Activity.
 */
package com.ds.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.utils.DsUtils;

/**
 * 顶部栏，左侧显示平台图标，右侧为关闭按钮
 */
public class TopBar extends RelativeLayout {
    private static final String TAG = "TopBar";

    /**
     * 关闭按钮（位于右侧）
     */
    private ImageView mCloseView;

    private ImageView mLogoView;

    /**
     * 构造方法
     *
     * @param context 平台上下文对象
     */
    public TopBar(Context context) {
        super(context);
        // Each constructor calls init, so the bar has the same children whether it is built in
        // code or inflated.
        init();
    }

    /**
     * 构造方法
     *
     * @param context 平台上下文对象
     */
    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 构造方法
     *
     * @param context 平台上下文对象
     */
    public TopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化方法
     */
    private void init() {
        // The background is a color resource looked up by name, not a drawable.
        this.setBackgroundResource(DsUtils.addRInfo("color", "ds_black"));

        Context ctx = super.getContext();
        // mLogoView holds the logo and is aligned to the parent's left.
        mLogoView = new ImageView(ctx);
        mLogoView.setImageResource(DsUtils.addRInfo("drawable", "ds_platform_logo"));
        // FIT_XY stretches the logo to fill its bounds, without keeping its aspect ratio.
        mLogoView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(mLogoView, mParams);

        mCloseView = new ImageView(ctx);
        RelativeLayout.LayoutParams mCloseParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // mCloseView is aligned to the parent's right and acts as the close button.
        mCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);

        this.addView(mCloseView, mCloseParams);
        // The close icon is set as the background, so it stretches to fit the view's bounds.
        mCloseView.setBackgroundResource(DsUtils.addRInfo("drawable", "ds_dialog_close"));
        mCloseView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "exit platform onClick");

                // Exiting goes through the shared static entry point, so the bar needs no
                // reference to the Activity.
                ChangeCenterView.exitPlatform();
            }
        });
    }

}
