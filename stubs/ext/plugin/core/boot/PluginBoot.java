/*
 * Stand-in for a plug-in and ad framework's boot, which can't be had here: it loads no plug-in and
 * shows no ad, so that the screen's call runs.
 */
package ext.plugin.core.boot;

import android.app.Activity;

/**
 * Stand-in for the plug-in framework's boot: does nothing.
 */
public final class PluginBoot
{
    /**
     * No instances.
     */
    private PluginBoot()
    {
    }
    
    /**
     * Would start the framework for the given screen.
     * 
     * @param activity the screen.
     */
    public static void init(Activity activity)
    {
    }
}
