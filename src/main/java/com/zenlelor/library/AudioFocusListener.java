package com.zenlelor.library;

import android.media.AudioManager;
import android.view.View;

/**
 * Shows the play button only while no music plays, whenever the audio focus changes.
 */
class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener
{
    /**
     * The screen.
     */
    private final ZenlelorActivity activity;
    
    /**
     * @param activity the screen.
     */
    AudioFocusListener(ZenlelorActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onAudioFocusChange(int focusChange)
    {
        // Any focus change may start or stop playback elsewhere, so the button follows
        // isMusicActive rather than the focusChange code.
        activity.playButton.setVisibility(activity.audioManager.isMusicActive() ? View.GONE : View.VISIBLE);
    }
}
