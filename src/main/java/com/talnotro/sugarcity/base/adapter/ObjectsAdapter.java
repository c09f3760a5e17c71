package com.talnotro.sugarcity.base.adapter;

import android.widget.BaseAdapter;

import com.talnotro.sugarcity.base.object.BaseObject;
import com.talnotro.sugarcity.base.object.BaseObjects;

/**
 * A list adapter whose rows are the objects of a BaseObjects list.
 */
public abstract class ObjectsAdapter extends BaseAdapter {

    protected BaseObjects objects;

    public abstract BaseObject getObject(int location);

    public abstract void setObjects(BaseObjects objects);
}
