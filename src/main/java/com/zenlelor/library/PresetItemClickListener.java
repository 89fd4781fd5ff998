package com.zenlelor.library;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap in the edit list: closes the list and opens the edit dialog of the preset tapped.
 */
class PresetItemClickListener implements AdapterView.OnItemClickListener
{
    /**
     * The screen.
     */
    private final ZenlelorActivity activity;
    
    /**
     * The edit list's dialog.
     */
    private final Dialog dialog;
    
    /**
     * The edit list's presets.
     */
    private final PresetAdapter adapter;
    
    /**
     * @param activity the screen.
     * @param dialog the edit list's dialog.
     * @param adapter the edit list's presets.
     */
    PresetItemClickListener(ZenlelorActivity activity, Dialog dialog, PresetAdapter adapter)
    {
        this.activity = activity;
        this.dialog = dialog;
        this.adapter = adapter;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Closed first, so the edit dialog never opens over the list. The position indexes this
        // list's own adapter, not the screen's spinner.
        dialog.dismiss();
        // The edit list holds only the user's presets, and each of them can be deleted.
        activity.showEditDialog(adapter.getPreset(position), true);
    }
}
