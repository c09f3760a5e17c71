/*
 * Records a response code through RecordFiles when it is null, empty, "-999", "-2" or "2"; any
 * other code, including "0", is ignored, and a null code is written as an empty string.
 */
package com.talnotro.sugarcity.view.widget.ExceptionRecords;

import android.content.Context;

/**
 * 
 * @category 对返回码进行检验，不满足条件，写入相对应的文件
 */
public class CodeExceptionManager {

	private Context context;

	public CodeExceptionManager(Context context) {
		super();
		this.context = context;
	}

	public void recordCodeError(String urlName, String code, String errorMsg) {
		if (code == null || code.equals("-999") || code.equals("-2")
				|| code.equals("2") || code.equals("")) {
			if (code == null) {
				code = "";
			}

			RecordFiles recordFile = new RecordFiles(context);
			recordFile.writeCodeResult(urlName, code, errorMsg);

		}
	}
}
