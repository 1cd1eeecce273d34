/*
 * Inflates a layout holding a cover button and hands it out through getContentView(); the View
 * subclass itself draws nothing. A press on the button navigates back through the main activity's
 * static topActivity, which must be set when the touch arrives.
 */
package com.obvelia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.kuait.novel.R;

/**
 * @ClassName: GoBackFromMenuView
 */
@SuppressLint("ViewConstructor")
public class GoBackFromMenuView extends View {

    private View contentView;

    public GoBackFromMenuView(Context context, int width, int height) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.go_back_from_menu_view, null);
        // The root is disabled, yet the button inside still gets its listeners. Size is applied
        // only when both dimensions are positive; otherwise the view, inflated without a parent,
        // has no layout params.
        contentView.setEnabled(false);
        if (contentView != null && width > 0 && height > 0) {
            contentView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        }
        Button coveredButton = (Button) contentView.findViewById(R.id.cover_button);
        coveredButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Runs only for a click that bypasses the touch listener below, for example a
                // programmatic performClick(), because that listener consumes ACTION_DOWN.
                ObveLiaMainActivity.topActivity.goBack();
            }
        });

        coveredButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 按下即返回一次，并消费这次触摸，抬起时不再另发点击
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                ObveLiaMainActivity.topActivity.goBack();
                return true;
            }
        });
    }

    public View getContentView() {
        return contentView;
    }

}
