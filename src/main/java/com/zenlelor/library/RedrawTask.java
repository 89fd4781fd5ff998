package com.zenlelor.library;

import android.graphics.Bitmap;

/**
 * Loads a knob's frame and marker off the main thread and hands them to the knob's RedrawHandler.
 */
class RedrawTask extends Thread
{
    /**
     * The knob to redraw.
     */
    private final RotatView view;
    
    /**
     * @param view the knob to redraw.
     */
    RedrawTask(RotatView view)
    {
        this.view = view;
    }
    
    @Override
    public void run()
    {
        // Both loads run on this thread; only the handler, on the main thread, touches the view's
        // fields.
        Bitmap[] bitmaps = {view.selectKnobBitmap(), RotatView.loadThumbBitmap(view)};
        view.redrawHandler.obtainMessage(0, bitmaps).sendToTarget();
    }
}
