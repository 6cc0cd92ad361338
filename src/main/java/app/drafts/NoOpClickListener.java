/*
 * A dialog click listener that does nothing, shared through its single INSTANCE, for buttons that
 * need no action of their own.
 */
package app.drafts;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
