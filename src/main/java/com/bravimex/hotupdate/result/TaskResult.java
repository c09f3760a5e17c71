/*
 * Base result holding a tag, a code that may be null, and a data map created empty for each
 * instance. getData returns the live map, so subclasses and callers add entries to it directly.
 */
package com.bravimex.hotupdate.result;

import com.bravimex.hotupdate.model.ResultCode;

import java.util.HashMap;
import java.util.Map;

public class TaskResult {
    private String tag;
    private ResultCode code;
    private Map<String, Object> data;

    public TaskResult(String tag, ResultCode code) {
        this.tag = tag;
        this.code = code;
        this.data = new HashMap<>();
    }

    public Map<String, Object> getData() {
        return data;
    }

    public ResultCode getCode() {
        return code;
    }


}
