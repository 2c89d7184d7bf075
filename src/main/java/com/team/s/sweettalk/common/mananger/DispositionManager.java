/*
 * Holds the disposition list in one shared instance and filters it by target sex key, returning
 * either the matching keys or the matching names.
 */
package com.team.s.sweettalk.common.mananger;

import com.team.s.sweettalk.common.mananger.vo.DispositionVo;

import java.util.ArrayList;

public class DispositionManager
{
	private static DispositionManager info = new DispositionManager();
	private boolean showDisposition = false;
	private boolean updateableSex = false;
	ArrayList<DispositionVo> dispositionList = new ArrayList<DispositionVo>();
	
	// 기존에 생성된 객체가 존재하는지...
	public static DispositionManager getInstance()
	{
		if (info == null)
		{
			info = new DispositionManager();
		}
		return info;		
	}

	// 초기화 하기.
	public void initData(ArrayList<DispositionVo> data)
	{
		// Keeps the caller's list itself rather than a copy, so later changes the caller makes to
		// it show up here.
		dispositionList = data;
	}
	
	/**
	 * getKeys and getValues use the same test in list order, so index i of one pairs with index i
	 * of the other; with no match the result is an empty list.
	 */
	public ArrayList<String> getKeys(String targetKey)
	{
		ArrayList<String> keyList = new ArrayList<String>();
		for(DispositionVo disposition : dispositionList)
		{
			if (disposition.getTargetSexKey().equals(targetKey))
			{
				keyList.add(disposition.getKey());
			}
		}
		return keyList;
	}
	
	public ArrayList<String> getValues(String targetKey)
	{
		ArrayList<String> nameList = new ArrayList<String>();
		for(DispositionVo disposition : dispositionList)
		{
			if (disposition.getTargetSexKey().equals(targetKey))
			{
				nameList.add(disposition.getName());
			}
		}
		return nameList;
	}
	// 목록 개수 리턴하기
	public int getItemSize()
	{
		// Counts every entry, not only those for one target sex key.
		return dispositionList.size();
	}
	
	// 성향 정보 보여주기 여부.
	public boolean isShowDisposition()
	{
		return showDisposition;
	}

	// 성향 정보 보여주기 여부.
	public void setShowDisposition(boolean showDisposition)
	{
		this.showDisposition = showDisposition;
	}

	
}
