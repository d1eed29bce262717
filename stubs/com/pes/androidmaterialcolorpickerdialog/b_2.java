// Stand-in for the colour picker's ColorPickerCallback (b_2).
package com.pes.androidmaterialcolorpickerdialog;

public interface b_2 {
    void a(int color);
}
