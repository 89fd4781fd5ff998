/*
 * Starts EqualizerService as soon as the application process is created.
 */
package com.zenlelor.library;

import android.app.Application;
import android.content.Intent;

public class MApp extends Application
{
    @Override
    public void onCreate()
    {
        startService(new Intent(this, EqualizerService.class));
    }
}
