/*
 * Loads locale-specific message strings as a single Message object. fetchMessages registers the
 * listener and then requests a JSON file named after the given locale. parseResponse hands the
 * reply to parseSingle and prints, then drops, any failure.
 */
package com.talnotro.sugarcity.model.message;

import android.content.Context;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.task.TaskHandle;

import java.util.HashMap;

public class Messages extends BaseObjects<Message>{

	public Messages(Context context, Class<Message> klass) {
		super(context, klass);
	}

	public TaskHandle fetchMessages(String locale, OnFinishSelectEventListener listener) {
		HashMap<String, String> postData = new HashMap<String, String>();
		Logger.log("---------------------post begin------------------------");
		this.setSelectListener(listener);
		// The post map is sent empty, so the locale in the file name is the only input; for
		// example, locale "en" requests a file ending in strings-en.json.
		return request("getWikoMessage", "http://cdn.example/fun_hub/strings-" + locale + ".json", postData);
	}
	
	@Override
	public void parseResponse(String json) {
		try{
			this.parseSingle(json);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
