/*
 * Shows the floating ball as a single PopupWindow over the host activity. startFloatView must run
 * first: it stores the activity, inflates and shows the ball, and starts a countdown that shrinks
 * the ball to its small icon after about three seconds. FloatViewOntouch is installed as the touch
 * listener and is given mHandler. Through that handler the ball is shown or hidden, restored to
 * full size, its menu state and popup side are tracked, and the countdown is restarted or
 * cancelled. setFloatView picks the icon from red-packet mode, the session gift flag, the size
 * state and the side. Tapping the ball opens one of the two user-center dialogs.
 */
package com.ds.gamesdk.floatView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.ds.game.sdk.connect.DsConnectSDK;
import com.ds.gamesdk.dialog.UserCenterDialog;
import com.ds.gamesdk.dialog.UserCenterRedBagDialog;
import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.utils.Constants;
import com.ds.gamesdk.utils.DsUtils;
import com.ds.report.MyReportUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends PopupWindow {

    public static final String TAG = "FloatView";
    /**
     * Created on the first call to getInstance and reused after that.
     */
    private static FloatView mInstance;
    /**
     * This is the activity passed to startFloatView. The handler, the timer callbacks and
     * setFloatView all use it, so startFloatView must be called before any of them.
     */
    private Activity mContext;
    private View mParentView;
    private View mFloatLayout;
    private ImageButton mFloatView;
    private Timer mTimer;
    /**
     * Tick count of the current countdown. startTimer and cancelTimer reset it to 0.
     */
    private int mCnt;
    //悬浮菜单是否展示
    private boolean mIsPopMenuShow;
    //悬浮球PopWindow是否展示在悬浮球右侧
    private boolean isPopInRight = false;
    //悬浮球是否缩小在边缘
    private boolean mIsFloatViewSmall = false;
    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs
     * FloatView, so getInstance must first be called on a thread that has a looper.
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.HANDLER_RUNONBACKGROUND://隐藏悬浮球
                    Log.i(TAG, "mHandler:" + msg.what);
                    mFloatLayout.setVisibility(View.GONE);
                    break;
                case Constants.HANDLER_RUNONFOREGROUND://显示悬浮球
                    Log.i(TAG, "mHandler:" + msg.what);
                    // Coming back to the foreground restarts the countdown only for a full-size
                    // ball. A shrunk ball becomes visible again but stays small.
                    if (!mIsFloatViewSmall) {
                        startTimer();
                    }
                    mFloatLayout.setVisibility(View.VISIBLE);
                    FloatViewOntouch.getInstance().setIsPopShow(false);

                    break;
                // The flag is cleared before the redraw and before startTimer, so both draw the
                // full-size icon.
                case Constants.HANDLER_FLOAT_SMALL://悬浮球变大
                    mIsFloatViewSmall = false;
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setFloatView();
                        }
                    });
                    FloatViewOntouch.getInstance().setIsFloatSmall(false);
                    startTimer();
                    break;
                case Constants.HANDLER_POP_SHOW://打开菜单
                    mIsPopMenuShow = true;
                    FloatViewOntouch.getInstance().setIsPopShow(true);
                    cancelTimer();
                    break;
                case Constants.HANDLER_POP_HINT://关闭菜单
                    mIsPopMenuShow = false;
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    startTimer();
                    break;
                // The two position messages record whether the popup sits left or right of the
                // ball. They then restart the countdown, which redraws the matching sided icon.
                case Constants.HANDLER_POSITION_LEFT:
                    isPopInRight = false;
                    startTimer();
                    break;
                case Constants.HANDLER_POSITION_RIGHT:
                    isPopInRight = true;
                    startTimer();
                    break;
                case Constants.HANDLER_FLOAT_MOVE:
                    cancelTimer();
                    break;
                case Constants.HANDLER_POPDISMISS:
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
            }

            // An open menu always wins: whatever message arrived, the countdown ends up cancelled,
            // so the ball cannot shrink under the menu.
            if (mIsPopMenuShow) {
                cancelTimer();
            }

        }
    };
    /**
     * The first startTimer call skips notifying the touch handler. Every later call reports
     * isStartTimer(true). startFloatView never resets this flag.
     */
    private boolean mIsFirLogin = true;

    public static FloatView getInstance() {
        if (mInstance == null) {
            mInstance = new FloatView();
        }

        return mInstance;
    }

    /**
     * The size and side are reset before inflating, so the first icon drawn is the full-size,
     * left-side one.
     */
    public void startFloatView(Activity context) {
        mContext = context;
        mIsFloatViewSmall = false;
        isPopInRight = false;
        initView();
        startTimer();
    }

    private void initView() {
        mFloatLayout = LayoutInflater.from(mContext).inflate(DsUtils.addRInfo("layout", "ds_service_floatwindow"), null, false);
        mFloatView = (ImageButton) mFloatLayout.findViewById(DsUtils.addRInfo("id", "ds_img_floatwindows"));
        ViewGroup decorView = (ViewGroup) mContext.getWindow().getDecorView();
        // The popup is anchored to the first child of the decor view.
        mParentView = decorView.getChildAt(0);
        // The touch handler receives the activity, the handler and this popup, so it can post
        // messages back to mHandler.
        FloatViewOntouch.getInstance().setTwFloatViewOntouch(mContext, mHandler, FloatView.this);
        mFloatView.setOnTouchListener(FloatViewOntouch.getInstance());
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击悬浮球后打开用户中心
                MyReportUtil.getInstantce().ods_sdk_step_log(150);
                // The red-packet setting chooses which menu opens, and setFloatView also checks it
                // to choose the icon set.
                if (DsConnectSDK.getInstance().isRedBagTpe()) {
                    UserCenterRedBagDialog dialog = new UserCenterRedBagDialog();
                    dialog.show(mContext.getFragmentManager(), "红包用户中心");
                } else {
                    UserCenterDialog dialog = new UserCenterDialog();
                    dialog.show(mContext.getFragmentManager(), "用户中心");
                }
            }

        });

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(mFloatLayout);
        // From Android 7 (N) the ball is placed top-left with its top at half the screen height,
        // for example y = 960 on a 1920 px tall screen. Earlier versions use Gravity.LEFT with no
        // offset.
        if (mParentView != null || !this.isShowing()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                showAtLocation(mParentView, Gravity.LEFT, 0, 0);
            } else {
                showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, 0, DsUtils.getScreenHeight(mContext) / 2);
            }
        }
    }

    @SuppressLint("NewApi")
    private void startTimer() {
        // The ball is redrawn with the current mIsFloatViewSmall, which this method does not
        // clear. The touch handler is told the ball is full size.
        setFloatView();
        FloatViewOntouch.getInstance().setIsFloatSmall(false);
        mCnt = 0;
        // Cancelling the old Timer stops its ticks. The mTimer == timer check below drops a shrink
        // that an old timer had already posted.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (!mIsFirLogin) {
            FloatViewOntouch.getInstance().isStartTimer(true);
        } else {
            mIsFirLogin = false;
        }
        // The final local copy lets the task compare itself with mTimer later.
        final Timer timer = new Timer();
        mTimer = timer;
        // Ticks every 100 ms starting immediately. Tick 28 (~2.8 s) marks the touch handler as
        // small. Tick 30 (~3.0 s) posts the icon shrink to the UI thread and stops this timer; the
        // shrink is dropped if a later startTimer has replaced it.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCnt++;
                // The touch handler learns about the shrink 200 ms before the icon changes at tick
                // 30.
                if (mCnt == 28) {
                    FloatViewOntouch.getInstance().setIsFloatSmall(true);
                }
                if (mCnt >= 30) {
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTimer == timer) {
                                mIsFloatViewSmall = true;
                                setFloatView();
                            }
                        }
                    });
                    timer.cancel();
                }
            }
        }, 0, 100);
    }

    /**
     * Red-packet mode adds the _hb suffix. With the gift flag set, _left or _right is added from
     * isPopInRight. The size state picks small or nomal. For example, red-packet mode with the
     * gift flag, small size and right side gives ds_float_small_right_hb. This method changes a
     * view, so it runs on the UI thread.
     */
    public void setFloatView() {
        String drawableName;
        Log.i("mContext:" + mContext);
        Resources resources = mContext.getResources();
        if (DsConnectSDK.getInstance().isRedBagTpe()) {
            if (DsBaseInfo.gSessionObj != null && DsBaseInfo.gSessionObj.isGiftflag()) {
                if (mIsFloatViewSmall) {
                    drawableName = isPopInRight ? "ds_float_small_right_hb" : "ds_float_small_left_hb";
                } else {
                    drawableName = isPopInRight ? "ds_float_nomal_right_hb" : "ds_float_nomal_left_hb";
                }
            } else {
                if (mIsFloatViewSmall) {
                    drawableName = "ds_float_small_hb";
                } else {
                    drawableName = "ds_float_nomal_hb";
                }
            }
        } else {
            if (DsBaseInfo.gSessionObj != null && DsBaseInfo.gSessionObj.isGiftflag()) {
                if (mIsFloatViewSmall) {
                    drawableName = isPopInRight ? "ds_float_small_right" : "ds_float_small_left";
                } else {
                    drawableName = isPopInRight ? "ds_float_nomal_right" : "ds_float_nomal_left";
                }
            } else {
                if (mIsFloatViewSmall) {
                    drawableName = "ds_float_small";
                } else {
                    drawableName = "ds_float_nomal";
                }
            }
        }

        Drawable drawable = resources.getDrawable(DsUtils.addRInfo("drawable", drawableName));
        mFloatView.setBackground(drawable);
    }

    /**
     * The ticks stop, but mIsFloatViewSmall and mTimer are left unchanged, so the icon keeps its
     * size. A shrink that was already posted still passes the mTimer == timer check.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mCnt = 0;
    }

    /**
     * The popup is dismissed on the UI thread only while it is showing and an activity is set.
     * Touch state and the countdown are reset in every case. The singleton and mContext are kept,
     * so startFloatView can show the ball again.
     */
    public void onDestroyFloatView() {

        if (this.isShowing() && mContext != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FloatView.this.dismiss();
                }
            });
        }
        FloatViewOntouch.getInstance().setIsPopShow(false);
        FloatViewOntouch.getInstance().onDestory();
        cancelTimer();
    }
}
