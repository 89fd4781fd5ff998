package com.zenlelor.library;

import android.content.DialogInterface;

/**
 * The exit dialog's "exit now": closes the screen and stops the service.
 */
class ExitDirectoryListener implements DialogInterface.OnClickListener
{
    /**
     * The screen.
     */
    private final ZenlelorActivity activity;
    
    /**
     * @param activity the screen.
     */
    ExitDirectoryListener(ZenlelorActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Goes through the screen's static exitApp, so every exit path shares one shutdown.
        ZenlelorActivity.exitApp(activity);
    }
}
