package com.zenlelor.library;

import android.app.Dialog;
import android.view.View;

/**
 * The edit dialog's delete row: deletes the preset.
 */
class DeleteListener implements View.OnClickListener
{
    /**
     * The screen.
     */
    private final ZenlelorActivity activity;
    
    /**
     * The edit dialog.
     */
    private final Dialog dialog;
    
    /**
     * The preset to delete.
     */
    private final Preset preset;
    
    /**
     * @param activity the screen.
     * @param dialog the edit dialog.
     * @param preset the preset to delete.
     */
    DeleteListener(ZenlelorActivity activity, Dialog dialog, Preset preset)
    {
        this.activity = activity;
        this.dialog = dialog;
        this.preset = preset;
    }
    
    @Override
    public void onClick(View v)
    {
        // The dialog closes first. The reload comes after the delete, so the lists show the store
        // without the preset.
        dialog.dismiss();
        // Deletes by row id, so a built-in preset's id of -1 matches no row.
        activity.presetStore.delete(preset);
        activity.presetAdapter.reload(activity.presetStore);
    }
}
