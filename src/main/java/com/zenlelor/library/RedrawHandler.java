package com.zenlelor.library;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Sets the bitmaps a RedrawTask loaded on its knob, on the main thread, and redraws it.
 */
class RedrawHandler extends Handler
{
    /**
     * The knob to redraw.
     */
    private final RotatView view;
    
    /**
     * @param view the knob to redraw.
     */
    RedrawHandler(RotatView view)
    {
        // Bound to the main looper, so the view's bitmaps are set and invalidated on the UI
        // thread, whichever thread sends the message.
        super(Looper.getMainLooper());
        this.view = view;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        Bitmap[] bitmaps = (Bitmap[])msg.obj;
        // A null frame means the current one still fits.
        if (bitmaps[0] != null)
        {
            view.knobBitmap = bitmaps[0];
        }
        // The marker is always replaced, even by null.
        view.thumbBitmap = bitmaps[1];
        view.invalidate();
    }
}
