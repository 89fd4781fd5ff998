package com.zenlelor.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

/**
 * Owns the four effects on the output mix (session 0) and the saved settings, and applies every
 * change to both, so the effects survive the screen and a restart of the process.
 */
public final class SettingsManager
{
    /**
     * The one instance of the process.
     */
    private static SettingsManager instance;
    
    /**
     * The equalizer on the output mix.
     */
    public final Equalizer equalizer = new Equalizer(0, 0);
    
    /**
     * The bass boost on the output mix.
     */
    private final BassBoost bassBoost = new BassBoost(0, 0);
    
    /**
     * The virtualizer on the output mix.
     */
    private final Virtualizer virtualizer = new Virtualizer(0, 0);
    
    /**
     * The reverb on the output mix.
     */
    private final PresetReverb reverb = new PresetReverb(0, 0);
    
    /**
     * The saved settings.
     */
    public final Config config;
    
    /**
     * Reads the saved settings and applies them to the effects.
     * 
     * @param context the application.
     */
    private SettingsManager(Context context)
    {
        // Keys in this private file: enabled, preset, band0..band4, bass, virtualizer and reverb.
        config = new Config(context.getSharedPreferences("settings", Context.MODE_PRIVATE));
        // Five bands are restored, matching the five levels a Preset holds.
        for (short band = 0; band < 5; band++)
        {
            equalizer.setBandLevel(band, (short)config.getBandLevel(band));
        }
        bassBoost.setStrength((short)config.getBassStrength());
        virtualizer.setStrength((short)config.getVirtualizerStrength());
        reverb.setPreset((short)config.getReverbIndex());
        // Switched on or off last, so the effects only turn on once their saved values are in
        // place.
        enableEffects(config.isEnabled());
    }
    
    /**
     * Returns the instance of the process, creating it on first use.
     * 
     * @param context any context of the application.
     * @return the instance.
     */
    public static synchronized SettingsManager getInstance(Context context)
    {
        // Synchronized, so two first calls at once still create one instance and one set of
        // effects on session 0.
        if (instance == null)
        {
            // The application context, so the process-wide instance never holds on to a screen.
            instance = new SettingsManager(context.getApplicationContext());
        }
        return instance;
    }
    
    /**
     * Turns the four effects on or off.
     * 
     * @param enabled true for on.
     */
    private void enableEffects(boolean enabled)
    {
        equalizer.setEnabled(enabled);
        bassBoost.setEnabled(enabled);
        virtualizer.setEnabled(enabled);
        reverb.setEnabled(enabled);
    }
    
    /**
     * Saves the switch and turns the effects on or off.
     * 
     * @param enabled true for on.
     */
    public void setEnabled(boolean enabled)
    {
        // apply writes in the background, while the effects change at once.
        config.preferences.edit().putBoolean("enabled", enabled).apply();
        enableEffects(enabled);
    }
    
    /**
     * Saves and sets the reverb preset.
     * 
     * @param index the PresetReverb preset.
     */
    public void setReverb(int index)
    {
        config.preferences.edit().putInt("reverb", index).apply();
        reverb.setPreset((short)index);
    }
    
    /**
     * Saves the chosen preset and sets its five band levels.
     * 
     * @param index the preset's position in the preset list.
     * @param preset the preset.
     */
    public void setPreset(int index, Preset preset)
    {
        // Only the position is saved here; each band's level is saved below through setBandLevel.
        config.preferences.edit().putInt("preset", index).apply();
        int[] levels = {preset.band1, preset.band2, preset.band3, preset.band4, preset.band5};
        for (int band = 0; band < levels.length; band++)
        {
            // Each band has its own key, so a later slider move changes one band without touching
            // the saved position.
            setBandLevel(band, levels[band]);
        }
    }
    
    /**
     * Saves and sets one band's level.
     * 
     * @param band the band, 0..4.
     * @param level the level in millibels.
     */
    public void setBandLevel(int band, int level)
    {
        config.preferences.edit().putInt("band" + band, level).apply();
        // Levels outside the short range wrap on the cast; for example, 40000 becomes -25536.
        equalizer.setBandLevel((short)band, (short)level);
    }
    
    /**
     * Saves and sets the bass boost strength.
     * 
     * @param strength 0..1000.
     */
    public void setBassStrength(int strength)
    {
        config.preferences.edit().putInt("bass", strength).apply();
        bassBoost.setStrength((short)strength);
    }
    
    /**
     * Saves and sets the virtualizer strength.
     * 
     * @param strength 0..1000.
     */
    public void setVirtualizerStrength(int strength)
    {
        config.preferences.edit().putInt("virtualizer", strength).apply();
        virtualizer.setStrength((short)strength);
    }
    
    /**
     * The saved settings: effects off and preset 0 on a fresh install.
     */
    public static final class Config
    {
        /**
         * Where the settings are kept.
         */
        private final SharedPreferences preferences;
        
        /**
         * Reads the settings from the given preferences.
         * 
         * @param preferences the preferences.
         */
        private Config(SharedPreferences preferences)
        {
            this.preferences = preferences;
        }
        
        /**
         * @return whether the effects are on.
         */
        public boolean isEnabled()
        {
            // Defaults to false, so the effects stay off until they are switched on.
            return preferences.getBoolean("enabled", false);
        }
        
        /**
         * @return the chosen preset's position.
         */
        public int getPresetIndex()
        {
            return preferences.getInt("preset", 0);
        }
        
        /**
         * @param band the band, 0..4.
         * @return the band's level in millibels.
         */
        public int getBandLevel(int band)
        {
            // The defaults of 0 give flat bands, no boost and reverb preset 0 on a fresh install.
            return preferences.getInt("band" + band, 0);
        }
        
        /**
         * @return the bass boost strength, 0..1000.
         */
        public int getBassStrength()
        {
            return preferences.getInt("bass", 0);
        }
        
        /**
         * @return the virtualizer strength, 0..1000.
         */
        public int getVirtualizerStrength()
        {
            return preferences.getInt("virtualizer", 0);
        }
        
        /**
         * @return the PresetReverb preset.
         */
        public int getReverbIndex()
        {
            return preferences.getInt("reverb", 0);
        }
    }
}
