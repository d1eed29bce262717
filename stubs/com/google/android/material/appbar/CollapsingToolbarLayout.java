// Stand-in for Material's CollapsingToolbarLayout: shows the title it is given at its bottom start, white on the dark bar.
package com.google.android.material.appbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CollapsingToolbarLayout extends FrameLayout {
    private TextView titleView;

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(CharSequence title) {
        if (titleView == null) {
            titleView = new TextView(getContext());
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(22);
            titleView.setShadowLayer(4, 0, 0, Color.BLACK);
            titleView.setPadding(32, 16, 32, 24);
            // Material draws the title itself and scales it as the bar collapses; this stub adds a
            // fixed-size TextView child instead.
            addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        }
        titleView.setText(title);
    }
}
