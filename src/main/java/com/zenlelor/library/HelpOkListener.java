package com.zenlelor.library;

import android.content.DialogInterface;

/**
 * The help dialog's OK: closes it.
 */
class HelpOkListener implements DialogInterface.OnClickListener
{
    /**
     * @param activity the screen, which the dialog needs nothing more of.
     */
    HelpOkListener(ZenlelorActivity activity)
    {
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only dismisses; the help dialog holds nothing to save.
        dialog.dismiss();
    }
}
