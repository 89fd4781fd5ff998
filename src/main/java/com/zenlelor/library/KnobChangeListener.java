package com.zenlelor.library;

/**
 * Turns a knob's 0..1 into the strength, 0..1000, of bass boost (0) or the virtualizer (1).
 */
class KnobChangeListener implements KnobListener
{
    /**
     * The screen.
     */
    private final ZenlelorActivity activity;
    
    /**
     * 0 for bass boost, 1 for the virtualizer.
     */
    private final int type;
    
    /**
     * @param activity the screen.
     * @param type 0 for bass boost, 1 for the virtualizer.
     */
    KnobChangeListener(ZenlelorActivity activity, int type)
    {
        this.activity = activity;
        this.type = type;
    }
    
    @Override
    public void onValueChanged(float value)
    {
        // The cast truncates: 0.5 gives 500 and 0.9999 gives 999, so only a full 1.0 reaches 1000.
        int strength = (int)(value * 1000);
        if (type == 0)
        {
            SettingsManager.getInstance(activity).setBassStrength(strength);
        }
        else
        {
            SettingsManager.getInstance(activity).setVirtualizerStrength(strength);
        }
    }
}
