package com.ds.gamesdk.floatView;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.utils.Constants;

/**
 * Touch handler of the floating ball: drags the PopupWindow, tells a tap (the click opens the user
 * center) from a drag, and on release sends the ball to the nearer side edge (10026 left,
 * 10022 right). A touch on the small ball grows it (10021); a touch on the big one stops the
 * shrink countdown (10023) until release.
 */
public class FloatViewOntouch implements View.OnTouchListener {

    private static final String TAG = "FloatViewOntouch";
    private static FloatViewOntouch mInstance;
    private Activity mActivity;
    private Handler mHandler;
    private FloatView mFloatView;
    private boolean mIsPopShow;
    private boolean mIsFloatSmall;
    private boolean mIsTimerStarted;
    private boolean mIsDrag;
    private float mDownX, mDownY;
    private int mStartX, mStartY;
    // The ball's current place; FloatView shows it at the left edge, half way down.
    private int mX = 0, mY = -1;

    public static FloatViewOntouch getInstance() {
        if (mInstance == null) {
            mInstance = new FloatViewOntouch();
        }
        return mInstance;
    }

    public void setTwFloatViewOntouch(Activity activity, Handler handler, FloatView floatView) {
        mActivity = activity;
        mHandler = handler;
        mFloatView = floatView;
        mX = 0;
        mY = activity.getResources().getDisplayMetrics().heightPixels / 2;
    }

    public void setIsPopShow(boolean isPopShow) {
        mIsPopShow = isPopShow;
    }

    public void setIsFloatSmall(boolean isFloatSmall) {
        mIsFloatSmall = isFloatSmall;
    }

    /**
     * FloatView tells that a shrink countdown has been (re)started.
     */
    public void isStartTimer(boolean started) {
        mIsTimerStarted = started;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mIsPopShow) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsDrag = false;
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartX = mX;
                mStartY = mY;
                if (mIsFloatSmall) {
                    mHandler.sendEmptyMessage(Constants.HANDLER_FLOAT_SMALL);
                } else if (mIsTimerStarted) {
                    mIsTimerStarted = false;
                    mHandler.sendEmptyMessage(Constants.HANDLER_FLOAT_MOVE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                int slop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
                if (mIsDrag || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    mIsDrag = true;
                    int maxY = mActivity.getResources().getDisplayMetrics().heightPixels - v.getHeight();
                    mX = mStartX + (int) dx;
                    mY = Math.max(0, Math.min(maxY, mStartY + (int) dy));
                    mFloatView.update(mX, mY, -1, -1);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int width = mActivity.getResources().getDisplayMetrics().widthPixels;
                boolean right = mX + v.getWidth() / 2 > width / 2;
                mX = right ? width - v.getWidth() : 0;
                mFloatView.update(mX, mY, -1, -1);
                Log.i(TAG, "to edge, right:" + right + ", drag:" + mIsDrag);
                mHandler.sendEmptyMessage(right ? Constants.HANDLER_POSITION_RIGHT : Constants.HANDLER_POSITION_LEFT);
                // A drag eats the touch; a tap goes on to the click listener.
                return mIsDrag;
        }
        return false;
    }

    public void onDestory() {
        mHandler = null;
        mFloatView = null;
        mActivity = null;
        mIsFloatSmall = false;
        mIsTimerStarted = false;
    }
}
