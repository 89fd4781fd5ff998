package com.zenlelor.library;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the process, and with it the effects, alive; brings up SettingsManager so the saved
 * effects apply before any screen opens.
 */
public class EqualizerService extends Service
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Creating the instance applies the saved levels, strengths, reverb and switch to the
        // effects.
        SettingsManager.getInstance(this);
    }
    
    @Override
    public IBinder onBind(Intent intent)
    {
        // Started, never bound.
        return null;
    }
}
