package com.ds.gamesdk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.Stack;

/**
 * 管理FrameInnerView跳转，切换等功能
 */
@SuppressLint("UseSparseArrays")
public class ManageInnerView
{

	/**
	 * 平台Activity上下文参考对象
	 */
	protected Activity mActivity;

	/**
	 * FrameInnerContentView 栈
	 */
	protected Stack<StackInnerViewData> mInnerViewStack;

	/**
	 * 层次键值ID 到 分类 的映射
	 */
	protected HashMap<Integer, Integer> mIndexCategoryMap;

	/**
	 * FrameInnerContentView 栈 分级
	 */
	protected HashMap<Integer, Stack<StackInnerViewData>> mInnerViewStackMap;

	/**
	 * 平台Activity 层次键值ID
	 */
	protected int mIndex = -1;

	/**
	 * 平台帮助类对象
	 */
	protected PlatformPanelHelper mHelper;

	public ManageInnerView(Activity activity, PlatformPanelHelper helper)
	{
		mActivity = activity;
		mHelper = helper;
		mIndexCategoryMap = new HashMap<Integer, Integer>();
		mInnerViewStackMap = new HashMap<Integer, Stack<StackInnerViewData>>();
		mInnerViewStack = new Stack<StackInnerViewData>();
	}

	public void addElement(int index, int category)
	{
		// The stack is kept under the category; adding an index gives its category a new empty
		// stack, dropping any views it held.
		mIndexCategoryMap.put(Integer.valueOf(index), Integer.valueOf(category));
		mInnerViewStackMap.put(Integer.valueOf(category), new Stack<StackInnerViewData>());
	}

	public void exit()
	{
		// The top view gets listener code 1 and is paused before the maps are dropped. Afterwards
		// getInnerViewStack returns null, which showBackView and getCurrentContentView treat as
		// nothing to show.
		Stack<StackInnerViewData> mCurrStack = getInnerViewStack(mIndex);
		if (mCurrStack != null && !mCurrStack.isEmpty())
		{
			StackInnerViewData data = mCurrStack.peek();
			data.getFrameInnerView().executeListener(1);
			data.getFrameInnerView().pause();
		}
		if (mIndexCategoryMap != null)
			mIndexCategoryMap.clear();
		mIndexCategoryMap = null;
		if (mInnerViewStackMap != null)
			mInnerViewStackMap.clear();
		mInnerViewStackMap = null;
		if (mInnerViewStack != null)
			mInnerViewStack.clear();
		mInnerViewStack = null;
		mActivity.finish();
	}

	/**
	 * 获取平台Activity对象
	 * 
	 * @return 平台Activity对象
	 */
	public Activity getActivity()
	{
		return mActivity;
	}

	/**
	 * 获取当前fragment 内容视图
	 */
	public FrameInnerView getCurrentContentView()
	{
		Stack<StackInnerViewData> mCurrStack = getInnerViewStack(mIndex);

		if (mCurrStack == null || mCurrStack.isEmpty())
			return null;
		return mCurrStack.peek().getFrameInnerView();
	}

	/**
	 * 获取用于处理控件以及视图之间关系的类
	 * 
	 * @return PlatformPanelHelper对象
	 */
	public PlatformPanelHelper getHelper()
	{
		return mHelper;
	}

	/**
	 * 获取索引
	 * 
	 * @return 索引index
	 */
	public int getIndex()
	{
		return mIndex;
	}

	/**
	 * 根据Index获取对应的fragment 栈
	 * 
	 * @param index
	 *            层次键值ID
	 * @return 对应的栈，找不到时返回默认栈
	 */
	protected Stack<StackInnerViewData> getInnerViewStack(int index)
	{
		if (mInnerViewStackMap == null)
		{
			return mInnerViewStack;
		}
		// Resolves the index to a category through mIndexCategoryMap, then looks up the stack under that
		// category. Any miss gives the default stack.
		if (mIndexCategoryMap.get(Integer.valueOf(index)) == null)
			return mInnerViewStack;

		int category = mIndexCategoryMap.get(Integer.valueOf(index)).intValue();
		Stack<StackInnerViewData> stack = mInnerViewStackMap.get(Integer.valueOf(category));
		if (stack == null)
			return mInnerViewStack;
		return stack;
	}

	/**
	 * 设置索引
	 * 
	 * @param index
	 *            索引
	 */
	public void setIndex(int index)
	{
		mIndex = index;
	}

	/**
	 * 展示上一个视图
	 */
	public void showBackView()
	{
		Stack<StackInnerViewData> mCurrStack = getInnerViewStack(mIndex);
		if (mCurrStack == null)
			return;
		// More than one view: pop and show the new top. Exactly one: pop and finish the activity.
		// Empty: nothing happens.
		if (mCurrStack.size() > 1)
		{
			mCurrStack.pop();
			// 上一个将要显示出来的数据
			StackInnerViewData mShow = mCurrStack.peek();
			if (mShow != null)
			{
				showView(mShow, -1, false, View.VISIBLE);
			}
		} else if (mCurrStack.size() == 1)
		{
			mCurrStack.pop();
			getActivity().finish();
		}
	}

	/**
	 * 展示内容视图
	 * 
	 * @param data
	 *            层里面内容数据对象
	 * @param flag
	 *            标识
	 * @param animate
	 *            是否需要有动画
	 * @param gravity
	 *            层的位置
	 */
	protected void showView(final StackInnerViewData data, final int flag, final boolean animate, final int gravity)
	{
		if (ChangeCenterView.getActivity() == null)
			return;
		if (mHelper == null)
			return;
		View v = mHelper.getFrameView();

		if (v == null)
			return;
		if (data == null || data.getFrameInnerView() == null)
			return;

		// The swap runs 10 ms later on the frame view's thread. The activity is checked again
		// because it may be gone by then.
		v.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (ChangeCenterView.getActivity() == null)
					return;

				mHelper.replaceFrameInnerContentView(data.getFrameInnerView(), animate, flag);
			}
		}, 10);
	}
}
