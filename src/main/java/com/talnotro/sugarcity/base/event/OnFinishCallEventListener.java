/*
 * Listener with a single method, which receives an OnFinishCallEvent.
 */
package com.talnotro.sugarcity.base.event;

import java.util.EventListener;

public interface OnFinishCallEventListener  extends EventListener {

    /*
     * 执行OnFinishCall
     */
    public void onFinishCallEvent(OnFinishCallEvent evt); 
     
}
