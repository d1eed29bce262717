package com.evdeza.traceapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Line chart of speed samples on a 4 by 4 grid, scaled between the smallest and largest sample.
 */
public class SpeedView extends View {
    public final Paint textPaint = new Paint();
    public final Paint fillPaint = new Paint();
    public final Paint linePaint = new Paint();
    /**
     * Must hold at least one value once set, because draw reads index 0; null skips drawing.
     */
    public float[] speedValues; // Array to hold speed values
    public String profileLength; // Label drawn at the end of the X axis, split into value and unit at a space

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Set text paint properties
        textPaint.setTextSize(20);
        textPaint.setStrokeWidth(2);
        // The grid lines are also drawn with this paint.
        textPaint.setColor(Color.argb(150, 26, 26, 26));

        // Set fill paint properties
        fillPaint.setColor(Color.argb(32, 128, 128, 128));
        fillPaint.setStyle(Paint.Style.FILL);

        // Set line paint properties
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);

        // Check if speed data is available for rendering
        if (speedValues == null || speedValues.length == 0) {
            return;
        }

        // Find the minimum and maximum speed values
        float min = speedValues[0];
        float max = speedValues[0];
        for (float value : speedValues) {
            if (value < min) min = value;
            else if (value > max) max = value;
        }

        // Format min and max speed values for display
        String minString = (int) min + StatisticActivity.speedUnit;
        String maxString = (int) max + StatisticActivity.speedUnit;

        // Measure text length in pixels
        Rect bounds = new Rect();
        textPaint.getTextBounds(minString, 0, minString.length(), bounds);
        // The left margin is the wider of the two labels plus left padding. bounds then keeps the
        // size of maxString, whose height sets the bottom margin.
        int vOffset = bounds.width();
        textPaint.getTextBounds(maxString, 0, maxString.length(), bounds);
        vOffset = Math.max(vOffset, bounds.width());
        vOffset += getPaddingLeft(); // Leave some room for Y coordinate labels

        int width = getWidth();
        int height = getHeight();
        // Bottom of the plot area; the 4 px gap keeps the X labels off the lowest grid line.
        int realHeight = height - (bounds.height() + getPaddingBottom() + 4); // Leave some room for X coordinate labels

        // Draw speed min + max values
        canvas.drawText(minString, getPaddingLeft(), realHeight, textPaint);
        canvas.drawText(maxString, getPaddingLeft(), getPaddingTop() + bounds.height(), textPaint);

        // A quarter of the plot width, e.g. width 400, vOffset 60 and right padding 20 give (400 -
        // 60 - 20) / 4 = 80.
        int verticalPartitionPx = ((width - vOffset) - getPaddingRight()) / 4;

        // Draw vertical lines
        canvas.drawLine(vOffset, getPaddingTop(), vOffset, realHeight, textPaint);
        canvas.drawLine(vOffset + verticalPartitionPx, getPaddingTop(), vOffset + verticalPartitionPx, realHeight, textPaint);
        canvas.drawLine(vOffset + 2 * verticalPartitionPx, getPaddingTop(), vOffset + 2 * verticalPartitionPx, realHeight, textPaint);
        canvas.drawLine(vOffset + 3 * verticalPartitionPx, getPaddingTop(), vOffset + 3 * verticalPartitionPx, realHeight, textPaint);
        canvas.drawLine(vOffset + 4 * verticalPartitionPx, getPaddingTop(), vOffset + 4 * verticalPartitionPx, realHeight, textPaint);

        // The label needs a space, otherwise unitPart[1] below throws
        // ArrayIndexOutOfBoundsException.
        String [] unitPart = profileLength.split(" ");

        // Draw X axis labels
        canvas.drawText("0" + unitPart[1], getPaddingStart(), height - getPaddingBottom(), textPaint);
        canvas.drawText(profileLength, 4 * verticalPartitionPx, height - getPaddingBottom(), textPaint);

        // Equals a quarter of the plot height, which is realHeight minus the top padding.
        int horizontalPartitionPx = (height - getPaddingTop() - (bounds.height() + getPaddingBottom() + 4)) / 4;

        // Draw horizontal lines
        canvas.drawLine(vOffset, getPaddingTop(), width - getPaddingRight(), getPaddingTop(), textPaint);
        canvas.drawLine(vOffset, getPaddingTop() + horizontalPartitionPx, width - getPaddingRight(), getPaddingTop() + horizontalPartitionPx, textPaint);
        canvas.drawLine(vOffset, getPaddingTop() + 2 * horizontalPartitionPx, width - getPaddingRight(), getPaddingTop() + 2 * horizontalPartitionPx, textPaint);
        canvas.drawLine(vOffset, getPaddingTop() + 3 * horizontalPartitionPx, width - getPaddingRight(), getPaddingTop() + 3 * horizontalPartitionPx, textPaint);
        canvas.drawLine(vOffset, getPaddingTop() + 4 * horizontalPartitionPx, width - getPaddingRight(), getPaddingTop() + 4 * horizontalPartitionPx, textPaint);

        // Draw speed data
        int plotWidth = width - vOffset - getPaddingRight();
        int plotHeight = realHeight - getPaddingTop();
        Path speedPath = new Path();
        // Equal samples would divide by zero below; a flat curve is drawn along the baseline.
        if (max == min) max = min + 1;
        // The smallest sample maps to realHeight and the largest to the top padding, e.g. min 0,
        // max 10, value 5, plotHeight 200 and top padding 10 give y 110.
        speedPath.moveTo(vOffset, plotHeight - (speedValues[0] - min) / (max - min) * plotHeight + getPaddingTop());
        for (int i = 1; i < speedValues.length; i++) {
            // Samples are spread evenly across the width; with a single sample this loop does not
            // run.
            speedPath.lineTo(vOffset + (float) i / (speedValues.length - 1) * plotWidth, plotHeight - (speedValues[i] - min) / (max - min) * plotHeight + getPaddingTop());
        }
        // Closing the path down to the baseline lets the fill cover the area under the curve.
        speedPath.lineTo(vOffset + plotWidth, realHeight);
        speedPath.lineTo(vOffset, realHeight);
        speedPath.lineTo(vOffset, plotHeight - (speedValues[0] - min) / (max - min) * plotHeight + getPaddingTop());

        // Draw speed plot
        canvas.drawPath(speedPath, fillPaint);
        canvas.drawPath(speedPath, linePaint);
    }

    /**
     * The setters do not invalidate, so new data appears only on the next redraw.
     */
    public void setSpeedData(float[] speedValues) {
        this.speedValues = speedValues;
    }

    public void setProfileLength(String profileLength) {
        this.profileLength = profileLength;
    }
}
