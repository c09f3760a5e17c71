/*
 * Adapts a BaseObjects list for Android list and grid views and leaves row layout to subclasses.
 * Subclasses get a LayoutInflater that is built once from the constructor's context. The list can
 * be swapped with setObjects at any time. Count, items and ids are read from whichever list is set
 * at that moment, and a null list reads as empty.
 */
package com.talnotro.sugarcity.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.talnotro.sugarcity.base.object.BaseObject;
import com.talnotro.sugarcity.base.object.BaseObjects;

public abstract class BaseObjectsViewAdapter extends ObjectsAdapter {
    
    public BaseObjectsViewAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    private LayoutInflater mInflater;
    
    protected LayoutInflater getInflater(){
        return mInflater;
    }
    
    @Override
    public BaseObject getObject(int location) {
        // A null list gives null. With a list set, an out-of-range location throws from
        // ArrayList.get instead of returning null.
        return objects == null ? null : (BaseObject) objects.get(location);
    }       
    
    
    @Override
    public void setObjects(BaseObjects objects) {
        this.objects = objects;
    }
    
    public BaseObjects getObjects() {
        return this.objects;
    }
    
    @Override
    public int getCount() {
        return objects == null ? 0 : objects.size();        
    }

    @Override
    public Object getItem(int position) {
        return getObject(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id points to a different object after the list is
        // replaced.
        return position;
    }
    

}
