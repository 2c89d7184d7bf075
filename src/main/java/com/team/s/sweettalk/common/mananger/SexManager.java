/*
 * Keeps the sex list in one shared instance and gives it out as key or name lists and arrays, or
 * looks up a single entry by id or by key.
 */
package com.team.s.sweettalk.common.mananger;

import com.team.s.sweettalk.common.mananger.vo.SexVo;

import java.util.ArrayList;
import java.util.List;

public class SexManager
{
	private static SexManager info;
	List<SexVo> sexList = new ArrayList<SexVo>();
	
	public static SexManager getInstance()
	{
		if (info == null)
		{
			info = new SexManager();
		}
		return info;		
	}

	// 초기화 하기.
	public void initData(List<SexVo> data)
	{
		// Clearing and then copying gives the manager its own list, so repeated calls replace the
		// entries rather than append to them.
		sexList.clear();
		sexList.addAll(data);
	}
	
	// 성별 목록 리턴하기(Key).
	public List<String> getKeys()
	{
		ArrayList<String> keyList = new ArrayList<String>();
		// getKeys and getValues walk the list in the same order, so keys and names line up by
		// index.
		for( int i = 0; i < sexList.size(); i++)
		{
			SexVo sexObj = sexList.get(i);
			keyList.add(sexObj.getKey());
		}		
		return keyList;
	}

	// 성별 목록 리턴하기(Key).
	public String[] getKeyArray()
	{
		// Stays null when building the key list throws, because the exception is only printed.
		String[] result = null;
		try
		{
			List<String> keys = getKeys();
			result = keys.toArray(new String[keys.size()]);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	// 성별 목록 리턴하기(Values).
	public List<String> getValues()
	{
		List<String> valueList = new ArrayList<String>();
		for( int i = 0; i < sexList.size(); i++)
		{
			SexVo sexObj = sexList.get(i);
			valueList.add(sexObj.getName());
		}		
		return valueList;		
	}

	// 성별 목록 리턴하기(values).
	public String[] getValueArray()
	{
		String[] result = null;
		try
		{
			List<String> values = getValues();
			result = values.toArray(new String[values.size()]);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	// 전체 데이터 구조를 리턴 해준다.
	public List<SexVo> getData()
	{
		// Returns the internal list itself, so a caller's changes alter what every other method
		// sees.
		return sexList;
	}
	
	// 성별 데이터 구조를 리턴 해준다.
	public SexVo getDataById(int id)
	{
		SexVo data = null;
		
		// The first entry whose match accepts the id wins; the result is null when none does.
		for(SexVo vo : sexList)
		{
			if (vo.match(id))
			{
				data = vo;
				break;
			}
		}

		return data;
	}

	// 성별 데이터 구조를 리턴 해준다.
	public SexVo getDataByKey(String key)
	{
		SexVo data = null;
		
		if (key == null)
		{
			// A null key falls back to "M"; a key with no matching entry gives null.
			key = "M";
		}
		for(SexVo vo : sexList)
		{
			if (key.equals(vo.getKey()))
			{
				data = vo;
				break;
			}
		}

		return data;
	}
	
}
