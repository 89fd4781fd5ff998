package com.zenlelor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.junhengasd.share.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * The app's jobs, each from the launcher's start through the main screen's own controls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class ZenlelorActivityTest
{
    /**
     * The started screen.
     */
    private ZenlelorActivity activity;
    
    /**
     * Starts the app as the launcher does.
     * 
     * @throws Exception when it fails to start.
     */
    @Before
    public void start() throws Exception
    {
        activity = (ZenlelorActivity)Launcher.start().get();
    }
    
    /**
     * A new process: SettingsManager and the screen come up again from what was saved.
     * 
     * @throws Exception when it fails to start.
     */
    private void restart() throws Exception
    {
        // The same Application object is kept and only its onCreate runs again, so whatever that
        // method doesn't rebuild carries over into the next start.
        RuntimeEnvironment.getApplication().onCreate();
        start();
    }
    
    /**
     * @param owner the object.
     * @param name the name of one of its class's private fields.
     * @return the field's value.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception
    {
        // Only the object's own class is searched. A field declared in a superclass throws
        // NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        // This is needed to read private fields.
        field.setAccessible(true);
        // The cast is unchecked. A wrong T fails with ClassCastException where the caller uses the
        // value, not here.
        return (T)field.get(owner);
    }
    
    /**
     * @param name the name of one of SettingsManager's effects.
     * @return that effect.
     */
    private <T> T effect(String name) throws Exception
    {
        return field(SettingsManager.getInstance(activity), name);
    }
    
    /**
     * Sends one touch event.
     */
    private static void touch(View view, int action, float x, float y)
    {
        // Both times are 0 and no meta state is set. The event goes back to the pool after
        // dispatch, so no view may keep it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
    
    /**
     * Drags a vertical slider to the given fraction of its height from the top.
     */
    private static void drag(View bar, float fraction)
    {
        // The press is at the top edge, 10 px in. The move and the release share one point, so the
        // bar settles at the fraction.
        touch(bar, MotionEvent.ACTION_DOWN, 10, 0);
        touch(bar, MotionEvent.ACTION_MOVE, 10, bar.getHeight() * fraction);
        touch(bar, MotionEvent.ACTION_UP, 10, bar.getHeight() * fraction);
    }
    
    /**
     * Clicks a button of the newest dialog and runs what follows.
     */
    private static void clickDialog(int which)
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // This runs what the click posted, such as the dialog's dismissal and its handlers, before
        // the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
    
    /**
     * Types a name into the newest dialog and confirms it.
     */
    private static void typeAndConfirm(String name)
    {
        ((EditText)shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
    }
    
    /**
     * Saves the sliders' levels through Save under the name.
     */
    private void save(String name)
    {
        activity.findViewById(R.id.equze_btn_save).performClick();
        typeAndConfirm(name);
    }
    
    /**
     * Opens Edit and taps the user's preset at the position.
     */
    private void editPreset(int position)
    {
        activity.findViewById(R.id.equze_btn_edit).performClick();
        ListView list = (ListView)shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Edit's list holds only the user's presets, so position 0 is the first one saved.
        list.performItemClick(null, position, 0);
    }
    
    /**
     * Presses a knob left of its centre and turns it by about 78.7 degrees, to 0.33.
     */
    private static void turn(RotatView knob) throws InterruptedException
    {
        // The width serves as both x and y of the centre, so this assumes a square knob.
        float centre = knob.getWidth() / 2f;
        // From the centre, the press is at (-50, 0) and the move at (-10, -50). The angle between
        // them is arctan(50 / 10) ≈ 78.7 degrees. The callers expect a strength of about 327 of
        // BassBoost's 0 to 1000, that is about 0.33.
        touch(knob, MotionEvent.ACTION_DOWN, centre - 50, centre);
        touch(knob, MotionEvent.ACTION_MOVE, centre - 10, centre - 50);
        // The knob's frame and strength are read only after this settle.
        Launcher.settle();
    }
    
    /**
     * The centre pixel of a knob's frame.
     */
    private static int knobCentre(RotatView knob)
    {
        return knob.knobBitmap.getPixel(knob.knobBitmap.getWidth() / 2, knob.knobBitmap.getHeight() / 2);
    }
    
    /**
     * The first start shows the prompt with the effects off; its OK turns them on; a restart
     * brings back the saved switch, preset, reverb, bass and user presets, without the prompt; a
     * saved preset that is gone falls back to the first.
     */
    @Test
    public void promptOnceAndSettingsSurviveRestart() throws Exception
    {
        SettingsManager settings = SettingsManager.getInstance(activity);
        assertEquals(activity.getString(R.string.prompt_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Until the prompt's OK, both the toggle and the equalizer must be off.
        assertFalse(activity.enableToggle.isChecked() || settings.equalizer.getEnabled());
        assertEquals(0, activity.effectSpinner.getSelectedItemPosition());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.enableToggle.isChecked() && settings.equalizer.getEnabled());
        activity.effectSpinner.setSelection(3);
        ((Spinner)activity.findViewById(R.id.zenlelor_sp_reverb)).setSelection(2);
        save("Mine");
        turn((RotatView)activity.findViewById(R.id.zenlelor_rv_bass));
        // Counting the dialogs shown so far lets the restart prove that the prompt doesn't come
        // back.
        int dialogs = ShadowDialog.getShownDialogs().size();
        
        restart();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(activity.enableToggle.isChecked() && SettingsManager.getInstance(activity).equalizer.getEnabled());
        assertEquals("Mine", activity.effectSpinner.getSelectedItem().toString());
        assertEquals(2, ((Spinner)activity.findViewById(R.id.zenlelor_sp_reverb)).getSelectedItemPosition());
        assertEquals(2, this.<PresetReverb>effect("reverb").getPreset());
        // The 5 of slack covers the knob's angle not mapping exactly onto whole strength steps.
        assertEquals(327, this.<BassBoost>effect("bassBoost").getRoundedStrength(), 5);
        
        // commit writes at once, so the value is on disk before the restart reads it. With the 10
        // built-in presets and "Mine" the list holds positions 0 to 10, so 12 names nothing and
        // the spinner must fall back to 0.
        activity.getSharedPreferences("settings", 0).edit().putInt("preset", 12).commit();
        restart();
        assertEquals(0, activity.effectSpinner.getSelectedItemPosition());
    }
    
    /**
     * Choosing a preset moves the sliders, their labels and the equalizer's levels.
     */
    @Test
    public void presetMovesSlidersAndLevels()
    {
        activity.effectSpinner.setSelection(5); // Heavy Metal: 400, 100, 900, 300, 0
        shadowOf(Looper.getMainLooper()).idle();
        // Progress is 1500 plus the band level in millibels, and the label is the level divided by
        // 100.
        assertEquals(1500 + 900, activity.bandSeekBars[2].getProgress());
        assertEquals("9", activity.bandLabels[2].getText().toString());
        assertEquals(900, SettingsManager.getInstance(activity).equalizer.getBandLevel((short)2));
        assertEquals(5, SettingsManager.getInstance(activity).config.getPresetIndex());
    }
    
    /**
     * Dragging a band slider sets that band and its label; while the effects are off it can't
     * move.
     */
    @Test
    public void bandSliderSetsBand()
    {
        VerticalSeekBar bar = activity.bandSeekBars[1];
        // The effects are still off from the first start, so the bar stays at 1500, the middle,
        // which is level 0.
        drag(bar, 0.25f);
        assertEquals(1500, bar.getProgress());
        activity.enableToggle.performClick();
        drag(bar, 0.25f);
        // Progress runs from 0 at the bottom to 3000 at the top. 0.25 from the top gives 3000 ×
        // 0.75 = 2250. The level is 2250 − 1500 = 750 millibels and the label shows 7, since 750 /
        // 100 is truncated.
        assertEquals(2250, bar.getProgress());
        assertEquals("7", activity.bandLabels[1].getText().toString());
        assertEquals(750, SettingsManager.getInstance(activity).equalizer.getBandLevel((short)1));
    }
    
    /**
     * Turning each knob sets its effect's strength; a pressed knob shows a lit frame, and a
     * released one a lighter unlit frame than at 0.
     */
    @Test
    public void knobsSetStrengthAndFrame() throws Exception
    {
        activity.enableToggle.performClick();
        Launcher.settle();
        RotatView[] knobs = {activity.findViewById(R.id.zenlelor_rv_bass), activity.findViewById(R.id.zenlelor_rv_virtual)};
        for (RotatView knob : knobs)
        {
            int before = knobCentre(knob);
            turn(knob);
            int lit = knobCentre(knob);
            assertTrue(Color.red(lit) > Color.blue(lit));
            // Releasing ends the turn. After it the frame must turn blue and be lighter than
            // before the turn.
            touch(knob, MotionEvent.ACTION_UP, 0, 0);
            Launcher.settle();
            int after = knobCentre(knob);
            assertTrue(Color.blue(after) > Color.red(after) && Color.blue(after) > Color.blue(before));
        }
        assertEquals(327, this.<BassBoost>effect("bassBoost").getRoundedStrength(), 5);
        assertEquals(327, this.<Virtualizer>effect("virtualizer").getRoundedStrength(), 5);
    }
    
    /**
     * Choosing a reverb sets PresetReverb's preset.
     */
    @Test
    public void reverbSetsPreset() throws Exception
    {
        ((Spinner)activity.findViewById(R.id.zenlelor_sp_reverb)).setSelection(PresetReverb.PRESET_LARGEHALL);
        shadowOf(Looper.getMainLooper()).idle();
        // The spinner position is used as the preset number. This holds only while the spinner's
        // entries follow PresetReverb's preset order.
        assertEquals(PresetReverb.PRESET_LARGEHALL, this.<PresetReverb>effect("reverb").getPreset());
    }
    
    /**
     * The toggle turns the controls and the effects on, then off.
     */
    @Test
    public void toggleTurnsControlsAndEffects() throws Exception
    {
        View cover = activity.findViewById(R.id.zenlelor_enable_view);
        activity.enableToggle.performClick();
        assertEquals(View.GONE, cover.getVisibility());
        assertTrue(activity.volumeSeekBar.isEnabled() && this.<BassBoost>effect("bassBoost").getEnabled());
        activity.enableToggle.performClick();
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertFalse(activity.volumeSeekBar.isEnabled() || this.<BassBoost>effect("bassBoost").getEnabled());
    }
    
    /**
     * The volume bar sets the music volume; after the volume keys, the bar follows the volume.
     */
    @Test
    public void volumeBarAndKeys()
    {
        AudioManager audio = activity.audioManager;
        activity.enableToggle.performClick();
        // The top of the bar is the maximum, so a third down is two thirds of it: 10 of a 15-step
        // music stream.
        drag(activity.volumeSeekBar, 1 / 3f);
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The device raises the volume.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 11, 0);
        // Work that runs after the key, possibly delayed, gets 100 ms before the bar is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(11, activity.volumeSeekBar.getProgress());
    }
    
    /**
     * The visualizer draws what it captures, and the back checkbox hides and shows it.
     */
    @Test
    public void visualizerDrawsAndHides() throws Exception
    {
        VisualizerView view = activity.findViewById(R.id.zenlelor_visualizer);
        ShadowVisualizer capture = shadowOf(ZenlelorActivityTest.<Visualizer>field(view, "visualizer"));
        capture.setSource(new ShadowVisualizer.VisualizerSource()
        {
            @Override
            public int getWaveForm(byte[] waveform)
            {
                // (byte)255 is -1 as a Java byte but 255 as Visualizer's unsigned 8-bit sample,
                // the largest it can hold. A full-scale wave must reach the view's top row.
                java.util.Arrays.fill(waveform, (byte)255);
                return Visualizer.SUCCESS;
            }
        });
        capture.triggerDataCapture();
        // The class runs in native graphics mode, so drawing yields real pixels to read. The fixed
        // screen size keeps view widths and heights non-zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertEquals(Color.GREEN, bitmap.getPixel(view.getWidth() / 2, 0));
        View container = activity.findViewById(R.id.zenlelor_layout_visualizer);
        activity.findViewById(R.id.zenlelor_btn_back).performClick();
        assertEquals(View.GONE, container.getVisibility());
        activity.findViewById(R.id.zenlelor_btn_back).performClick();
        assertEquals(View.VISIBLE, container.getVisibility());
    }
    
    /**
     * Save keeps the sliders' levels under a name and chooses it; an empty name is refused.
     */
    @Test
    public void savePresets()
    {
        activity.enableToggle.performClick();
        drag(activity.bandSeekBars[0], 0.25f);
        save("Mine");
        save("Loud");
        // A name of only spaces counts as empty once trimmed, so it is refused with a toast and
        // nothing is added.
        save(" ");
        assertEquals(activity.getString(R.string.zenlelor_name_empty), ShadowToast.getTextOfLatestToast());
        // 10 built-in presets plus "Mine" and "Loud". The newest saved one is chosen.
        assertEquals(12, activity.presetAdapter.getCount());
        assertEquals("Loud", activity.effectSpinner.getSelectedItem().toString());
        // Preset fields count bands from 1 and the bars from 0, so band1 holds bar 0's 750.
        assertEquals(750, activity.presetStore.getEditablePresets().get(0).band1);
    }
    
    /**
     * Edit, a preset, rename: the spinner shows the new name, and an empty one is refused.
     */
    @Test
    public void renamePreset()
    {
        activity.enableToggle.performClick();
        save("Mine");
        for (String name : new String[] {" ", "Yours"})
        {
            // The blank name goes first, so the second pass still finds "Mine" at position 10,
            // right after the 10 built-in presets.
            editPreset(0);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.zenlelor_edit_rename).performClick();
            typeAndConfirm(name);
            // An empty name is refused.
            assertEquals(name.trim().isEmpty() ? "Mine" : name, activity.presetAdapter.getPreset(10).name);
        }
        assertEquals("Yours", activity.presetStore.getEditablePresets().get(0).name);
    }
    
    /**
     * Edit, a preset, delete: it leaves the spinner and the store.
     */
    @Test
    public void deletePreset()
    {
        activity.enableToggle.performClick();
        save("Mine");
        save("Loud");
        editPreset(0);
        // Delete asks for no confirmation. Once "Mine" is gone, "Loud" moves up to position 10.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.zenlelor_edit_delete).performClick();
        assertEquals(11, activity.presetAdapter.getCount());
        assertEquals("Loud", activity.presetAdapter.getPreset(10).name);
        assertEquals(1, activity.presetStore.getEditablePresets().size());
    }
    
    /**
     * Help shows the tip, and its OK closes it.
     */
    @Test
    public void helpShowsTip()
    {
        activity.findViewById(R.id.zenlelor_help).performClick();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.zenlelor_failed_tip), shadowOf(help).getMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(help.isShowing());
    }
    
    /**
     * Exit, minimise, and the back key send the user home.
     */
    @Test
    public void minimiseAndBackGoHome()
    {
        // A home activity is registered so that the home intent resolves and the started activity
        // can be checked.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        home.activityInfo.name = "Home";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        activity.findViewById(R.id.zenlelor_exit).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Home", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removed the first intent, so this one comes from the back press.
        // Back goes home without finishing the screen.
        activity.onBackPressed();
        assertEquals("Home", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }
    
    /**
     * Exit, exit now: the screen finishes and the service stops.
     */
    @Test
    public void exitFinishesAndStopsService()
    {
        activity.findViewById(R.id.zenlelor_exit).performClick();
        // The negative button is exit now.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(new ComponentName(app, EqualizerService.class), shadowOf(app).getNextStoppedService().getComponent());
    }
    
    /**
     * The play button shows while no music plays and opens the music player; it hides when a
     * player takes the audio focus and plays.
     */
    @Test
    public void playOpensPlayerAndHides()
    {
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
        // At start the screen asks for full audio focus, and its listener is used below.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadowOf(activity.audioManager).getLastAudioFocusRequest().durationHint);
        activity.playButton.performClick();
        assertEquals("android.intent.action.MUSIC_PLAYER", shadowOf(activity).getNextStartedActivity().getAction());
        // Music is marked active before the loss is delivered, so the listener sees a player
        // playing.
        shadowOf(activity.audioManager).setIsMusicActive(true);
        shadowOf(activity.audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(View.GONE, activity.playButton.getVisibility());
    }
}
