// Stand-in for the colour picker's ColorPicker (a_2): A, R, G, B sliders and a select button.
package com.pes.androidmaterialcolorpickerdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class a_2 extends Dialog {
    // Close on select.
    public boolean s;
    public b_2 q;
    public SeekBar alphaBar, redBar, greenBar, blueBar;
    public Button selectButton;
    private final int[] start;

    public a_2(Activity activity, int a, int r, int g, int b) {
        super(activity);
        start = new int[] {a, r, g, b};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        alphaBar = slider(layout, start[0]);
        redBar = slider(layout, start[1]);
        greenBar = slider(layout, start[2]);
        blueBar = slider(layout, start[3]);
        selectButton = new Button(getContext());
        selectButton.setText(android.R.string.ok);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (q != null) {
                    q.a(Color.argb(alphaBar.getProgress(), redBar.getProgress(),
                            greenBar.getProgress(), blueBar.getProgress()));
                }
                if (s) {
                    dismiss();
                }
            }
        });
        layout.addView(selectButton);
        setContentView(layout);
    }

    private SeekBar slider(LinearLayout layout, int value) {
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(255);
        bar.setProgress(value);
        layout.addView(bar);
        return bar;
    }
}
