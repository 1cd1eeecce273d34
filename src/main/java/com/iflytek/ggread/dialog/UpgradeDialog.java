package com.iflytek.ggread.dialog;

import android.content.Context;
import android.view.View;

import com.iflytek.business.content.download.GuideApkDownloadHelper;
import com.iflytek.ggread.config.PreferenceUtils;
import com.iflytek.lab.dialog.AlertDialog;
import com.kuait.novel.R;

/**
 * Offers the guide app (GuideApkDownloadHelper) for a feature this app lacks. type: 1 batch download, 2 chapters
 * past the free count, 3 the reminder every three days, 4 chapter download, 6 the lyric view.
 */
public class UpgradeDialog {

    /**
     * Only this type records the time the dialog was cancelled, in PreferenceUtils.THREE_DAY, so
     * the reminder can count three days from it.
     */
    public static final int TYPE_THREE_DAY = 3;

    /**
     * @param showCancel  1 shows the cancel button with cancelText
     * @param cancelable  1 lets the Back key close the dialog
     */
    public static void showDownLoadDialog(final Context context, String title, String msg, String cancelText,
                                          int showCancel, int cancelable, final int type) {
        // Any value other than 1 means false, for both showCancel and cancelable.
        AlertDialog dialog = new AlertDialog(context).setTitle(title).setMessage(msg).cancelable(cancelable == 1);
        if (showCancel == 1) {
            dialog.setNegativeButton(cancelText, new AlertDialog.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel on any other type records nothing. Back does not count as cancel, so
                    // it records nothing either.
                    if (type == TYPE_THREE_DAY) {
                        PreferenceUtils.getInstance().putLong(PreferenceUtils.THREE_DAY, System.currentTimeMillis());
                    }
                }
            });
        }
        // The positive button always opens or fetches the guide app, whatever the type.
        dialog.setPositiveButton(context.getString(R.string.update_ok), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuideApkDownloadHelper.openOrDownload(context);
            }
        });
        dialog.show();
    }
}
