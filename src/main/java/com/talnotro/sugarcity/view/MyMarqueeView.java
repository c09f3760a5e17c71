package com.talnotro.sugarcity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.talnotro.sugarcity.R;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class MyMarqueeView extends ViewFlipper {
    private String logTag = "MyMarqueeView";

    /**
     * 每次切换时长
     */
    @SuppressWarnings("FieldCanBeLocal")
    private int flipInterval = 3000;

    /**
     * 是否自定义切换时长
     */
    @SuppressWarnings("FieldCanBeLocal")
    private boolean customDuration = false;

    /**
     * 滚动的时长
     */
    private int duration = 1000;

    /**
     * 文字大小（sp）
     */
    private int textSize = 14;

    /**
     * 文字颜色
     */
    private int textColor = 0xffffffff;

    /**
     * 是否单行文，false-可以多行;true-一行
     */
    @SuppressWarnings("FieldCanBeLocal")
    private boolean singleLine = false;

    /**
     * 文字对齐方式
     */
    @SuppressWarnings("FieldCanBeLocal")
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    /**
     * 动画
     */
    private boolean animEnabled = false;
    /**
     * Selects the in/out animation pair in readAttributes: 0 bottom-in/top-out, 1
     * top-in/bottom-out, 2 right-in/left-out, 3 left-in/right-out.
     */
    private int animType = 0;
    private int inAnimRes = R.anim.anim_bottom_in;
    private int outAnimRes = R.anim.anim_top_out;


    /**
     * Index into notices of the line most recently put into a TextView; it wraps back to 0 after
     * the last line.
     */
    private int currentIndex;
    /**
     * Holds the lines produced by splitIntoLines; splitIntoLines clears and refills this list
     * object, so it must be mutable.
     */
    private List<? extends CharSequence> notices = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Sized in raw pixels in readAttributes so that measureText in findLineBreak reports widths of
     * the text as drawn.
     */
    private TextPaint textPaint;

    /**
     * position is the notice index stored as the clicked TextView's tag, not the child index in
     * the flipper.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    public MyMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    /**
     * Returns the first index after start at which the converted text width
     * reaches the required width, or -1 if the rest of the string stays below it.
     */
    private int findLineBreak(int start, String chars, int requiredWidth) {
        // Characters are appended one at a time and the growing line is re-measured. Width is only
        // checked once two or more characters are held, so a returned index is always at least
        // start + 1 and every line gets at least one character.
        StringBuffer line = new StringBuffer("");
        while (start < chars.length()) {
            line.append(chars.charAt(start));
            if (line.length() > 1 && com.sunfusheng.marqueeview.Utils.px2dip(getContext(), textPaint.measureText(line.toString())) >= requiredWidth) {
                return start;
            }
            start++;
        }
        return -1;
    }

    private TextView obtainTextView(CharSequence notice) {
        // Takes the child after the displayed one (modulo 3). In the normal cycle that gives three
        // views that are reused in turn.
        TextView tv = (TextView) getChildAt((getDisplayedChild() + 1) % 3);
        // A view is only styled when it is first created; a reused view keeps the style it was
        // created with.
        if (tv == null) {
            tv = new TextView(getContext());
            tv.setGravity(gravity);
            tv.setTextColor(textColor);
            tv.setTextSize(textSize);
            tv.setSingleLine(singleLine);
        }
        // The listener is replaced on every reuse and looks up the position when the click
        // happens, so it reports the line shown at that moment.
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(getPosition(), (TextView) view);
                }
            }
        });
        tv.setText(notice);
        // getPosition later reads this tag to know which notice the current view shows.
        tv.setTag(Integer.valueOf(currentIndex));
        return tv;
    }

    private void startAfterLayout(final int inAnimRes, final int outAnimRes) {
        // Posting defers setup to a later turn of the UI thread's message queue, outside the
        // layout callback that started it.
        post(new Runnable() {
            @Override
            public void run() {
                setupFlipper(inAnimRes, outAnimRes);
            }
        });
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes are read by their position in the styleable array (0 interval, 1 duration, 2
        // text size, 3 colour, 4 single line, 5 gravity, 6 animation type).
        TypedArray characteristics = context.obtainStyledAttributes(attrs, com.sunfusheng.marqueeview.R.styleable.MarqueeViewStyle,
                defStyleAttr, 0);
        flipInterval = characteristics.getInteger(0, flipInterval);
        // The duration only overrides the animation files' own durations when attribute 1 is
        // present.
        customDuration = characteristics.hasValue(1);
        duration = characteristics.getInteger(1, duration);
        singleLine = characteristics.getBoolean(4, false);
        // raw text size in pixels for measuring; textSize holds the converted value
        int textSizePx = 45;
        // Without attribute 2, the measuring size stays 45 and textSize stays 14; the two values
        // are not derived from each other.
        if (characteristics.hasValue(2)) {
            textSizePx = (int) characteristics.getDimension(2, textSize);
            textSize = com.sunfusheng.marqueeview.Utils.px2dip(context, textSizePx);
        }
        textColor = characteristics.getColor(3, textColor);
        int gravityVal = characteristics.getInt(5, 0);
        // Any gravity value other than 0, 1 or 2 keeps the left, vertically centred default.
        switch (gravityVal) {
            case 0:
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case 1:
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }
        animEnabled = characteristics.hasValue(6);
        animType = characteristics.getInt(6, animType);
        if (animEnabled) {
            // An animation type outside 0 to 3 leaves inAnimRes and outAnimRes at their field
            // values.
            switch (animType) {
                case 0:
                    inAnimRes = R.anim.anim_bottom_in;
                    outAnimRes = R.anim.anim_top_out;
                    break;
                case 1:
                    inAnimRes = R.anim.anim_top_in;
                    outAnimRes = R.anim.anim_bottom_out;
                    break;

                case 2:
                    inAnimRes = R.anim.anim_right_in;
                    outAnimRes = R.anim.anim_left_out;
                    break;
                case 3:
                    inAnimRes = R.anim.anim_left_in;
                    outAnimRes = R.anim.anim_right_out;
                    break;
            }
        } else {
            inAnimRes = R.anim.anim_bottom_in;
            outAnimRes = R.anim.anim_top_out;
        }
        // Every attribute has been read at this point; the TypedArray must not be used after
        // recycle.
        characteristics.recycle();
        setFlipInterval(flipInterval);
        textPaint = new TextPaint();
        textPaint.setTextSize(textSizePx);
    }

    private void setupFlipper(int inAnimRes, int outAnimRes) {
        // Clears views, animation and index, so a repeated start begins again from the first line.
        removeAllViews();
        clearAnimation();
        currentIndex = 0;
        // notices must hold at least one line here, or get(0) throws. splitIntoLines only posts
        // this after adding at least one line.
        addView(obtainTextView(notices.get(currentIndex)));
        // A single line is shown without animations or flipping.
        if (notices.size() > 1) {
            setAnimations(inAnimRes, outAnimRes);
            startFlipping();
        }
        if (getInAnimation() != null) {
            getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // With 3 lines, an index of 2 becomes 3, which wraps to 0, so the view
                    // prepared next shows the first line again.
                    currentIndex++;
                    if (currentIndex >= notices.size()) {
                        currentIndex = 0;
                    }
                    TextView tv = obtainTextView(notices.get(currentIndex));
                    // Only a newly created view is added; a reused view is already a child and
                    // only gets its new text and tag.
                    if (tv.getParent() == null) {
                        addView(tv);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    private void splitIntoLines(String str, int inAnimRes, int outAnimRes) {
        int length = str.length();
        // Both this width and textSize go through the same conversion, so they can be compared
        // directly.
        int requiredWidth = com.sunfusheng.marqueeview.Utils.px2dip(getContext(), getWidth());
        // The layout listener has already removed itself, so a zero width here means nothing is
        // set up and no later layout retries.
        if (requiredWidth == 0) {
            Log.d(logTag, "startWithFixedWidth width == 0");
        } else {
            // A rough count of characters per line. For example, with a converted width of 360 and
            // textSize 14, chars is 25: a 20-character string stays one line, while a 30-character
            // string goes through findLineBreak with a limit of 346.
            int chars = requiredWidth / textSize;
            List lines = new ArrayList<>();
            if (length <= chars) {
                lines.add(str);
            } else {
                int lineBreakIndex = 0;
                int start = 0;
                while (lineBreakIndex >= 0) {
                    lineBreakIndex = findLineBreak(start, str,
                            requiredWidth - textSize);
                    // A positive index ends this line just before the character that reached the
                    // limit, and that character starts the next line. A result of -1 means the
                    // rest fits, so the remainder becomes the last line.
                    if (lineBreakIndex > 0) {
                        lines.add(str.substring(start, lineBreakIndex));
                        Log.d(logTag, "str = " + str.substring(start, lineBreakIndex - 1));
                    } else {
                        lines.add(str.substring(start, str.length()));
                        Log.d(logTag, "str = " + str.substring(start, str.length()));
                    }
                    Log.d(logTag, "start = " + start + " end = "
                            + lineBreakIndex);
                    // After the last line, start becomes -1, which also ends the loop.
                    start = lineBreakIndex;
                }
            }
            // Covers setNotices(null) having replaced the list.
            if (notices == null) {
                notices = new ArrayList<>();
            }
            // The same list object is cleared and refilled, so a list passed to setNotices is
            // overwritten by the split lines.
            notices.clear();
            notices.addAll(lines);
            startAfterLayout(inAnimRes, outAnimRes);
        }
    }

    private void setAnimations(int inAnimRes, int outAnimRes) {
        Animation animIn = AnimationUtils.loadAnimation(getContext(), inAnimRes);
        // Both animations get the custom duration only when it was set by attribute.
        if (customDuration) {
            animIn.setDuration(duration);
        }
        setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(getContext(), outAnimRes);
        if (customDuration) {
            animOut.setDuration(duration);
        }
        setOutAnimation(animOut);
    }

    public void start(String str) {
        // Uses the animation pair chosen from the attributes.
        startOnLayout(str, inAnimRes, outAnimRes);
    }

    public void startOnLayout(final String str, final int inAnimRes, final int outAnimRes) {
        // A null or empty string is ignored and no listener is added.
        if (!TextUtils.isEmpty(str)) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener only exists from API 16 (JELLY_BEAN); older
                    // versions use the earlier removeGlobalOnLayoutListener name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // The listener is removed first, so the text is split only once, on the first
                    // layout after start, when getWidth is known.
                    splitIntoLines(str, inAnimRes, outAnimRes);
                }
            });
        }
    }

    public List<? extends CharSequence> getNotices() {
        return notices;
    }

    public int getPosition() {
        // Reads the notice index that obtainTextView stored on the displayed child.
        return (int) getCurrentView().getTag();
    }

    public void setNotices(List<? extends CharSequence> notices) {
        // Replaces the list with no copy; a later start clears and refills this same object.
        this.notices = notices;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
