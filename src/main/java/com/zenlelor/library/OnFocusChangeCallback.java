package com.zenlelor.library;

/**
 * Receives the press state of a band slider.
 */
interface OnFocusChangeCallback
{
    /**
     * Called when the slider is pressed or released.
     * 
     * @param gained true while the slider is held.
     */
    void onAudioFocusChanged(boolean gained);
}
