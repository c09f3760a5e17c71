/*
 * Receives OnClickEvent objects, which CGridView and CListView send on item clicks.
 */
package com.talnotro.sugarcity.base.event;

import java.util.EventListener;

public interface OnClickEventListener extends EventListener {

    public void onClickEvent(OnClickEvent evt); 
     
}
