/*
 * Turns a standard SeekBar on its side. Measurement and size changes reach the superclass with
 * width and height swapped, and the canvas is rotated before drawing, so the superclass lays out a
 * horizontal bar that shows up vertical. Touch handling is replaced: dragging maps the finger's
 * height to progress, with the top as max. Down and up report start and stop of tracking to the
 * listener kept from setOnSeekBarChangeListener, and press changes also go to an optional
 * OnPressChangeCallback.
 */
package com.zenlelor.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 垂直SeekBar的实现.
 */
public class VerticalSeekBar extends SeekBar
{
    /**
     * 监听器.
     */
    private OnSeekBarChangeListener changeListener;
    
    /**
     * 按下状态回调.
     */
    private OnPressChangeCallback pressCallback;
    
    /**
     * 构造方法.
     * 
     * @param context 上下文.
     */
    public VerticalSeekBar(Context context)
    {
        super(context);
    }
    
    /**
     * 构造方法.
     * 
     * @param context 上下文.
     * @param attrs 属性集.
     */
    public VerticalSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    /**
     * 构造方法.
     * 
     * @param context 上下文.
     * @param attrs 属性集.
     * @param defStyle 样式Id.
     */
    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    /**
     * 设置按下状态.
     * 
     * @param state 按下状态.
     */
    private void setPressedState(boolean state)
    {
        // Sets the view's own pressed look first, then tells the callback; a null callback is
        // allowed.
        super.setPressed(state);
        if (pressCallback != null)
        {
            // ZenlelorActivity stores the press state as bandPressed.
            pressCallback.onPressChanged(state);
        }
    }
    
    /**
     * 设置button被触发的监听器.
     * 
     * @param pressCallback 触发监听器.
     */
    public final void setPressCallback(OnPressChangeCallback pressCallback)
    {
        this.pressCallback = pressCallback;
    }
    
    @Override
    protected void onDraw(Canvas c)
    {
        // A quarter turn counterclockwise, then a shift by the height, brings the horizontally
        // drawn bar inside the view with progress growing upward.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }
    
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The parent's height spec is passed as the width so the bar's length follows the
        // available height; the result is swapped back on the next line.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // The superclass sizes its track from the swapped values, to match the rotated drawing.
        super.onSizeChanged(h, w, oldh, oldw);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A disabled bar returns false and does not consume the touch.
        if (!isEnabled())
        {
            return false;
        }
        
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN :
                // Touch-down only marks the press and the start of tracking. Progress changes only
                // on moves, so a tap without moving leaves the value as it was.
                setPressedState(true);
                if (changeListener != null)
                {
                    changeListener.onStartTrackingTouch(this);
                }
                break;
            
            case MotionEvent.ACTION_MOVE :
                // The top of the bar is max and the bottom 0: with max 30 and height 300, y = 100
                // gives 30 - 10 = 20.
                setProgress(this.getMax() - (int)(this.getMax() * event.getY() / getHeight()));
                break;
            
            case MotionEvent.ACTION_CANCEL :
            case MotionEvent.ACTION_UP :
                if (changeListener != null)
                {
                    changeListener.onStopTrackingTouch(this);
                }
                setPressedState(false);
                break;
        }
        return true;
    }
    
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener)
    {
        super.setOnSeekBarChangeListener(listener);
        // Kept so onTouchEvent can report start and stop of tracking itself.
        this.changeListener = listener;
    }
    
    @Override
    public synchronized void setProgress(int progress)
    {
        super.setProgress(progress);
        // Re-runs the swapped size pass at the current size so the thumb is placed for the new
        // progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
