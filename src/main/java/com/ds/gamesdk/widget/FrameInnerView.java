/*
 * A page is itself the view it shows, since getInstanceView returns this object, and its title
 * fields are public so that other code can read them when laying out the title bar. resumeView
 * shows the page and pause ends its time on screen, so the two are called in that order each time
 * the page comes and goes.
 */
package com.ds.gamesdk.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/**
 * 平台页面：PlatformPanelHelper 放进内容区的一页，标题栏跟随本页的标题字段。
 * 页面由调用方继承本类提供。
 */
public abstract class FrameInnerView extends FrameLayout
{
	/**
	 * These are the defaults for a page that sets nothing: the title and the left button are
	 * shown, and the right button is hidden with empty text.
	 */
	public boolean isTitleVisible = true;
	public boolean isTitleLeftVisible = true;
	public boolean isTitleRightVisible = false;
	public String mTitleText = "";
	public String mTitleLeftBtnText = "返回";
	public String mTitleRightBtnText = "";
	/**
	 * 标题栏左右按钮的点击监听，由页面设置
	 */
	public View.OnClickListener mOnclickListener;

	/**
	 * This stays null until setmHelper runs.
	 */
	protected PlatformPanelHelper mHelper;

	public FrameInnerView(Context context)
	{
		super(context);
	}

	public void setmHelper(PlatformPanelHelper helper)
	{
		mHelper = helper;
	}

	/**
	 * 建立本页的视图，每次显示前调用
	 */
	public abstract void initView();

	/**
	 * 退出平台等事件通知本页，code 1 为退出
	 */
	public abstract void executeListener(int code);

	public View getInstanceView()
	{
		return this;
	}

	/**
	 * 页面显示出来；animate 时淡入
	 */
	public void resumeView(boolean animate, int gravity)
	{
		setVisibility(View.VISIBLE);
		if (animate)
		{
			startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
		}
	}

	/**
	 * 页面离开屏幕：停止动画，收起软键盘
	 */
	public void pause()
	{
		// This stops a fade that resumeView started and that is still running.
		clearAnimation();
		ChangeCenterView.initSoftInput();
	}
}
