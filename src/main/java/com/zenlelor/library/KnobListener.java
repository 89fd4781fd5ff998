package com.zenlelor.library;

/**
 * Receives the value of a rotary knob.
 */
interface KnobListener
{
    /**
     * Called when the knob is turned.
     * 
     * @param value the new value, 0..1.
     */
    void onValueChanged(float value);
}
