package com.zenlelor.library;

import android.content.DialogInterface;
import android.widget.EditText;

import com.junhengasd.share.R;

/**
 * The Save dialog's OK: saves the sliders' levels under the name typed and chooses the new preset.
 */
class SaveListener implements DialogInterface.OnClickListener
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
     * @param activity the screen.
     * @param editText where the name is typed.
     */
    SaveListener(ZenlelorActivity activity, EditText editText)
    {
        this.activity = activity;
        this.editText = editText;
    }
    
    /**
     * Reads the name typed; an empty one is refused with a toast.
     * 
     * @param activity the screen.
     * @param editText where the name is typed.
     * @return the name, or null when it is empty.
     */
    static String readName(ZenlelorActivity activity, EditText editText)
    {
        // Trimmed first, so a name made only of spaces counts as empty.
        String name = editText.getText().toString().trim();
        if (name.isEmpty())
        {
            ZenlelorActivity.showToast(activity, R.string.zenlelor_name_empty);
            return null;
        }
        return name;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        String name = readName(activity, editText);
        if (name == null)
        {
            return;
        }
        // One level per slider; the store has exactly five band columns.
        int[] levels = new int[activity.bandSeekBars.length];
        for (int band = 0; band < levels.length; band++)
        {
            // The same shift as in BandSeekListener: with bandMaxLevel 1500, progress 1800 saves
            // 300 millibels.
            levels[band] = activity.bandSeekBars[band].getProgress() - activity.bandMaxLevel;
        }
        activity.presetStore.save(name, levels);
        // Reloaded before selecting, so the count already includes the new preset.
        activity.presetAdapter.reload(activity.presetStore);
        // The user's presets come last, oldest first, so the new one is the last.
        activity.effectSpinner.setSelection(activity.presetAdapter.getCount() - 1);
    }
}
