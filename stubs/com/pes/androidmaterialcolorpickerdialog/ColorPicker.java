// Stand-in for the colour picker's ColorPicker: A, R, G, B sliders and a select button.
package com.pes.androidmaterialcolorpickerdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPicker extends Dialog {
    // Close on select.
    public boolean autoclose;
    public ColorPickerCallback callback;
    public SeekBar alphaBar, redBar, greenBar, blueBar;
    public Button selectButton;
    private final int[] start;

    public ColorPicker(Activity activity, int a, int r, int g, int b) {
        super(activity);
        start = new int[] {a, r, g, b};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds only four sliders and a button; the library's dialog also shows a colour preview
        // and a hex field.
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
                if (callback != null) {
                    callback.onColorChosen(Color.argb(alphaBar.getProgress(), redBar.getProgress(),
                            greenBar.getProgress(), blueBar.getProgress()));
                }
                if (autoclose) {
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
