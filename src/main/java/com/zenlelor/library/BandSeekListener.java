package com.zenlelor.library;

import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * Follows a band slider (0..4), or the volume slider (10).
 */
class BandSeekListener implements SeekBar.OnSeekBarChangeListener
{
    /**
     * The screen.
     */
    private final ZenlelorActivity activity;
    
    /**
     * The band, or 10 for the volume.
     */
    private final int index;
    
    /**
     * @param activity the screen.
     * @param index the band, or 10 for the volume.
     */
    BandSeekListener(ZenlelorActivity activity, int index)
    {
        this.activity = activity;
        this.index = index;
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // The volume slider's progress is the music stream's volume index itself, so it goes to
        // the stream as is, with no flags.
        if (index == 10)
        {
            activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            activity.currentVolume = progress;
            return;
        }
        // Progress is shifted to a signed level. For example, with bandMaxLevel 1500, progress 750
        // gives level -750 and label -7, since the division truncates toward zero.
        int level = progress - activity.bandMaxLevel;
        activity.bandLabels[index].setText(level * 15 / activity.bandMaxLevel + "");
        // VerticalSeekBar's drags arrive with fromUser false; only a held bar reaches the effect.
        if (activity.bandPressed)
        {
            SettingsManager.getInstance(activity).setBandLevel(index, level);
        }
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
