package com.obvelia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The right-hand menu page of the main screen (empty).
 */
public class RightMenuScrollView extends ScrollView {

    /**
     * Layout inflation from XML calls this two-argument constructor.
     */
    public RightMenuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
