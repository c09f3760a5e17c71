/*
 * Empty marker interface; implementing it adds no methods or behaviour.
 */
package com.talnotro.sugarcity.view.RecycleView;

public interface Selectable {
}
