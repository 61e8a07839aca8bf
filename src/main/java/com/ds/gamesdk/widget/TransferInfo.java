package com.ds.gamesdk.widget;

import java.util.HashMap;

/**
 * 页面之间传递的数据，ChangeCenterView 按 id 保存
 */
public class TransferInfo extends HashMap<String, Object>
{
	public void clearMap()
	{
		clear();
	}
}
