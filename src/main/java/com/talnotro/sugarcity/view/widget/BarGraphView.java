package com.talnotro.sugarcity.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BarGraphView extends View{

	private Paint greenPaint;
	private Paint redPaint;
	private Paint bluePaint;
	private Paint yellowPaint;
	private Paint grayPaint;
	private int left;
	private int top;
	/**
	 * All zero until setBarLengths is called, so the first draw shows no bars.
	 */
	private int[] barLengths = new int[5];

	private int height;
	private int width;

	public BarGraphView(Context context) {
		super(context);
		initPaints();
	}
	
	public BarGraphView(Context context, AttributeSet attrs){
		super(context, attrs);
		initPaints();
	}
	
	public BarGraphView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initPaints();
	}
	
	/**
	 * The stroke width of 15 equals the row spacing in onDraw, so adjacent bars meet with no gap.
	 */
	public void initPaints(){
		redPaint = new Paint();
		redPaint.setColor(Color.RED);
		redPaint.setStrokeWidth(15);
		redPaint.setAntiAlias(true);
		
		greenPaint = new Paint();
		greenPaint.setColor(Color.GREEN);
		greenPaint.setStrokeWidth(15);
		greenPaint.setAntiAlias(true);
		
		yellowPaint = new Paint();
		yellowPaint.setColor(Color.YELLOW);
		yellowPaint.setStrokeWidth(15);
		yellowPaint.setAntiAlias(true);
		
		bluePaint = new Paint();
		bluePaint.setColor(Color.BLUE);
		bluePaint.setStrokeWidth(15);
		bluePaint.setAntiAlias(true);
		
		grayPaint = new Paint();
		grayPaint.setColor(Color.GRAY);
		grayPaint.setStrokeWidth(15);
		grayPaint.setAntiAlias(true);
	}
	
	/**
	 * The five bar lengths in pixels, top bar first; the view redraws with them.
	 */
	public void setBarLengths(int[] lengths){
		// Exactly five values are copied. A shorter array throws ArrayIndexOutOfBoundsException,
		// and extra entries are ignored. Later changes to the caller's array do not appear until
		// this method is called again.
		System.arraycopy(lengths, 0, barLengths, 0, barLengths.length);
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas){
		// Filling with white first clears the previous frame's bars.
		canvas.drawColor(Color.WHITE);
		// A length is an x offset from left. For example, barLengths[0] = 120 draws from (0, 0) to
		// (120, 0).
		canvas.drawLine(left, top, left+barLengths[0], top, redPaint);
		canvas.drawLine(left, top+15, left+barLengths[1], top+15, greenPaint);
		canvas.drawLine(left, top+30, left+barLengths[2], top+30, yellowPaint);
		canvas.drawLine(left, top+45, left+barLengths[3], top+45, bluePaint);
		canvas.drawLine(left, top+60, left+barLengths[4], top+60, grayPaint);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		height = getHeight();
		width = getWidth();
		// left and top are the origin of the view's own canvas, which onDraw draws in.
		left = 0;
		top = 0;
	}
}
