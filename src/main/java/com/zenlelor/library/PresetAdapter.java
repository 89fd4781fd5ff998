package com.zenlelor.library;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows the presets' names, in the preset spinner and in the edit list.
 */
class PresetAdapter extends ArrayAdapter<Preset>
{
    /**
     * @param context the screen.
     * @param presets the presets; reload changes this list.
     */
    PresetAdapter(Context context, List<Preset> presets)
    {
        super(context, android.R.layout.simple_spinner_item, presets);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
    
    /**
     * Shows the store's presets anew.
     * 
     * @param store the store.
     */
    void reload(PresetStore store)
    {
        // clear and addAll change the list passed to the constructor. Positions afterwards follow
        // the store: built-ins, then the user's presets by id.
        clear();
        addAll(store.getPresets());
    }
    
    /**
     * @param position the position.
     * @return the preset at the position.
     */
    Preset getPreset(int position)
    {
        // getItem throws for a position out of range.
        return getItem(position);
    }
}
