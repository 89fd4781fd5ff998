package com.zenlelor.library;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The Rename dialog's OK: renames the preset to the name typed.
 */
class RenameListener implements DialogInterface.OnClickListener
{
    /**
     * The screen.
     */
    private final ZenlelorActivity activity;
    
    /**
     * Where the name is typed.
     */
    private final EditText editText;
    
    /**
     * The preset to rename.
     */
    private final Preset preset;
    
    /**
     * @param activity the screen.
     * @param editText where the name is typed.
     * @param preset the preset to rename.
     */
    RenameListener(ZenlelorActivity activity, EditText editText, Preset preset)
    {
        this.activity = activity;
        this.editText = editText;
        this.preset = preset;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        String name = SaveListener.readName(activity, editText);
        // An empty name has already been refused with a toast. The preset keeps its name and
        // nothing is reloaded.
        if (name == null)
        {
            return;
        }
        activity.presetStore.rename(preset, name);
        // Reloads so the lists show the new name. Positions do not move, since the order is by id.
        activity.presetAdapter.reload(activity.presetStore);
    }
}
