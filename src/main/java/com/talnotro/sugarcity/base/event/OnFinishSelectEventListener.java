/*
 * Listener with one method; BaseObjects calls it at most once after each setSelectListener, then
 * drops it.
 */
package com.talnotro.sugarcity.base.event;

import java.util.EventListener;

public interface OnFinishSelectEventListener extends EventListener {

    /*
     * 执行OnFinishSelect
     */
    public void onFinishSelectEvent(OnFinishSelectEvent evt); 
     
}
