/*
 * Abstract grid that turns a click on a cell into an OnClickEvent holding the matching element of
 * objects and passes it to the registered OnClickEventListener. Each constructor installs
 * itemClickListener. Subclasses must set objects before clicks arrive, because the click path
 * reads it by position. viewAdapter is only handed out by getViewAdapter.
 */
package com.talnotro.sugarcity.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talnotro.sugarcity.base.adapter.BaseObjectsViewAdapter;
import com.talnotro.sugarcity.base.event.OnClickEvent;
import com.talnotro.sugarcity.base.event.OnClickEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;

@SuppressLint("NewApi")
public abstract class CGridView extends GridView {

    
    /**
     * Neither field is assigned in this class; subclasses fill them.
     */
    protected BaseObjectsViewAdapter viewAdapter;        
    protected BaseObjects objects;    
    /**
     * With no listener set, clicks are ignored.
     */
    private  OnClickEventListener itemSelectListener;
     
    /**
     * This constructor registers itemClickListener, so clicks are forwarded for grids built in code.
     */
    public  CGridView(Context context) { 
        super(context);  
        this.setOnItemClickListener(itemClickListener);
    } 
        
    /**
     * The click position indexes objects directly, so objects must list the same items in the same
     * order as the adapter's cells.
     */
    protected  AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener(){

        public void onItemClick(AdapterView<?> parent, View view,int postion,long id) {
            if(itemSelectListener!=null){
                // The event source is this listener object, not the grid view.
                OnClickEvent evt=new OnClickEvent(this,objects.get(postion));
                itemSelectListener.onClickEvent(evt);
            }
        }      
    };
    
    
    public OnClickEventListener getOnItemSelectEventListener(){
           return itemSelectListener;
    }
    
    /**
     * Replaces any earlier listener; null turns click forwarding off.
     */
    public void setOnItemSelectEventListener(OnClickEventListener itemSelectListener){
        this.itemSelectListener=itemSelectListener;
    }
    
    public BaseObjectsViewAdapter getViewAdapter(){
        return  viewAdapter;
    }
    
    
    public CGridView(Context context, AttributeSet attrs) { 
        super(context,attrs);   
        this.setOnItemClickListener(itemClickListener);

    }
 
    public CGridView(Context context, AttributeSet attrs, int defStyle) {         
        super(context,attrs,defStyle);
        this.setOnItemClickListener(itemClickListener);

    }
 
    public CGridView(Context context, AttributeSet attrs, int defStyle,   
            int defStyleRes) {       
        // This super constructor exists only from API 21; the class-level NewApi suppression hides
        // the lint warning.
        super(context,attrs,defStyle,defStyleRes); 
        this.setOnItemClickListener(itemClickListener);

    } 
    
    
    
}
