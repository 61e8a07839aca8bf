/*
 * Owns the platform panel's views: the inflated frame, its title bar, the content container and a
 * loading spinner added to the window. init must run first, because every other method reads the
 * views it creates. replaceFrameInnerContentView swaps in a FrameInnerView, resumes it and then
 * updates the title bar from that view's title flags and texts. destory removes the spinner from
 * the window again.
 */
package com.ds.gamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.utils.DsUtils;

/**
 * 管理控件以及视图之间的关系。
 */
public class PlatformPanelHelper
{
	/**
	 * 关于fragment的上下文对象
	 */
	private Context mContext;

	/**
	 * fragment顶层的父布局,可以添加蒙版或者对布局进行装饰
	 */
	private View mFrameView;

	/**
	 * Fragment内容视图的父容器
	 */
	private RelativeLayout mRelativeLayout;

	/**
	 * 最顶层窗口视图对象
	 */
	private volatile WindowManager mWindowManager;// 添加一个加载动画层。

	/**
	 * 平台页面主标题栏
	 */
	private TitleBar mTitleBar;

	/**
	 * 持有加载框
	 */
	private volatile ProgressBar mProgressBar;// 所有显示进度的，都用这个吧。

	/**
	 * 构造方法
	 */
	public PlatformPanelHelper()
	{
		super();
	}

	// 添加页面变换时的title及栏目名
	private void changeTitleBar(FrameInnerView contentView)
	{
		// With the title hidden, the buttons and text are left unchanged and keep their last
		// values.
		if (!contentView.isTitleVisible)
		{
			mTitleBar.setVisibility(View.GONE);
			return;
		}
		this.mTitleBar.setVisibility(View.VISIBLE);
		if (!contentView.isTitleLeftVisible)
		{
			this.mTitleBar.setLeftButton(false, null, null);
		} else
		{
			// Both buttons get the same contentView.mOnclickListener, so it must tell the two
			// clicks apart by the view passed in.
			this.mTitleBar.setLeftButton(true, contentView.mTitleLeftBtnText, contentView.mOnclickListener);
		}
		mTitleBar.setText(contentView.mTitleText);
		if (!contentView.isTitleRightVisible)
		{
			this.mTitleBar.setRightButton(false, null, null);
		} else
		{
			this.mTitleBar.setRightButton(true, contentView.mTitleRightBtnText, contentView.mOnclickListener);
		}
	}

	/**
	 * 改变标题栏信息.
	 */
	protected void changeTitleAndBottom()
	{
		// An empty container hides the title bar instead of keeping the previous page's title.
		if (mRelativeLayout.getChildCount() <= 0)
		{
			mTitleBar.setVisibility(View.GONE);
			return;
		}

		FrameInnerView contentView = getCurrentInnerContent();
		if (contentView != null)
			changeTitleBar(contentView);
	}

	/**
	 * 获取界面上当前显示的最上层fragment布局
	 * 
	 * @return 最上层fragment布局对象
	 */
	public FrameInnerView getCurrentInnerContent()
	{
		// Returns the child only when there is exactly one. Zero children, or two or more, give
		// null.
		return (1 == mRelativeLayout.getChildCount()) ? (FrameInnerView) mRelativeLayout.getChildAt(0) : null;
	}

	/**
	 * 获取顶层布局对象
	 * 
	 * @return 顶层布局对象
	 */
	public View getFrameView()
	{
		return mFrameView;
	}

	private TextView mServiceTelTv;

	/**
	 * 初始化方法，默认fragment需要全屏或半透明来使用的
	 */
	public void init(Context context)
	{
		// mContext is replaced on every call, but the views below are built only on the first
		// call, while mFrameView is still null.
		this.mContext = context;
		if (mFrameView == null)
		{
			LayoutInflater mInflater = LayoutInflater.from(context);
			Log.i("test", "1");
			mFrameView = mInflater.inflate(DsUtils.addRInfo("layout", "ds_frame"), null);
			mTitleBar = (TitleBar) mFrameView.findViewById(DsUtils.addRInfo("id", "ds_titlepanel"));
			mRelativeLayout = (RelativeLayout) mFrameView.findViewById(DsUtils.addRInfo("id", "ds_content"));
			// Not focusable and not touchable, so the spinner window never takes keys or touches
			// away from the app. Translucent keeps its surroundings see-through.
			WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			this.mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
			mProgressBar.setIndeterminate(true);
			// The spinner is added hidden. Something else has to make it visible to show loading.
			mProgressBar.setVisibility(View.INVISIBLE);
			mProgressBar.setIndeterminateDrawable(mProgressBar.getContext().getResources()
					.getDrawable(DsUtils.addRInfo("drawable", "ds_progress_large")));

			// 在顶层窗口显示loading框。

			mWindowManager.addView(mProgressBar, mLayoutParams);

			mServiceTelTv = (TextView)mFrameView.findViewById(DsUtils.addRInfo("id","ds_frame_service_tel"));
		}
		// Runs on every init, so the contact text is set again even when the views already exist.
		String text = "客服热线 : 4000123456";
		setContactInfoText(mServiceTelTv, text);
	}

	protected void setContactInfoText(TextView v , String text){
		// Text that is null, empty or lacks the number is left alone, and the view keeps its old
		// text.
		if(text == null || text.length() < 1 || text.indexOf("4000123456") == -1){
			return;
		}
		SpannableString string = new SpannableString(text);
		// For the init text, the number starts at index 7, so both spans cover 7 to 17. The
		// ten-character number ends the string.
		int index = text.indexOf("4000123456");
		URLSpan uSpan = new URLSpan("tel:4000123456");
		string.setSpan(uSpan, index, index + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		string.setSpan(new ForegroundColorSpan(Color.rgb(246, 168, 136)), index, index + 10,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		v.setText(string);
		// LinkMovementMethod makes the URLSpan clickable, so a tap opens a tel: link.
		v.setMovementMethod(LinkMovementMethod.getInstance());
	}
	/**
	 * 移除加载框。
	 */
	public void destory()
	{
		// Requires init to have run, since both the window manager and the spinner come from it.
		mWindowManager.removeView(mProgressBar);
		mProgressBar = null;
	}

	/**
	 * 替换相应的fragment布局。 如果当前的布局立面已经有布局了，那么删除原有的布局，并显示新的布局。
	 * 
	 * @param frameInner
	 *            目标视图
	 * @param animate
	 *            是否需要有动画
	 * @param gravity
	 *            视图对应的位置
	 */
	public void replaceFrameInnerContentView(FrameInnerView frameInner, boolean animate, int gravity)
	{
		// The old view is removed only when exactly one child is present, because
		// getCurrentInnerContent returns null otherwise.
		if (getCurrentInnerContent() != null)
			mRelativeLayout.removeAllViews();
		if (frameInner != null)
		{
			// The helper is set before initView, so the view can reach this helper while it builds
			// itself.
			frameInner.setmHelper(this);
			frameInner.initView();
			mRelativeLayout.addView(frameInner.getInstanceView(), new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			frameInner.resumeView(animate, gravity);
			// Runs after the new view has been added, so getCurrentInnerContent finds it and the
			// title bar follows the new page.
			changeTitleAndBottom();
		}
	}
}
