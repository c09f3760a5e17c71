package com.talnotro.sugarcity.model.purchasestate;

import com.talnotro.sugarcity.base.object.BaseObject;

/**
 * Element type of the reward applications; the screens read only the reply's code.
 */
public class PurchaseState extends BaseObject {
}
