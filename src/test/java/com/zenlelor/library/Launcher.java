package com.zenlelor.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app with Robolectric as its host, as Android would, and writes a picture of the main
 * screen to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class Launcher
{
    /**
     * Does the host's part: a fresh process (the application already ran MApp), the service MApp
     * asked for, the device's band level range, then the manifest's launcher activity, past its
     * delayed task.
     * 
     * @return the launcher activity's controller.
     * @throws Exception when a class of the manifest is missing.
     */
    static ActivityController<? extends Activity> start() throws Exception
    {
        // Clears the singleton by reflection, so each start builds the effects anew, as a fresh
        // process would.
        Field instance = SettingsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // The service the application asked for at launch; it is created here because Robolectric
        // starts none by itself.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
            service).create();
        // Gives the equalizer a range of -1500..1500 millibels, as a device would report.
        SettingsManager.getInstance(app).equalizer.setParameter(new int[] {Equalizer.PARAM_LEVEL_RANGE},
            new short[] {-1500, 1500});
        // The launcher activity is found through the manifest rather than named, as the host would
        // find it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
            Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        // Runs the task the screen posts one second after creation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        return controller;
    }
    
    /**
     * Lets the knobs' redraw threads finish and runs what they posted.
     * 
     * @throws InterruptedException when interrupted.
     */
    static void settle() throws InterruptedException
    {
        // Ten rounds of 20 ms give the redraw threads about 200 ms to post their bitmaps.
        for (int i = 0; i < 10; i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
    
    /**
     * Starts the app and writes the picture of its window.
     * 
     * @throws Exception when the app fails to start.
     */
    @Test
    public void launch() throws Exception
    {
        View window = start().get().getWindow().getDecorView();
        // The picture is the size of the window laid out for w411dp-h891dp.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // PNG is lossless, so the quality of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen: " + file.getAbsolutePath());
    }
}
