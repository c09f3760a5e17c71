/*
 * Event carrying a result string and a message string from its source, both held in public fields
 * that any holder may change.
 */
package com.talnotro.sugarcity.base.event;

import java.util.EventObject;

public class OnFinishCallEvent extends EventObject{
    
    public OnFinishCallEvent(Object source,String result, String message) {
        super(source);
        this.result=result;
        this.message=message;
     
    }
    
    public String result;
    public String message;

    
}
