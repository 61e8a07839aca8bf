/*
 * Static entry point through which widgets reach the one ManageInnerView registered by init. Most
 * methods fall back to a neutral result when none is registered: null, -1, true or a plain return.
 * init(null) also clears and drops mTransferMap. Transfer entries are looked up and removed by
 * integer id.
 */
package com.ds.gamesdk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;

import com.ds.gamesdk.log.Log;

import java.util.HashMap;

/**
 * FrameInnerView变换以及生命周期控制类
 */
@SuppressLint("UseSparseArrays")
public class ChangeCenterView
{

	private static final String TAG = "TwChangeCenterView";
	protected static HashMap<Integer, TransferInfo> mTransferMap;
	/**
	 * Every static method reads this reference, so registering a new ManageInnerView through init
	 * redirects all of them.
	 */
	protected static ManageInnerView mHandleChanges;// 处理跳转相关

	public static void back(Context context)
	{
		if (mHandleChanges == null)
		{
			return;
		}
		// Hides the keyboard before the previous view is shown, so it does not stay open over it.
		initSoftInput();
		mHandleChanges.showBackView();
	}

	public static void exitPlatform()
	{
		if (mHandleChanges == null)
		{
			Log.i(TAG, "mHandleChanges= null");
			return;
		}
		mHandleChanges.exit();
	}

	public static Activity getActivity()
	{
		if (mHandleChanges == null)
		{
			return null;
		}
		return mHandleChanges.getActivity();
	}

	public static Intent getIntent()
	{
		if (mHandleChanges == null)
		{
			return null;
		}
		// Assumes the registered ManageInnerView holds a non-null Activity.
		return mHandleChanges.getActivity().getIntent();
	}

	public static int getStackIndex()
	{
		if (mHandleChanges == null)
		{
			return -1;
		}
		return mHandleChanges.getIndex();
	}

	public static TransferInfo getTransferInfo(int id)
	{
		if (mTransferMap == null)
		{
			return null;
		}
		return mTransferMap.get(Integer.valueOf(id));
	}

	public static void init(ManageInnerView changes)
	{
		mHandleChanges = changes;
		if (mHandleChanges == null)
		{
			if (mTransferMap != null)
			{
				mTransferMap.clear();
				mTransferMap = null;
			}
		}
	}

	public static void initSoftInput()
	{
		if (mHandleChanges == null)
		{
			return;
		}
		// Needs both the Activity and the helper's frame view to be present, because the window
		// token comes from that view.
		InputMethodManager imm = (InputMethodManager) mHandleChanges.getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		imm.hideSoftInputFromWindow(mHandleChanges.getHelper().getFrameView().getWindowToken(), 0);
	}

	@SuppressWarnings("deprecation")
	public static boolean isPortrait()
	{
		if (mHandleChanges == null)
		{
			return true;
		}

		Display currDisplay = mHandleChanges.getActivity().getWindow().getWindowManager().getDefaultDisplay();
		int dw = currDisplay.getWidth();
		int dh = currDisplay.getHeight();
		Log.i(TAG, "isPortrait: h->" + dh + "|w->" + dw);
		boolean isPort = false;
		// Only a strictly taller screen counts as portrait. For example, 1080 wide by 1920 high
		// gives true, and 1080 by 1080 gives false.
		if (dh > dw)
		{
			isPort = true;
		}
		return isPort;
	}

	public static TransferInfo removeTransferInfo(int id)
	{
		if (mTransferMap == null)
		{
			return null;
		}

		TransferInfo value = mTransferMap.get(Integer.valueOf(id));
		if (value != null)
		{
			// The entry's own contents are cleared before it leaves the map, so the returned
			// object is already emptied.
			value.clearMap();

			return mTransferMap.remove(Integer.valueOf(id));
		}
		else
		{
			Log.i(TAG, "removeTransferInfo: remove null");
			return null;
		}
	}

	public static final String INTENT_CONTROL_CENTER = "intent_control_center";
	public static final String INTENT_CATEGORY = "intent_category";
	public static final String INTENT_VIEW = "intent_view";
	public static final String INTENT_ACCOUNT = "intent_account";
}
