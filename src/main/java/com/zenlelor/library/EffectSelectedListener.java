package com.zenlelor.library;

import android.view.View;
import android.widget.AdapterView;

/**
 * Applies the preset (0) or the reverb (1) chosen in a spinner.
 */
class EffectSelectedListener implements AdapterView.OnItemSelectedListener
{
    /**
     * The screen.
     */
    private final ZenlelorActivity activity;
    
    /**
     * 0 for the preset spinner, 1 for the reverb spinner.
     */
    private final int type;
    
    /**
     * @param activity the screen.
     * @param type 0 for the preset spinner, 1 for the reverb spinner.
     */
    EffectSelectedListener(ZenlelorActivity activity, int type)
    {
        this.activity = activity;
        this.type = type;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        if (type == 0)
        {
            // Kept on the screen as well as saved, so the two agree on the chosen position.
            activity.presetIndex = position;
            Preset preset = activity.presetAdapter.getPreset(position);
            // The position is what gets saved, so it depends on the adapter's order: built-ins
            // first, then the user's presets by id.
            SettingsManager.getInstance(activity).setPreset(position, preset);
            ZenlelorActivity.showPreset(activity, preset);
        }
        else
        {
            // The spinner position is passed on as the PresetReverb preset, so the entries must
            // follow those preset numbers.
            SettingsManager.getInstance(activity).setReverb(position);
        }
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
}
