/*
 * Issues three game-list requests, for listing a page, uploading an entry and removing one, and
 * passes each reply to parseList. Each request method builds a String parameter map, logs it,
 * registers the caller's listener on this object, then hands the map, a tag and the SDK session id
 * to requestWithTag and returns its handle.
 */
package com.talnotro.sugarcity.model.app;

import android.content.Context;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;

import java.util.HashMap;
import java.util.Map;

public class MyGameApps extends BaseObjects<MyGameApp> {

	public MyGameApps(Context context, Class<MyGameApp> model) {
		super(context, model);
	}

	// 我的游戏列表 分页
	public TaskHandle queryMyApps(int gameType, int page, int rows,
			OnFinishSelectEventListener listener) {
		// Ints go into the map as decimal text, so page 2 with rows 20 is sent as "2" and "20";
		// neither value is range-checked.
		Map<String, String> param = new HashMap<String, String>();
		Logger.debug("---------------------post begin------------------------");
		Logger.debug(ApiEndpoints.myGamesUrl);
		param.put("gameType", String.valueOf(gameType));
		Logger.debug("gameType = " + String.valueOf(gameType));
		param.put("page", String.valueOf(page));
		Logger.debug("page = " + String.valueOf(page));
		param.put("rows", String.valueOf(rows));
		Logger.debug("rows = " + String.valueOf(rows));
		// Registered before requestWithTag is called, so the listener is set by the time the
		// request starts.
		setSelectListener(listener);
		return this.requestWithTag("getMyApps", ApiEndpoints.myGamesUrl, param, GameSdk
				.getInstance().getSid());

	}
	
	// 我的游戏上传接口
	public TaskHandle uploadMyApp(String appId, int gameType,
			OnFinishSelectEventListener listener) {
		Map<String, String> param = new HashMap<String, String>();
		Logger.debug("---------------------post begin------------------------");
		Logger.debug(ApiEndpoints.uploadMyGamesUrl);
		param.put("gameType", String.valueOf(gameType));
		Logger.debug("gameType = " + String.valueOf(gameType));
		// appId is put in as given; a null appId becomes a null map value rather than being left
		// out.
		param.put("appId", appId);
		Logger.debug("appId = " + appId);
		setSelectListener(listener);
		return this.requestWithTag("uploadMyApp", ApiEndpoints.uploadMyGamesUrl, param, GameSdk
				.getInstance().getSid());

	}
	
	public TaskHandle removeMyGames(String id,
			OnFinishSelectEventListener listener) {
		Map<String, String> param = new HashMap<String, String>();
		Logger.debug("---------------------post begin------------------------");
		Logger.debug(ApiEndpoints.removeMyGamesUrl);
		param.put("id", id);
		Logger.debug("id = " + id);
		setSelectListener(listener);
		return this.requestWithTag("removeMyGames", ApiEndpoints.removeMyGamesUrl, param, GameSdk
				.getInstance().getSid());

	}
	
	@Override
	public void parseResponse(String response) {
		// Any exception from parseList is caught and only printed, so a malformed reply never
		// reaches the caller of parseResponse as an exception.
		try {
			parseList(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
