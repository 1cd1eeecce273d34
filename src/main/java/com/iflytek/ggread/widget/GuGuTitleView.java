/*
 * Builds a horizontal title bar from the gugu_title_view layout and routes its taps. A tap on the
 * search view opens SearchActivity with an empty query and does not go to the listener. A tap on
 * any other view that reaches onClick goes to the registered listener as tag 1. Only the back and
 * search views get this class as their click listener, so tag 1 means back. The title can be set
 * from a resource, from a string, or from a string with side icons and fake-bold styling.
 */
package com.iflytek.ggread.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ggread.activity.SearchActivity;
import com.kuait.novel.R;

/**
 * Title bar of the app's screens: a back button (button 1), the title and an optional search entry.
 */
public class GuGuTitleView extends LinearLayout implements View.OnClickListener {

    /**
     * Told which title button was tapped (1 = back).
     */
    public interface OnTitleViewClickListener {
        void onClick(GuGuTitleView guGuTitleView, int tag);
    }

    private View backButton;
    private TextView titleText;
    private View searchButton;
    private OnTitleViewClickListener listener;

    public GuGuTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Inflating with attachToRoot true makes this LinearLayout the parent of the layout's
        // views, so the findViewById calls below must come after this line.
        LayoutInflater.from(context).inflate(R.layout.gugu_title_view, this, true);
        backButton = findViewById(R.id.backImageView);
        titleText = (TextView) findViewById(R.id.titleNameTextView);
        searchButton = findViewById(R.id.search);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    public void setOnTitleViewClickListener(OnTitleViewClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Title with optional icons (0 for none) left and right of it; bold when emphasised.
     */
    public void setTitle(String title, int leftIcon, int rightIcon, boolean emphasised) {
        titleText.setText(title);
        // Resource ids go left and right, and 0 in either slot means no drawable there; top and
        // bottom are always cleared.
        titleText.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, rightIcon, 0);
        // Fake bold is set on the paint, so passing false also removes emphasis left by an earlier
        // call.
        titleText.getPaint().setFakeBoldText(emphasised);
    }

    public void setButtonVisible(int tag, boolean visible) {
        // Only tag 1 (back) is handled and any other tag is ignored; GONE takes the button out of
        // layout, not just out of sight.
        if (tag == 1) {
            backButton.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void showSearchBtn() {
        searchButton.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == searchButton) {
            // Search is handled here and needs no listener.
            SearchActivity.start(getContext(), "");
        } else if (listener != null) {
            // Without a listener, a back tap does nothing.
            listener.onClick(this, 1);
        }
    }
}
