package com.ds.gamesdk.widget;

import java.util.HashMap;

/**
 * 页面之间传递的数据，ChangeCenterView 按 id 保存
 */
public class TransferInfo
{
	private HashMap<String, Object> mMap = new HashMap<String, Object>();

	public void put(String key, Object value)
	{
		mMap.put(key, value);
	}

	public Object get(String key)
	{
		return mMap.get(key);
	}

	public void clearMap()
	{
		mMap.clear();
	}
}
