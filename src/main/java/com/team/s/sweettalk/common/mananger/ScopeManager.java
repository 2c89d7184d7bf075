/*
 * Turns raw maps into ScopeVo entries kept in one shared instance.
 */
package com.team.s.sweettalk.common.mananger;

import com.team.s.sweettalk.common.mananger.vo.ScopeVo;

import java.util.ArrayList;
import java.util.HashMap;

public class ScopeManager
{
	private static ScopeManager info;
	ArrayList<ScopeVo> scopeList = new ArrayList<ScopeVo>();
	
	public static ScopeManager getInstance()
	{
		if (info == null)
		{
			info = new ScopeManager();
		}
		return info;		
	}

	// 초기화 하기.
	public void initData(ArrayList<HashMap<String, Object>> data)
	{
		for(HashMap<String, Object> scope : data)
		{
			// Each value is cast directly, so a value of another type throws ClassCastException.
			// Entries are appended without clearing, so a second call adds duplicates.
			ScopeVo scopeVo = new ScopeVo( (String)scope.get("key"), (String)scope.get("name"), (Boolean)scope.get("need_gps"));
			scopeList.add(scopeVo);
		}
	}

}
