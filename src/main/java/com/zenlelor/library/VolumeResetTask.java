package com.zenlelor.library;

import android.media.AudioManager;

/**
 * Moves the volume slider to the music stream's volume, after the volume keys changed it.
 */
class VolumeResetTask implements Runnable
{
    /**
     * The screen.
     */
    private final ZenlelorActivity activity;
    
    /**
     * @param activity the screen.
     */
    VolumeResetTask(ZenlelorActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        // Read from the stream, since the volume keys change it without moving the slider;
        // currentVolume and the slider then agree.
        activity.currentVolume = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        activity.volumeSeekBar.setProgress(activity.currentVolume);
    }
}
