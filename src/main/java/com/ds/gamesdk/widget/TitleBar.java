/*
 * Builds a title bar entirely in code: a left button, a right button and a centered single-line
 * title between them. The middle container is placed between the two buttons by their ids, so the
 * title takes the space the buttons leave. setLeftButton and setRightButton both go through
 * setButton, and setText changes only the title.
 */
package com.ds.gamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.gamesdk.utils.DsUtils;

/**
 * 标题栏，一般平台所有对应的标题栏。静态的静态属性值应该由xml文件中读取.
 */
public class TitleBar extends RelativeLayout
{

	/**
	 * 文本
	 */
	private TextView mTextView;

	/**
	 * 左边按钮
	 */
	private Button mLeftBtn;

	/**
	 * 右边按钮
	 */
	private Button mRightBtn;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            平台上下文对象
	 */
	public TitleBar(Context context)
	{
		super(context);

		// Each constructor calls init, so a bar created in code or inflated from XML gets the same
		// children.
		init();
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            平台上下文对象
	 */
	public TitleBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            平台上下文对象
	 */
	public TitleBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		init();
	}

	/**
	 * 初始化方法
	 */
	private void init()
	{
		this.setBackgroundResource(DsUtils.addRInfo("drawable", "ds_bg_topbar"));

		Context ctx = super.getContext();
		// 左边的按钮
		mLeftBtn = new Button(ctx);
		// Ids 1 and 2 must be set before the RIGHT_OF and LEFT_OF rules below read them through
		// getId.
		mLeftBtn.setId(1);
		RelativeLayout.LayoutParams mLeftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLeftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mLeftParams.setMargins(DsUtils.dip2px(ctx, 10), 0, 0, 0);

		this.addView(mLeftBtn, mLeftParams);
		// The size is 16dp converted to pixels and passed as PX, so the text scales with screen
		// density.
		mLeftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DsUtils.dip2px(ctx, 16));
		mLeftBtn.setTextColor(Color.WHITE);
		mLeftBtn.setBackgroundResource(DsUtils.addRInfo("drawable", "ds_btn_bg_3"));
		// Only the left button gets centered gravity; the right button keeps its default gravity.
		mLeftBtn.setGravity(Gravity.CENTER);

		// 右边的按钮
		this.mRightBtn = new Button(ctx);
		this.mRightBtn.setId(2);
		RelativeLayout.LayoutParams mRightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mRightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mRightParams.setMargins(0, 0, DsUtils.dip2px(ctx, 10), 0);
		this.addView(mRightBtn, mRightParams);
		mRightBtn.setTextColor(Color.WHITE);
		mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DsUtils.dip2px(ctx, 16));
		mRightBtn.setBackgroundResource(DsUtils.addRInfo("drawable", "ds_btn_bg_3"));

		// 第中间的文字区域
		RelativeLayout child = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams mChildParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The middle area spans from the left button's right edge to the right button's left edge,
		// so long titles cannot overlap either button.
		mChildParams.addRule(RelativeLayout.RIGHT_OF, mLeftBtn.getId());
		mChildParams.addRule(RelativeLayout.LEFT_OF, mRightBtn.getId());
		mChildParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(child, mChildParams);

		mTextView = new TextView(ctx);
		mTextView.setId(3);
		mTextView.setSingleLine();
		mTextView.setTransformationMethod(SingleLineTransformationMethod.getInstance());
		// Along with single-line mode, a title that is too long is cut at the end with an ellipsis
		// instead of wrapping.
		mTextView.setEllipsize(TextUtils.TruncateAt.END);
		// The style is looked up by name through DsUtils.addRInfo.
		mTextView.setTextAppearance(ctx, DsUtils.addRInfo("style", "ds_title_style"));

		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		child.addView(mTextView, mParams);
	}

	public static void setButton(Button button, boolean isShow, String text, View.OnClickListener listener)
	{
		if (!isShow)
		{
			// INVISIBLE keeps the button's space in the layout, so the middle area and the
			// centered title do not shift. A hidden button keeps its old text and listener.
			button.setVisibility(View.INVISIBLE);
			return;
		}
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		// A null listener leaves the visible button with no click action.
		button.setOnClickListener(listener);
	}

	/**
	 * 设置左边Button
	 * 
	 * @param visible
	 *            是否可见
	 * @param name
	 *            按钮名称
	 * @param l
	 *            点击事件监听器
	 */
	public void setLeftButton(boolean visible, String name, OnClickListener l)
	{
		setButton(mLeftBtn, visible, name, l);
	}

	/**
	 * 设置右边Button
	 * 
	 * @param visible
	 *            是否可见
	 * @param name
	 *            按钮名称
	 * @param l
	 *            点击事件监听器
	 */
	public void setRightButton(boolean visible, String name, OnClickListener l)
	{
		setButton(mRightBtn, visible, name, l);
	}

	/**
	 * 设置文字
	 * 
	 * @param name
	 *            文字名
	 */
	public void setText(String name)
	{
		mTextView.setText(name);
	}
}
