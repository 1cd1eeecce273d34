package com.obvelia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * The left-hand menu page of the main screen: a scrolling column of sub-channel buttons.
 */
public class LeftMenuScrollView extends ScrollView {

    public LeftMenuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the views into the column (child 0), each width wide and itemHeight high. */
    public void setMenuViews(View[] views, int width, int itemHeight) {
        // Child 0 must be a ViewGroup. Views are added after any already there, so a second call
        // adds the menu again.
        ViewGroup column = (ViewGroup) getChildAt(0);
        for (View view : views) {
            column.addView(view, new ViewGroup.LayoutParams(width, itemHeight));
        }
    }
}
