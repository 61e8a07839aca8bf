/*
 * Holds exactly one page, fixed when the entry is built; there is no setter to swap it.
 */
package com.ds.gamesdk.widget;

/**
 * ManageInnerView 页面栈里的一项
 */
public class StackInnerViewData
{
	private FrameInnerView mFrameInnerView;

	public StackInnerViewData(FrameInnerView frameInnerView)
	{
		mFrameInnerView = frameInnerView;
	}

	public FrameInnerView getFrameInnerView()
	{
		return mFrameInnerView;
	}
}
