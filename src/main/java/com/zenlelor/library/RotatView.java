/*
 * Draws a rotary knob: a ring image chosen from ten lit or dim frames by how far the knob is
 * turned, with a thumb image drawn on top and rotated to the current angle. The angle runs from 0
 * to 240 degrees. setKnobValue sets it from a 0–1 value, and dragging changes it and reports
 * angle/240 to the KnobListener. Touches are turned into directions around the view's centre and
 * applied as small deltas, so the knob follows the finger without jumping. Every state change asks
 * for a redraw by starting a RedrawTask, and selectKnobBitmap supplies the frame.
 * onDetachedFromWindow frees both bitmaps.
 */
package com.zenlelor.library;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.junhengasd.share.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * angle, pressed, dirty and lastIndex are shared by the touch handler, setEnabled and
 * selectKnobBitmap; together they decide which frame is shown.
 */
public class RotatView extends View
{
    /**
     * 语音亮的图片资源数组.
     */
    private static int[] lightnessIds =
    {
        R.drawable.lightness00, R.drawable.lightness01, R.drawable.lightness02, R.drawable.lightness03,
        R.drawable.lightness04, R.drawable.lightness05, R.drawable.lightness06, R.drawable.lightness07,
        R.drawable.lightness08, R.drawable.lightness09
    };
    
    /**
     * 语音暗的图片资源数组.
     */
    private static int[] unLightnessIds =
    {
        R.drawable.un_lightness00, R.drawable.un_lightness01, R.drawable.un_lightness02, R.drawable.un_lightness03,
        R.drawable.un_lightness04, R.drawable.un_lightness05, R.drawable.un_lightness06, R.drawable.un_lightness07,
        R.drawable.un_lightness08, R.drawable.un_lightness09
    };
    
    /**
     * 标记Knob坐标的图片. 光标.
     */
    Bitmap thumbBitmap;
    
    /**
     * Knob图片.
     */
    Bitmap knobBitmap;
    
    /**
     * 手指触动点的坐标.
     */
    private float touchX, touchY;
    
    /**
     * 滑动的坐标.
     */
    private float moveX, moveY;
    
    /**
     * 开始角度.
     */
    private float startAngle;
    
    /**
     * 变化监听器.
     */
    private KnobListener listener;
    
    /**
     * 角度步数.
     */
    private int[] angleSteps = new int[]
    {
        0, 32, 54, 86, 118, 141, 179, 217, 240
    }; // 索引表
    
    /**
     * 上一次的步数.
     */
    private int lastIndex = -1;
    
    /**
     * 画笔.
     */
    private Paint paint = new Paint();
    
    /**
     * 按下标记.
     */
    private boolean pressed = false;
    
    /**
     * 角度.
     */
    private float angle = 0;
    
    /**
     * Matrix对象, 用于旋转光标.
     */
    private Matrix matrix = new Matrix();
    
    /**
     * Redraw的处理类.
     */
    Handler redrawHandler = new RedrawHandler(this);
    
    /**
     * 标记是否需要更新Knob.
     */
    private boolean dirty = false;
    
    /**
     * 配置画笔.
     */
    private PaintFlagsDrawFilter drawFilter;
    
    /**
     * 尺寸.
     */
    private int size;
    
    /**
     * 尺寸.
     */
    private int height;
    
    /**
     * Knob的中心点x坐标.
     */
    private float centerX;
    
    /**
     * Knob的中心点y坐标.
     */
    private float centerY;
    
    /**
     * 对角线.
     */
    private double diagonal;
    
    /**
     * 偏移量.
     */
    private int offset;
    
    /**
     * 构造函数.
     * 
     * @param context 上下文.
     * @param attrs 属性集.
     */
    public RotatView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setAntiAlias(true);
        // Applied in onDraw just before the rotated thumb is drawn, so its scaling is filtered.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); // 设置Bitmap缩放的反锯齿
        
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;
        // Side of the knob images in pixels, 120 dp rounded; at density 2 this is 240.
        size = (int)(density * 120 + 0.5f);
        height = size;
        // The view is a square as wide as the image's diagonal so the thumb still fits when
        // turned. At 240 px the diagonal is about 339.4, offset is (int)99.4/2 = 49 and the centre
        // is 169.7.
        diagonal = Math.sqrt(size * size + height * height);
        offset = (int)(diagonal - size) / 2;
        centerX = centerY = (float)(diagonal / 2);
        
