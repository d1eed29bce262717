/*
 * Draws an elevation profile: a filled line chart of elevationData scaled between its own minimum
 * and maximum, over a five-by-five grid, with min and max labelled on the left and the distance
 * range from zero to profileLength along the bottom. Data and label come in through the two
 * setters and are used on the next draw; when the data is null or empty only the background is
 * drawn.
 */
package com.evdeza.traceapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ElevationView extends View {
    /**
     * Samples in order; sample i sits at fraction i/(n-1) of the plot width.
     */
    public float[] elevationData;
    /**
     * Read as a number and a unit split by a space, such as "12.5 km"; draw needs the part after
     * the first space.
     */
    public String profileLength;

    public final Paint axisPaint = new Paint();
    public final Paint fillPaint = new Paint();
    public final Paint outlinePaint = new Paint();


    public ElevationView(Context context, AttributeSet attrs) {
        super(context, attrs);


        axisPaint.setTextSize(20);
        axisPaint.setStrokeWidth(2);
        axisPaint.setColor(Color.argb(150, 26, 26 ,26));

        fillPaint.setColor(Color.argb(32, 128,128,128));
        fillPaint.setStyle(Paint.Style.FILL);

        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStrokeWidth(2);
        outlinePaint.setStyle(Paint.Style.STROKE);

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (this.elevationData == null || this.elevationData.length == 0) return;

        float max = this.elevationData[0];
        float min = this.elevationData[0];

        // Both bounds start at the first sample, so no value can be below min and above max at
        // once, and the else-if misses nothing.
        for (float i: this.elevationData) {
            if (i < min) {
                min = i;
            } else if (i > max) {
                max = i;
            }
        }
        // The cast drops the fraction, so 123.9 becomes "123" followed by the unit.
        String minString = ((int) min) + StatisticActivity.elevationUnit;
        String maxString = ((int) max) + StatisticActivity.elevationUnit;
        Rect rect = new Rect();
        axisPaint.getTextBounds(minString, 0, minString.length(), rect);
        int sizeMin = rect.width();
        axisPaint.getTextBounds(maxString, 0, maxString.length(), rect);
        // The plot starts right of the wider label: min label 30px, max 42px and left padding 8
        // give offSet 50. rect keeps the max label's bounds, whose height sets the bottom margin.
        int width = Math.max(sizeMin, rect.width());
        int offSet = width + this.getPaddingLeft();
        width = this.getWidth() - offSet;
        // height is the plot's bottom edge and the min label's baseline, leaving a text line plus
        // 4px for the distance labels below.
        int height = this.getHeight() - (rect.height() + this.getPaddingBottom() + 4);
        canvas.drawText(minString, this.getPaddingLeft(), height, axisPaint);
        canvas.drawText(maxString, this.getPaddingLeft(), this.getPaddingTop() + rect.height(), axisPaint);
        // Four equal columns give five vertical lines; integer division drops any remainder, so
        // the last line can fall slightly left of the right padding.
        int axisStep = (width - getPaddingRight()) / 4;

        // vertical axis
        canvas.drawLine(offSet, getPaddingTop(), offSet, height, axisPaint);
        canvas.drawLine(offSet+axisStep, getPaddingTop(), offSet+axisStep, height, axisPaint);
        canvas.drawLine(offSet+axisStep*2, getPaddingTop(), offSet+axisStep*2, height, axisPaint);
        canvas.drawLine(offSet+axisStep*3, getPaddingTop(), offSet+axisStep*3, height, axisPaint);
        canvas.drawLine(offSet+axisStep*4, getPaddingTop(), offSet+axisStep*4, height, axisPaint);
        String[] values = profileLength.split(" ");
        // For "12.5 km", values[1] is "km", so the left label reads "0km"; a string without a
        // space throws here.
        String label = "0" + values[1];

        canvas.drawText(label, getPaddingStart(), this.getHeight() - this.getPaddingBottom(), axisPaint);
        canvas.drawText(profileLength, axisStep*4, this.getHeight() - this.getPaddingBottom(), axisPaint);

        // Row height for the five horizontal lines, from the top padding down to the plot bottom.
        int heightAxisStep = (getHeight() - getPaddingTop() - (rect.height() + this.getPaddingBottom() + 4)) / 4;

        // horizontal axis
        canvas.drawLine(offSet, getPaddingTop(), this.getWidth()-getPaddingRight(), getPaddingTop(), axisPaint);
        canvas.drawLine(offSet, getPaddingTop()+heightAxisStep, this.getWidth()-getPaddingRight(), getPaddingTop()+heightAxisStep, axisPaint);
        canvas.drawLine(offSet, getPaddingTop()+heightAxisStep*2, this.getWidth()-getPaddingRight(), getPaddingTop()+heightAxisStep*2, axisPaint);
        canvas.drawLine(offSet, getPaddingTop()+heightAxisStep*3, this.getWidth()-getPaddingRight(), getPaddingTop()+heightAxisStep*3, axisPaint);
        canvas.drawLine(offSet, getPaddingTop()+heightAxisStep*4, this.getWidth()-getPaddingRight(), getPaddingTop()+heightAxisStep*4, axisPaint);

        width = width - this.getPaddingRight();
        // From here width and height are the plot's size, not its edges.
        height = height - this.getPaddingTop();

        Path path = new Path();
        // Equal samples would divide by zero below; a flat profile is drawn along the bottom.
        if (max == min) max = min + 1;
        // y = height - fraction * height + top padding; min 100, max 300, sample 200, height 400,
        // top 10 gives 400 - 200 + 10 = 210.
        path.moveTo(offSet, (float) height - (((this.elevationData[0]-min) / (max-min)) * (float) height) + this.getPaddingTop());
        for (int i = 1; i < this.elevationData.length; i++) {
            path.lineTo(offSet+(((float)i/(float)(this.elevationData.length-1))*(float)width), (float)height - (((this.elevationData[i]-min) / (max-min)) * (float) height) + this.getPaddingTop());
        }

        //draw bottom area
        path.lineTo(offSet+width, height + this.getPaddingTop());
        path.lineTo(offSet, height + this.getPaddingTop());
        path.lineTo(offSet, height - ((this.elevationData[0]-min) / (max-min)) * height + this.getPaddingTop());
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, outlinePaint);
    }

    /**
     * Stores the array reference; no redraw is requested here.
     */
    public void setElevationData(float[] elevationData) {
        this.elevationData = elevationData;
    }

    public void setProfileLength(String profileLength) {
        this.profileLength = profileLength;
    }
}
