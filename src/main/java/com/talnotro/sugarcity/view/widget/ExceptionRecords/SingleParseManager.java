/*
 * Reads fields from one JSON response according to urlName and writes the result through
 * RecordFiles when required values are blank. Each urlName block is independent. Fields are read
 * with fastjson getString, which returns null for a missing key, and a value that is null or
 * whitespace-only counts as blank.
 */
package com.talnotro.sugarcity.view.widget.ExceptionRecords;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public class SingleParseManager {
	private Context context;

	public SingleParseManager(Context context) {
		this.context = context;
	}


	/**
	 * 对单个返回的字段进行检测，不满足则写入文件
	 */
	public void validateResponse(String urlName, JSONObject jsonObject) {
		// The code is read for every name, but only the exchange block and getPrizeCount use it.
		String code = jsonObject.getString("code");
		jsonObject.getString("msg");

		// 兑换礼品，校验excCode是否合法
		if (urlName.equals("exchangeGiftByPoints")
				|| urlName.equals("exchangeCashByPoints")) {
			String excCode = jsonObject.getString("excCode");
			// An exchange code is required only when code is "0". For example, code "1" with no
			// excCode writes nothing.
			if (code != null && code.equals("0")) {
				if (excCode == null || excCode.trim().isEmpty()) {
					RecordFiles recordFile = new RecordFiles(context);
					recordFile.writeExchangeResult(urlName, code, excCode);

				}
			}

		}

		// addPoints,getPoints
		if (urlName.equals("addPoints") || urlName.equals("getPoints")) {

			String newPoints = jsonObject.getString("newPoints");
			String points = jsonObject.getString("points");

			// Both branches write the same record; the else-if ensures there is only one write
			// when both point values are blank.
			if (newPoints == null || newPoints.trim().isEmpty()) {
				RecordFiles recordFile = new RecordFiles(context);
				recordFile.writePoints(urlName, newPoints, points);

			} else if (points == null || points.trim().isEmpty()) {
				RecordFiles recordFile = new RecordFiles(context);
				recordFile.writePoints(urlName, newPoints, points);

			}

		}

		// 检测getPrizeCount相关字段
		if (urlName.equals("getPrizeCount")) {

			String limit = jsonObject.getString("limit");
			// A blank or missing limit is written together with the response code.
			if (limit == null || limit.trim().isEmpty()) {
				RecordFiles recordFile = new RecordFiles(context);
				recordFile.writeExchangeResult(urlName, code, limit);
			}

		}
		// 检测getActivityResult相关字段
		if (urlName.equals("getActivityResult")) {

			String belongArea = jsonObject.getString("belongArea");
			String state = jsonObject.getString("state");
			String isDrawnprize = jsonObject.getString("isDrawnprize");
			// If any one of the three fields is blank, a single write is made with all three
			// values, including any nulls.
			if (belongArea == null || belongArea.trim().isEmpty() || state == null || state.trim().isEmpty()
					|| isDrawnprize == null || isDrawnprize.trim().isEmpty()) {
				RecordFiles recordFile = new RecordFiles(context);
				recordFile.writeActivityResult(urlName, belongArea, state, isDrawnprize);
			}

		}
		// 检测getActivityInfos相关字段
		if (urlName.equals("getActivityInfos")) {

			String activityId = jsonObject.getString("activityId");
			String activityUrl = jsonObject.getString("activityUrl");
			String activityState = jsonObject.getString("activityState");
			String deployState = jsonObject.getString("deployState");
			// Uses the same one-write rule as above, applied to the four activity fields.
			if (activityId == null || activityId.trim().isEmpty() || activityUrl == null || activityUrl.trim().isEmpty()
					|| activityState == null || activityState.trim().isEmpty() || deployState == null || deployState.trim().isEmpty()) {
				RecordFiles recordFile = new RecordFiles(context);
				recordFile.writeActivityInfos(urlName, activityId, activityUrl, activityState, deployState);
			}

		}

	}
	
}
