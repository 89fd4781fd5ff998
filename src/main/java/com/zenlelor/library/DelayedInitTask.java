package com.zenlelor.library;

/**
 * Runs a second after the screen is created: shows the first-run prompt.
 */
class DelayedInitTask implements Runnable
{
    /**
     * The screen.
     */
    private final ZenlelorActivity activity;
    
    /**
     * @param activity the screen.
     */
    DelayedInitTask(ZenlelorActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        // The screen's static helper decides what showing the prompt once means; this only
        // triggers it.
        ZenlelorActivity.showPromptOnce(activity);
    }
}
