package com.zenlelor.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the waveform of the output mix, captured with a Visualizer on session 0.
 */
public class VisualizerView extends View implements Visualizer.OnDataCaptureListener
{
    /**
     * The capture of the output mix.
     */
    private Visualizer visualizer;
    
    /**
     * The last waveform captured, 8-bit unsigned samples.
     */
    private byte[] waveform;
    
    /**
     * The waveform's line.
     */
    private final Paint paint = new Paint();
    
    /**
     * @param context the context.
     * @param attrs the attributes.
     */
    public VisualizerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(2);
    }
    
    /**
     * Starts capturing the output mix.
     */
    public void start()
    {
        visualizer = new Visualizer(0);
        // 256 bytes per capture. The size must be set while the capture is disabled, so before
        // setEnabled.
        visualizer.setCaptureSize(256);
        // Half the maximum rate, waveform only and no FFT, so onFftDataCapture receives nothing.
        visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }
    
    /**
     * Stops and releases the capture.
     */
    public void release()
    {
        // start must have run first; otherwise visualizer is still null here.
        visualizer.setEnabled(false);
        visualizer.release();
    }
    
    @Override
    public void onWaveFormDataCapture(Visualizer capture, byte[] data, int samplingRate)
    {
        // Copied, so later captures cannot change what onDraw reads.
        waveform = data.clone();
        invalidate();
    }
    
    @Override
    public void onFftDataCapture(Visualizer capture, byte[] fft, int samplingRate)
    {
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (waveform == null)
        {
            return;
        }
        // One point per sample across the width: 256 samples on a 1020-pixel view give a step of
        // 4.
        float step = getWidth() / (float)(waveform.length - 1);
        for (int i = 1; i < waveform.length; i++)
        {
            canvas.drawLine(step * (i - 1), sampleY(waveform[i - 1]), step * i, sampleY(waveform[i]), paint);
        }
    }
    
    /**
     * @param sample an 8-bit unsigned sample, 128 for silence.
     * @return its height in the view, silence in the middle.
     */
    private float sampleY(byte sample)
    {
        // Masked to 0..255, then flipped so 255 sits at the top. On a 255-pixel view, sample 128
        // gives y 127, 255 gives 0, and 0 gives 255.
        return getHeight() * (255 - (sample & 0xFF)) / 255f;
    }
}
