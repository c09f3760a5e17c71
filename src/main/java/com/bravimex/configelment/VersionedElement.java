/*
 * Base class holding the version number used by each typed element.
 */
package com.bravimex.configelment;

public abstract class VersionedElement {
    protected int version;

    public void setVersion(int ver) {
        version = ver;
    }
}
