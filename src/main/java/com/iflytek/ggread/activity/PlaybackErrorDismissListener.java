package com.iflytek.ggread.activity;

import android.view.View;

import com.iflytek.lab.dialog.AlertDialog;

class PlaybackErrorDismissListener implements AlertDialog.OnClickListener {
    final GuGuBookReadActivity$16 outer;

    PlaybackErrorDismissListener(GuGuBookReadActivity$16 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        // Dismisses the activity's shared playback error dialog rather than a dialog passed in.
        outer.this$0.playbackErrorDialog.dismiss();
    }
}
