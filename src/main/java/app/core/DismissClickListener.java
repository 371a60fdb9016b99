/*
 * Dialog click listener that dismisses the dialog it is attached to and ignores any exception; it
 * holds no state, so one shared instance serves every dialog.
 */
package app.core;

import android.content.DialogInterface;

/**
 * Click listener that only dismisses the dialog.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {

    public static final DismissClickListener instance = new DismissClickListener();

    private DismissClickListener(){
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

}
