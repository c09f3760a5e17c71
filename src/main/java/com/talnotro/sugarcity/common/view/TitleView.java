/*
 * Title bar that inflates common_title_view into this LinearLayout and, in the constructor, sets
 * up the left icon, the center icon or text, and the right icon from XML attributes. Afterwards,
 * the public setters only attach click listeners or replace the text. They skip quietly when
 * findViewById found no matching view.
 */
package com.talnotro.sugarcity.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnotro.sugarcity.R;

public class TitleView extends LinearLayout{
  private TextView titleView;
  private ImageView leftIcon, rightIcon;

  public TitleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.common_title_view, this, true);
    leftIcon = (ImageView)findViewById(R.id.title_left);
    ImageView centerIcon = (ImageView)findViewById(R.id.title_center);
    titleView = (TextView)findViewById(R.id.title_text);
    rightIcon = (ImageView)findViewById(R.id.title_right);
    // Indices follow how the attributes are read here: 0 is the left drawable, 1 the center
    // drawable, 2 the center text and 3 the right drawable.
    TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CommonTitleView ,0,0);
    Drawable left = a.getDrawable(0);
    if(left != null){
      // setBackground exists only from API 16, so API 15 and below use setBackgroundDrawable
      // instead.
      if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
        leftIcon.setBackgroundDrawable(left);
      }else{
        leftIcon.setBackground(left);
      }
    }else{
      // With no left drawable the icon keeps its layout visibility, but the empty listener makes
      // it clickable and inert until setOnTitleLeftClickLisener replaces it.
      leftIcon.setOnClickListener(noOpClickListener);
    }
    Drawable center = a.getDrawable(1);
    String centerTitle = a.getString(2);
    // An icon takes precedence over text. When both are set, the index 2 string is never applied
    // and the text view is hidden.
    if(center != null){
      centerIcon.setVisibility(View.VISIBLE);
      if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
        centerIcon.setBackgroundDrawable(center);
      }else{
        centerIcon.setBackground(center);
      }
      titleView.setVisibility(View.GONE);
    }else{
      centerIcon.setVisibility(View.GONE);
      titleView.setVisibility(View.VISIBLE);
      if(centerTitle != null){
        titleView.setText(centerTitle);
      }
    }
    Drawable right = a.getDrawable(3);
    if(right != null){
      rightIcon.setVisibility(View.VISIBLE);
      if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
        rightIcon.setBackgroundDrawable(right);
      }else{
        rightIcon.setBackground(right);
      }
    }else{
      rightIcon.setVisibility(View.GONE);
    }
    // Hands the styled attributes back to the framework, so the array must not be read after this
    // line.
    a.recycle();
  }

  public void setOnTitleLeftClickLisener(OnClickListener listener){
    if(leftIcon != null){
      leftIcon.setOnClickListener(listener);
    }
  }

  public void setOnTitleRightClickListener(OnClickListener listener){
    if(rightIcon != null){
      rightIcon.setOnClickListener(listener);
    }
  }

  public void setTitleText(String text){
    if(titleView != null){
      titleView.setText(text);
    }
  }

  /**
   * Field initializers run before the constructor body, so this listener already exists when the
   * constructor attaches it.
   */
  OnClickListener noOpClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {

    }
  };
}
