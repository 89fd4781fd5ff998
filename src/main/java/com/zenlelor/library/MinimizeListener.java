package com.zenlelor.library;

import android.content.DialogInterface;

/**
 * The exit dialog's "minimise": sends the user home and leaves the effects on.
 */
class MinimizeListener implements DialogInterface.OnClickListener
{
    /**
     * The screen.
     */
    private final ZenlelorActivity activity;
    
    /**
     * @param activity the screen.
     */
    MinimizeListener(ZenlelorActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Nothing is released here, so the effects stay as set after the screen is left.
        activity.goHome();
    }
}
