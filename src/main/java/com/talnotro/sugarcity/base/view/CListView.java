/*
 * Abstract list view with the same click forwarding as CGridView. An item click becomes an
 * OnClickEvent carrying objects' element at that position and goes to the OnClickEventListener if
 * one is set. All four constructors register itemClickListener. The one-argument constructor does
 * this by delegating to the two-argument one with null attributes.
 */
package com.talnotro.sugarcity.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnotro.sugarcity.base.adapter.BaseObjectsViewAdapter;
import com.talnotro.sugarcity.base.event.OnClickEvent;
import com.talnotro.sugarcity.base.event.OnClickEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;

@SuppressLint("NewApi")
public abstract class CListView extends ListView { 
    
    /**
     * Left for subclasses to assign. The click path needs objects to be non-null and ordered like
     * the adapter's rows.
     */
    protected BaseObjectsViewAdapter viewAdapter;        
    protected BaseObjects objects; 
    private  OnClickEventListener itemSelectListener;
    
   
    public  CListView(Context context) {
        // Delegating keeps listener registration in the two-argument constructor.
        this(context,null);

    } 
        
    protected  AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener(){

        public void onItemClick(AdapterView<?> parent, View view,int postion,long id) {
            if(itemSelectListener!=null){
                // The event source is this listener object rather than the list view, and the item
                // is looked up by the raw click position.
                OnClickEvent evt=new OnClickEvent(this,objects.get(postion));
                itemSelectListener.onClickEvent(evt);
            }
        }      
    };    
    
    public OnClickEventListener getOnItemSelectEventListener(){
           return itemSelectListener;
    }
    
    /**
     * Null turns click forwarding off.
     */
    public void setOnItemSelectEventListener(OnClickEventListener itemSelectListener){
        this.itemSelectListener=itemSelectListener;
    } 
    
    public BaseObjectsViewAdapter getViewAdapter(){
        return  viewAdapter;
    }
    
    
    public CListView(Context context, AttributeSet attrs) { 
        super(context,attrs);
        this.setOnItemClickListener(itemClickListener);
    } 
  
    public CListView(Context context, AttributeSet attrs, int defStyle) {  
       // Calls the three-argument superclass constructor. The four-argument superclass constructor
       // exists only from API 21, and the NewApi suppression silences that lint check.
       super(context,attrs,defStyle);
       this.setOnItemClickListener(itemClickListener);
    }
 
    public CListView(Context context, AttributeSet attrs, int defStyle,  
            int defStyleRes) {
        // Calls the four-argument ListView constructor directly, which exists only from API 21.
        super(context,attrs,defStyle,defStyleRes); 
        this.setOnItemClickListener(itemClickListener);
    } 
}
