/*
 * Empty Serializable base type; the fixed serialVersionUID stops serialization from deriving an id
 * from the class shape.
 */
package com.talnotro.sugarcity.base.object;

import java.io.Serializable;

public class BaseObject implements  Serializable {

    static final long serialVersionUID = -6926675519878447654L;

}
