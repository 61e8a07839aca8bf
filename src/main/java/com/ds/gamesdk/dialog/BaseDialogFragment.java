/*
 * Base class for the SDK dialogs. A subclass names a layout resource and binds its views; this
 * class inflates that layout, styles the window and sizes it when the dialog starts. The window is
 * created non-focusable, and the onShow listener makes it focusable again before switching it to
 * fullscreen immersive mode. show and dismiss first ask the FragmentManager whether its state is
 * saved, and in that case they use the commit or dismiss variant that allows state loss. The
 * navigation-bar helpers read platform resources and use reflection to read a system property.
 */
package com.ds.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ds.gamesdk.utils.DsUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseDialogFragment extends DialogFragment {
	/**
	 * Set in onAttach; subclasses use it as their Context.
	 */
	public Activity mContext;
	/**
	 * Captured in onCreateView and read in onStart to size the window.
	 */
	public Dialog mDialog;
	protected static final float ALPHA = 1f;

	public abstract String getLayoutId();

	public abstract void initView(View view);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * 透传隐藏底部虚拟导航按键和顶部状态栏
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The window stays non-focusable until it is shown; the onShow listener below clears the
		// flag.
		getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		mDialog = getDialog();
		if (mDialog != null) {
			Window window = mDialog.getWindow();
			if (window != null){
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			// requestWindowFeature must run before any content is added, so it comes before the
			// inflation.
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		// The subclass gives a layout name, which DsUtils.addRInfo turns into a resource id.
		// initView then binds the inflated views.
		View view = inflater.inflate(DsUtils.addRInfo("layout", getLayoutId()), container);
		initView(view);
		getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				try {
					// Clears FLAG_NOT_FOCUSABLE so the dialog can take input once it is visible,
					// then applies the fullscreen and immersive hide-navigation flags. Any
					// exception is swallowed so the dialog still shows.
					getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
					getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE;
					
					getDialog().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
				} catch (Exception e) {
				}
			}
		});

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// In landscape (width greater than height), a 1920x1080 display gives a 1080 by 864 window
		// (height x 0.8). In portrait, a width of 1080 gives 820 by 820 (1080 x 0.76 = 820.8,
		// truncated).
		DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
		if (mDialog != null && mDialog.getWindow() != null) {
			// 适配横屏和竖屏
			if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
				mDialog.getWindow().setLayout(dmDisplayMetrics.heightPixels,
							(int) (dmDisplayMetrics.heightPixels * 0.8));
			} else {
				getDialog().getWindow()
						.setLayout((int) (dmDisplayMetrics.widthPixels * 0.76),
									(int) (dmDisplayMetrics.widthPixels * 0.76));
			}
		}
	}

	/**
	 * Returns 0 when hasNavBar is false or the platform has no navigation_bar_height dimen;
	 * otherwise it returns that dimension in pixels.
	 */
	private int getNavigationBarHeight() {
		int result = 0;
		if (hasNavBar()) {
			Resources res = getActivity().getResources();
			int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = res.getDimensionPixelSize(resourceId);
			}
		}
		return result;
	}

	@SuppressLint("NewApi")
	private boolean hasNavBar() {
		Resources res = getActivity().getResources();
		int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
		if (resourceId != 0) {
			boolean hasNav = res.getBoolean(resourceId);
			// check override flag
			String sNavBarOverride = getNavBarOverride();
			if ("1".equals(sNavBarOverride)) {
				hasNav = false;
			} else if ("0".equals(sNavBarOverride)) {
				hasNav = true;
			}
			return hasNav;
		} else {
			return !ViewConfiguration.get(getActivity()).hasPermanentMenuKey();
		}
	}

	/**
	 * Reads the property through reflection on KitKat and later. Returns null on older versions or
	 * on any failure.
	 */
	private static String getNavBarOverride() {
		String sNavBarOverride = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				Class c = Class.forName("android.os.SystemProperties");
				Method m = c.getDeclaredMethod("get", String.class);
				m.setAccessible(true);
				sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
			} catch (Throwable e) {
			}
		}
		return sNavBarOverride;
	}
	/**
	 * 判断Fragment的状态
	 *
	 * @param manager
	 * @return
	 */
	private boolean isStateSaved(FragmentManager manager) {
		// Starts as true, so a null manager or a failed reflection counts as saved, and callers
		// then take the state-loss path.
		boolean isStateSaved = true;
		if (manager == null) {
			return isStateSaved;
		}
		// Oreo and later have FragmentManager.isStateSaved; older versions read the private
		// mStateSaved field instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			isStateSaved = manager.isStateSaved();
		} else {
			try {
				Field mStateSaved = manager.getClass().getDeclaredField("mStateSaved");
				mStateSaved.setAccessible(true);
				isStateSaved = mStateSaved.getBoolean(manager);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return isStateSaved;
	}

	/**
	 * 状态已保存时以允许状态丢失的方式关闭
	 */
	@Override
	public void dismiss() {
		if (isStateSaved(getFragmentManager())) {
			super.dismissAllowingStateLoss();
		}else{
			super.dismiss();
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// When there is no dialog, the fragment is switched out of dialog mode before super runs.
		// Any exception from super is caught and printed.
		if (getDialog() == null) {
			setShowsDialog(false);
		}
		try {
			super.onActivityCreated(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 状态已保存时以允许状态丢失的方式添加
	 * @param manager
	 * @param tag
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		if (isStateSaved(manager)) {
			// Adds the fragment with a transaction that allows state loss, because super.show
			// commits in the normal way.
			manager.beginTransaction().add(this,tag).commitAllowingStateLoss();
		}else{
			super.show(manager, tag);
		}
	}
}
