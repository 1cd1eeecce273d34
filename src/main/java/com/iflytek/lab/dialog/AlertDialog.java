/*
 * Custom alert dialog built on an inner platform AlertDialog, whose content is replaced by an
 * inflated layout with a title, a message and up to three buttons. Chained setters fill in texts
 * and listeners and toggle which buttons and dividers are visible. show() then displays the inner
 * dialog at a fixed width. Each button click dismisses the inner dialog before calling the
 * caller's listener, and once dismissed the instance can no longer be shown.
 */
package com.iflytek.lab.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lab.R;
import com.iflytek.lab.util.CommonUtils;

public class AlertDialog extends Dialog {

  /**
   * Button ids accepted by setHighlight; only BTN_POSITIVE and BTN_NEGATIVE change a button.
   */
  public static final int BTN_NEGATIVE = 1;
  public static final int BTN_NEUTRAL = 2;
  public static final int BTN_POSITIVE = 0;
  private static final String TAG = "GuGuAlertDialog";
  private Context mContext;
  /**
   * The dialog that is actually displayed; show() and dismiss() act on it rather than on the
   * Dialog this class extends. dismiss() sets it to null.
   */
  private android.app.AlertDialog mDialog;
  private RelativeLayout mView;
  private TextView mTitle;
  private TextView mMessage;
  private Button leftBtn;
  private Button rightBtn;
  private Button centerBtn;
  private View divider1;
  private View divider2;

  public AlertDialog(Context context) {
    super(context);

    mContext = context;

    mDialog = new android.app.AlertDialog.Builder(context).create();
    mView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.gugu_dialog_layout, null);
    mTitle = (TextView) mView.findViewById(R.id.title);
    mMessage = (TextView) mView.findViewById(R.id.message);
    leftBtn = (Button) mView.findViewById(R.id.leftBtn);
    rightBtn = (Button) mView.findViewById(R.id.rightBtn);
    centerBtn = (Button) mView.findViewById(R.id.centerBtn);
    divider1 = mView.findViewById(R.id.divider1);
    divider2 = mView.findViewById(R.id.divider2);
    // The title, the left and right buttons and both dividers start hidden. The message and the
    // center button keep whatever visibility the layout gives them.
    mTitle.setVisibility(View.GONE);
    leftBtn.setVisibility(View.GONE);
    rightBtn.setVisibility(View.GONE);
    divider1.setVisibility(View.GONE);
    divider2.setVisibility(View.GONE);
  }

  public AlertDialog cancelable(boolean touchCancel) {
    // setCancelable is inherited and applies to the outer Dialog, while the touch-outside flag and
    // the key listener are forwarded to mDialog.
    setCancelable(touchCancel);
    setCanceledOnTouchOutside(touchCancel);
    if (!touchCancel) {
      setOnKeyListener(new OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          // Consuming the back key keeps the dialog open; every other key falls through to default
          // handling.
          if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
          }
          return false;
        }
      });
    }
    return this;
  }

  public void dismiss() {
    // Clearing mDialog makes later show() calls do nothing and makes getDialog() return null.
    if (mDialog != null) {
      mDialog.dismiss();
      mDialog = null;
    }
  }

  public Dialog getDialog() {
    return mDialog;
  }

  public void setCanceledOnTouchOutside(boolean cancel) {
    if (mDialog != null) {
      mDialog.setCanceledOnTouchOutside(cancel);
    }
  }

  public AlertDialog setHighlight(int btn) {
    TextPaint paint = null;
    // BTN_POSITIVE bolds the left button and BTN_NEGATIVE the right one; BTN_NEUTRAL and any other
    // value leave every button unchanged.
    switch (btn) {
      case BTN_POSITIVE:
        paint = leftBtn.getPaint();
        break;
      case BTN_NEUTRAL:

        break;
      case BTN_NEGATIVE:
        paint = rightBtn.getPaint();
        break;
    }
    if (paint != null) {
      paint.setFakeBoldText(true);
    }
    return this;
  }

  public AlertDialog setMessage(int resId) {
    setMessage(mContext.getString(resId));
    return this;
  }

  public AlertDialog setMessage(CharSequence text) {
    // Null or empty text leaves the message view as it was, including its visibility.
    if (!TextUtils.isEmpty(text)) {
      mMessage.setVisibility(View.VISIBLE);
      mMessage.setText(text);
    }
    return this;
  }

  public AlertDialog setNegativeButton(CharSequence text, final OnClickListener listener) {
    rightBtn.setText(text);
    // A null listener still dismisses the dialog; it just skips the callback.
    rightBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        if (listener != null) {
          listener.onClick(v);
        }
      }

    });
    // Showing a side button hides the center one. To keep both, call setNeutralButton afterwards:
    // positive then neutral shows the left and center buttons, while neutral then positive leaves
    // only the left one.
    rightBtn.setVisibility(View.VISIBLE);
    divider1.setVisibility(View.VISIBLE);
    centerBtn.setVisibility(View.GONE);
    divider2.setVisibility(View.GONE);
    return this;
  }

  public void setNegativeButton(int resId, OnClickListener listener) {
    setNegativeButton(mContext.getString(resId), listener);
  }

  public AlertDialog setNeutralButton(int resId, OnClickListener listener) {
    setNeutralButton(mContext.getString(resId), listener);
    return this;
  }

  public AlertDialog setNeutralButton(CharSequence text, final OnClickListener listener) {
    centerBtn.setText(text);
    centerBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        if (listener != null) {
          listener.onClick(v);
        }
      }
    });
    // Unlike the side buttons, this does not touch the dividers or the other buttons.
    centerBtn.setVisibility(View.VISIBLE);
    return this;
  }

  public void setOnKeyListener(OnKeyListener onKeyListener) {
    mDialog.setOnKeyListener(onKeyListener);
  }

  public AlertDialog setPositiveButton(CharSequence text, final OnClickListener listener) {
    leftBtn.setText(text);
    leftBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        if (listener != null) {
          listener.onClick(v);
        }
      }
    });
    leftBtn.setVisibility(View.VISIBLE);
    divider1.setVisibility(View.VISIBLE);
    centerBtn.setVisibility(View.GONE);
    divider2.setVisibility(View.GONE);
    return this;
  }

  public void setPositiveButton(int resId, OnClickListener listener) {
    setPositiveButton(mContext.getString(resId), listener);
  }

  public AlertDialog setTitle(String text) {
    if (mTitle != null) {
      mTitle.setVisibility(View.VISIBLE);
      mTitle.setText(text);
    }
    return this;
  }

  public void setTitle(int resId) {
    setTitle(mContext.getString(resId));
  }

  public void show() {
    // Shows only while mDialog still exists and is not already visible. The inflated layout is set
    // as the window content after show(), replacing the inner dialog's own content, and the width
    // is then fixed at 300dp converted to pixels.
    if ((mDialog == null || !mDialog.isShowing()) && mDialog != null) {
      mDialog.show();
      mDialog.getWindow().setContentView(mView);
      Window window = mDialog.getWindow();
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.width = (int) CommonUtils.dp2px(mContext, 300.0F);
      window.setAttributes(lp);
    }
  }

  /**
   * 按钮点击回调，回调前对话框已关闭
   */
  public interface OnClickListener {
    void onClick(View view);
  }
}
