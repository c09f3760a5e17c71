/*
 * Carries a clicked item beside the event source; item is a public, writable field.
 */
package com.talnotro.sugarcity.base.event;

import java.util.EventObject;

public class OnClickEvent  extends EventObject {
    public OnClickEvent(Object source, Object item) {
        super(source);
        this.item= item;     
    }
    
    public Object item;    

}
