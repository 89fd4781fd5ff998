package com.zenlelor.library;

import android.content.DialogInterface;

/**
 * The first-run prompt's OK: turns the effects on through the enable toggle.
 */
class PromptOkListener implements DialogInterface.OnClickListener
{
    /**
     * The screen.
     */
    private final ZenlelorActivity activity;
    
    /**
     * @param activity the screen.
     */
    PromptOkListener(ZenlelorActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Goes through the toggle rather than SettingsManager, so the toggle's state and the
        // effects stay in step.
        activity.enableToggle.setChecked(true);
    }
}
