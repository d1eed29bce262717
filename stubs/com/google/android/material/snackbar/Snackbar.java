// Stand-in for Material's Snackbar: a bar with text and an action button at the bottom of the content view.
package com.google.android.material.snackbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;

    // The snackbar on screen, if any.
    public static Snackbar shown;

    public final View view;
    public final CharSequence text;
    public final int duration;
    public CharSequence actionText;
    public View.OnClickListener action;
    public LinearLayout bar;

    private Snackbar(View view, CharSequence text, int duration) {
        this.view = view;
        this.text = text;
        this.duration = duration;
    }

    public static Snackbar make(View view, int textRes, int duration) {
        return new Snackbar(view, view.getResources().getText(textRes), duration);
    }

    public Snackbar setAction(int actionRes, View.OnClickListener listener) {
        actionText = view.getResources().getText(actionRes);
        action = listener;
        return this;
    }

    // Shown under the activity's content view, or the view's root.
    public void show() {
        View parent = view;
        while (parent.getId() != android.R.id.content && parent.getParent() instanceof View) {
            parent = (View) parent.getParent();
        }
        if (!(parent instanceof ViewGroup)) {
            parent = view.getRootView();
        }
        // Unlike Material, the duration is never used to hide this bar, and showing a new one
        // leaves any earlier bar in place; a bar is removed only when its action button is
        // clicked.
        bar = new LinearLayout(view.getContext());
        TextView textView = new TextView(view.getContext());
        textView.setText(text);
        bar.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (action != null) {
            Button button = new Button(view.getContext());
            button.setText(actionText);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick(v);
                    dismiss();
                }
            });
            bar.addView(button);
        }
        ((ViewGroup) parent).addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        shown = this;
    }

    private void dismiss() {
        ((ViewGroup) bar.getParent()).removeView(bar);
        if (shown == this) {
            shown = null;
        }
    }
}
