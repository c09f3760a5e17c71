package com.talnotro.sugarcity.model.message;

import android.content.Context;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.base.event.ResultListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.net.RequestHandle;

import java.util.HashMap;

public class Messages extends BaseObjects<Message>{

	public Messages(Context context, Class<Message> klass) {
		super(context, klass);
	}

	/**
	 * The locale goes unchanged into the strings file name. The post data map is sent empty.
	 */
	public RequestHandle fetchMessages(String locale, ResultListener listener) {
		HashMap<String, String> postData = new HashMap<String, String>();
		Logger.log("---------------------post begin------------------------");
		this.setResultListener(listener);
		return request("getWikoMessage", "http://cdn.example/fun_hub/strings-" + locale + ".json", postData);
	}
	
	/**
	 * This response is parsed as a single JSON object. Errors are printed, not rethrown.
	 */
	@Override
	public void load(String json) {
		try{
			this.parseJsonObject(json);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
