/*
 * Fills itself with the cursor_selected_view layout: each of the three constructors calls
 * initView, which inflates that layout into this RelativeLayout as its parent.
 */
package com.dorsalia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorsalia.palmflash.R;

public class CursorSelectView extends RelativeLayout {

    private static final int indices[] = {0, 1, 2, 3, 4};

    /**
     * Paired with indices by position, so index 4 carries the label SOS.
     */
    private static String labels[] = {"0", "1", "2", "3", "SOS"};

    private static int defaultIndex = indices[0];


    public CursorSelectView(Context context) {
        super(context);
        initView(context);
    }

    public CursorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CursorSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.cursor_selected_view, this);
    }

}
