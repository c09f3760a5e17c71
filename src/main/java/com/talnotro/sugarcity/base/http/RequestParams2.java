/*
 * Holds the settings for one request and submits an AsyncRequestTask for it on a TaskRunner shared
 * by all instances. The public execute passes no listener, so results always come back through the
 * Handler. AsyncRequestTask.bind and the HttpRequester constructor read these protected fields
 * directly.
 */
package com.talnotro.sugarcity.base.http;

import android.os.Handler;

import com.talnotro.sugarcity.base.event.OnFinishCallEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.task.TaskRunner;

import java.util.Map;

public class RequestParams2 {

  /**
   * A single static runner serves every instance.
   */
  private static TaskRunner executor = new TaskRunner();

  // / 请求的地址
  protected String url;
  // / 超时的时间
  protected int timeout;
  // / 请求参数。
  protected Map<String, String> params;
  protected Handler handler;
  protected String requestTag;
  protected String baseUrl;
  protected OnFinishCallEventListener listener;

  /**
   * Fields are set before bind because bind copies the listener, handler and baseUrl from this
   * object. HttpRequester reads url, timeout, params and requestTag later, when the task actually
   * runs.
   */
  private TaskHandle execute(final String baseUrl, final String url, final int timeout, final Map<String, String> params, final String requestTag, final Handler handler,
      final OnFinishCallEventListener listener) {

    this.listener = listener;
    this.url = url;
    this.timeout = timeout;
    this.params = params;
    this.requestTag = requestTag;
    this.handler = handler;
    this.baseUrl = baseUrl;

    AsyncRequestTask<String> m = new AsyncRequestTask<String>();

    m.bind(this);
    TaskHandle handle = executor.submit(m, null, 2);
    return handle;
  }

  /**
   * Public entry point: results arrive on the given Handler as the bundle built in
   * AsyncRequestTask.sendResult.
   */
  public TaskHandle execute(final String baseUrl, final String url, final int timeout, final Map<String, String> params, final String requestTag, final Handler handler) {
    return execute(baseUrl, url, timeout, params, requestTag, handler, null);
  }
}
