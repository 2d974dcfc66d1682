/*
 * Click handler that only dismisses the dialog it holds, with no vibration and no switch changes.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissOnClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public DialogDismissOnClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {dialog.dismiss();
    }
}
