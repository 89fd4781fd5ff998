package com.zenlelor.library;

/**
 * Receives the press state of a band slider.
 */
interface OnPressChangeCallback
{
    /**
     * Called when the slider is pressed or released.
     * 
     * @param pressed true while the slider is held.
     */
    void onPressChanged(boolean pressed);
}
