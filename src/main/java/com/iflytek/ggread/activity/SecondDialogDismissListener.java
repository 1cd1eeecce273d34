package com.iflytek.ggread.activity;

import android.view.View;

import com.iflytek.lab.dialog.AlertDialog;

/**
 * Closes only the given dialog, leaving other dialogs of the activity open.
 */
class SecondDialogDismissListener implements AlertDialog.OnClickListener {
    final GuGuBookReadActivity$16 outer;
    final AlertDialog dialog;

    SecondDialogDismissListener(GuGuBookReadActivity$16 outer, AlertDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
