/*
 * Runs one HTTP request described by a RequestParams2 on a TaskRunner thread and hands back the
 * body or an error string. bind must be called before call, because call reads the fields bind
 * copies. A listener, if set, receives the result; otherwise the result is posted as a Message to
 * the handler. call itself returns null.
 */
package com.talnotro.sugarcity.base.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.base.event.OnFinishCallEvent;
import com.talnotro.sugarcity.base.event.OnFinishCallEventListener;
import com.talnotro.sugarcity.common.task.TaskRunner;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class AsyncRequestTask<T> implements TaskRunner.Work<T> {
  protected OnFinishCallEventListener listener;
  private RequestParams2 params;
  private Handler handler;
  private String requestTag;

  /**
   * The tag passed to HttpRequester.request is the baseUrl.
   */
  public void bind(RequestParams2 params) {
    this.params = params;
    this.listener = params.listener;
    this.handler = params.handler;
    this.requestTag = params.baseUrl;
  }

  /**
   * Cancellation is checked before the request starts and again after it ends; a request cancelled
   * mid-flight reports an empty body. IOException text comes from toString, so it includes the
   * class name; other failures use getMessage.
   */
  @Override
  public T call(TaskRunner.CancelCheck jc) {
    Logger.debug("jc.isCanceled:" + jc.isCancelled());
    String result = "";
    String exception = null;

    try {
      if (!jc.isCancelled()) {
        HttpRequester request = new HttpRequester(params);
        result = request.request(requestTag);
        if(jc.isCancelled()){
          result = "";
        }
      }

    } catch (IOException e) {
      exception = e.toString();

    } catch (XmlPullParserException e) {
      exception = e.getMessage();

    } catch (Exception e) {
      exception = e.getMessage();
    } finally {
      // Runs in finally, so exactly one delivery happens per call; the handler path is used only
      // when there is no listener.
      if (listener != null) {
        listener.onFinishCallEvent(new OnFinishCallEvent(this, result, exception));
      } else {
        Logger.debug("handleCall, isCanceled:" + jc.isCancelled());
        sendResult(result, exception, jc.isCancelled());
      }
    }
    return null;
  }

  /**
   * The bundle carries ERROR (an error text exists), CANCEL_KEY and RETURN_OBJ, which holds the
   * error text when there is one and the body otherwise. Without a handler the result is dropped.
   */
  protected void sendResult(String result, String exception, boolean isCancale) {
    if (handler != null) {
      Message msg = new Message();
      Bundle bundle = new Bundle();
      bundle.putBoolean("ERROR", exception != null);
      bundle.putBoolean("CANCEL_KEY", isCancale);

      if (exception != null) {
        bundle.putString("RETURN_OBJ", exception);
      } else {
        bundle.putString("RETURN_OBJ", result);
      }
      
      msg.setData(bundle);
      handler.sendMessage(msg);
    }
  }
  
}