        // Loaded in its enabled look here; loadThumbBitmap picks the image by enabled state.
        thumbBitmap = loadBitmap(R.drawable.vbequalizer_button_pressed);
    }
    
    /**
     * 计算坐标差.
     * 
     * @param cerX 中心x坐标.
     * @param cerY 中心y坐标.
     * @param x x坐标.
     * @param y y坐标.
     * @return 坐标差.
     */
    private static float angleBetween(float cerX, float cerY, float x, float y)
    {
        // Returns the direction of (x, y) from the centre in degrees, measured from the positive x
        // axis. Screen y grows downward, so angles increase clockwise: a point right of the centre
        // gives 0 and one below it gives 90.
        float difX = x - cerX;
        float difY = y - cerY;
        double ret;
        if (difX != 0)
        {
            // The quadrant comes from the signs and gives 0 to 360 off the vertical axis; difX =
            // -1 and difY = -1 give 180 + 45 = 225.
            float t = Math.abs(difY / difX);
            if (difX > 0)
            {
                if (difY >= 0)
                {
                    ret = Math.atan(t);
                }
                else
                {
                    ret = 2 * Math.PI - Math.atan(t);
                }
            }
            else
            {
                if (difY >= 0)
                {
                    ret = Math.PI - Math.atan(t);
                }
                else
                {
                    ret = Math.PI + Math.atan(t);
                }
            }
        }
        else
        { // difX = 0时特殊考虑
            // On the vertical axis the result is 90 below the centre, and -90 above it or at the
            // centre itself.
            if (difY > 0)
            {
                ret = Math.PI / 2;
            }
            else
            {
                ret = -Math.PI / 2;
            }
        }
        
        return (float)(ret * 180 / Math.PI);
    }
    
    /**
     * 返回适当类型的图片.
     * 
     * @return 图片.
     */
    final Bitmap selectKnobBitmap()
    {
        // A disabled knob shows the first dim frame whatever its angle.
        if (!isEnabled())
        { // 未激活的情况下 , 显示灰色的.
            return loadBitmap(R.drawable.un_lightness00);
        }
        
        // index counts the steps that lie below the angle. Angle 0 gives 0, angle 100 gives 4 (0,
        // 32, 54 and 86 pass) and angle 230 gives 8; exactly 240 reaches 9 through the equality
        // case.
        int index = 0;
        for (int step : angleSteps)
        {
            if (angle > step)
            {
                index++;
            }
            else
            {
                if (angle == 240)
                {
                    index++;
                    break;
                }
                break;
            }
        }
        
        // index一定在0-9之间
        // 计算用第几副图片. 可以把整个Knob分成10份, 240°, 转换成步长和索引, 才是这样.
        if (lastIndex == index && !dirty && pressed)
        { // 不需要重绘
            // null means keep the current bitmap. This happens only while pressed, with the same
            // frame and no pending enable change, so release and setEnabled always produce a new
            // frame.
            return null;
        }
        
        dirty = false;
        // Recording the index lets the next call spot an unchanged frame; lastIndex starts at -1,
        // so the first call never skips.
        lastIndex = index;
        return loadBitmap(pressed ? lightnessIds[index] : unLightnessIds[index]);
    }
    
    /**
     * 读取图片
     * 
     * @param id 图片Id
     * @return 图片
     */
    private Bitmap loadBitmap(int id)
    {
        Resources resources = getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565; // 使用RGB_565格式
        options.inPurgeable = true; // 设置可以清楚 , 能够回收内存 .
        options.inInputShareable = true; // 运行多个Bitmap 可以共享一个引用
        InputStream stream = resources.openRawResource(id);
        // Decoded at the resource's own size, then scaled below.
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options); // 读取图片 .
        try
        {
            stream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        Matrix matrix = new Matrix();
        // Scales so the width becomes size while keeping the aspect ratio; knob and thumb images
        // both pass through here, so they share one width.
        float scale = (float)size / bitmap.getWidth(); // 缩放到控件尺寸
        matrix.postScale(scale, scale); // 设置缩放的比例 .
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    
    /**
     * 按是否可用读取光标图片.
     * 
     * @param view 旋转按钮.
     * @return 图片.
     */
    static Bitmap loadThumbBitmap(RotatView view)
    {
        // The enabled look uses the pressed thumb image and the disabled look the plain one; both
        // are scaled the same way as the knob.
        return view.loadBitmap(view.isEnabled() ? R.drawable.vbequalizer_button_pressed : R.drawable.vbequalizer_button);
    }
    
    /**
     * 设置值
     * 
     * @param knobValue 值.
     */
    public final void setKnobValue(double knobValue)
    {
        // knobValue is a 0–1 fraction, so 0.5 gives 120 degrees. Unlike dragging, this does not
        // call the listener.
        this.angle = (float)knobValue * 240;
        new RedrawTask(this).start();
    }
    
    /**
     * 设置监听对象.
     * 
     * @param listener 监听器.
     */
    public final void setListener(KnobListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Both bitmaps are recycled and set to null when the view leaves the window; onDraw
        // reloads the knob image whenever it is null.
        if (thumbBitmap != null)
        {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
        if (knobBitmap != null)
        {
            knobBitmap.recycle();
            knobBitmap = null;
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        // 主要在这里画
        if (knobBitmap == null)
        {
            // Fetched only when null; onDraw never replaces a knob bitmap that is already there.
            knobBitmap = selectKnobBitmap();
        }
        // Drawn at offset so the knob sits centred in the larger diagonal square.
        canvas.drawBitmap(knobBitmap, offset, offset, paint); // 画出旋转的按钮
        // Rebuilt from scratch on each draw: rotate by angle about the image centre (size/2,
        // height/2), then shift by the same margin as the knob (49.7 px at density 2) so both
        // images share one centre.
        matrix.setTranslate(size / 2f, height / 2f);
        matrix.preRotate(angle);
        matrix.preTranslate(-size / 2f, -height / 2f);
        matrix.postTranslate((float)(diagonal - size) / 2f, (float)(diagonal - height) / 2f);
        canvas.setDrawFilter(drawFilter); // 设置Bitmap缩放的反锯齿
        canvas.drawBitmap(thumbBitmap, matrix, paint); // 通过改变Matrix的值来改变小圆点位置
        super.onDraw(canvas);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always reports a square with sides equal to the diagonal, replacing what super measured.
        setMeasuredDimension((int)diagonal, (int)diagonal);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A disabled knob ignores touches and returns false, so the event is not consumed.
        if (!isEnabled())
        {
            return false;
        }
        
        float delta;
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN :
                touchX = event.getX();
                touchY = event.getY();
                
                // Remembers the pointer's direction at touch-down; each move then adds only the
                // change from here.
                startAngle = angleBetween(centerY, centerX, touchX, touchY);
                pressed = true;
                new RedrawTask(this).start();
                break;
            case MotionEvent.ACTION_MOVE :
                moveX = event.getX();
                moveY = event.getY();
                touchX = moveX;
                touchY = moveY;
                
                float pointerAngle = angleBetween(centerY, centerX, moveX, moveY);
                // Wraps the delta across the 0/360 seam. Moving from 350 to 5 degrees gives -345,
                // corrected to +15, so a small clockwise move adds 15 instead of taking away 345.
                delta = pointerAngle - startAngle;
                if (delta < -270f)
                {
                    delta += 360f;
                }
                else if (delta > 270f)
                {
                    delta -= 360f;
                }
                
                angle += delta;
                
                if (angle > 360 || angle < -360)
                {
                    angle = angle % 360;
                }
                
                // Updated before the clamps, so the next move is measured from where the finger
                // really is, even while the knob is pinned at an end.
                startAngle = pointerAngle;
                
                // angle is clamped to 0–240. A move that lands exactly on 0 or 240 without needing
                // a clamp returns here and skips the listener and the redraw; a clamped move still
                // notifies.
                if (angle < 0)
                {
                    angle = 0;
                }
                else if (angle == 0)
                {
                    return true;
                }
                
                if (angle > 240)
                {
                    angle = 240;
                }
                else if (angle == 240)
                {
                    return true;
                }
                
                // 发送改变通知
                if (listener != null)
                {
                    // The reported value is angle/240, so 120 degrees gives 0.5, the same scale
                    // that setKnobValue takes.
                    listener.onValueChanged(angle / 240f);
                }
                
                pressed = true;
                new RedrawTask(this).start();
                
                break;
            case MotionEvent.ACTION_CANCEL :
            case MotionEvent.ACTION_UP :
                // Release or cancel switches to the dim frames; no value is sent.
                pressed = false;
                new RedrawTask(this).start();
                break;
            default :
                break;
        }
        return true;
    }
    
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // dirty makes selectKnobBitmap return a new frame even while pressed on an unchanged
        // index, so the enabled look updates.
        dirty = true;
        new RedrawTask(this).start();
    }
}
