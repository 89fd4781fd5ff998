package com.zenlelor.library;

import android.content.DialogInterface;
import android.widget.EditText;

import com.junhengasd.share.R;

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
        String name = editText.getText().toString().trim();
        if (name.isEmpty())
        {
            ZenlelorActivity.showToast(activity, R.string.zenlelor_name_empty);
            return;
        }
        activity.equalizerHelper.rename(preset, name);
        activity.presetAdapter.clear();
        activity.presetAdapter.addAll(activity.equalizerHelper.getPresets());
    }
}
