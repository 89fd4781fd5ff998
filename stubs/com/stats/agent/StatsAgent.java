/*
 * Stand-in for an analytics service's SDK, which can't be had here: it records nothing and sends
 * nothing, so that the screen's calls run.
 */
package com.stats.agent;

import android.content.Context;

/**
 * Stand-in for the analytics agent: each call does nothing.
 */
public final class StatsAgent
{
    /**
     * No instances.
     */
    private StatsAgent()
    {
    }
    
    /**
     * Would report that a screen was shown.
     * 
     * @param context the screen.
     */
    public static void onResume(Context context)
    {
    }
    
    /**
     * Would report that a screen was left.
     * 
     * @param context the screen.
     */
    public static void onPause(Context context)
    {
    }
}
