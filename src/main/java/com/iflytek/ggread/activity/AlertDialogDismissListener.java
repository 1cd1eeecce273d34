package com.iflytek.ggread.activity;

import android.view.View;

import com.iflytek.lab.dialog.AlertDialog;

/**
 * Closes only the dialog passed in; the outer reference is held but not used here.
 */
class AlertDialogDismissListener implements AlertDialog.OnClickListener {
    final GuGuBookReadActivity$16 outer;
    final AlertDialog alertDialog;

    AlertDialogDismissListener(GuGuBookReadActivity$16 outer, AlertDialog alertDialog) {
        this.outer = outer;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        alertDialog.dismiss();
    }
}
