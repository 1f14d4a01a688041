package com.ValvoTix.lr.ble.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ECG paper behind the trace: small squares of CELL_DP, a darker line every five, and at the left the
 * 1 mV calibration step, which is 5 x gain squares high like the trace drawn over it.
 */
public class BackGround extends View {
    public static final float CELL_DP = 4f;
    private final Paint thin = new Paint();
    private final Paint thick = new Paint();
    private final Paint mark = new Paint();
    private int gain = 2;

    public BackGround(Context context, AttributeSet attrs) {
        super(context, attrs);
        thin.setColor(Color.rgb(0xF8, 0xD0, 0xD0));
        thick.setColor(Color.rgb(0xE5, 0x73, 0x73));
        mark.setColor(Color.BLACK);
        mark.setStyle(Paint.Style.STROKE);
        mark.setStrokeWidth(2);
    }

    public void setGain(int gain) {
        this.gain = gain;
        postInvalidate();
    }

    /** Size of one small square in pixels. */
    public static float cell(View view) {
        return CELL_DP * view.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cell(this);
        for (int i = 0; i * cell <= getWidth(); i++) {
            canvas.drawLine(i * cell, 0, i * cell, getHeight(), i % 5 == 0 ? thick : thin);
        }
        for (int i = 0; i * cell <= getHeight(); i++) {
            canvas.drawLine(0, i * cell, getWidth(), i * cell, i % 5 == 0 ? thick : thin);
        }
        float base = getHeight() / 2f;
        float top = base - 5 * gain * cell;
        canvas.drawLines(new float[]{0, base, cell, base, cell, base, cell, top, cell, top, 4 * cell, top,
                4 * cell, top, 4 * cell, base, 4 * cell, base, 5 * cell, base}, mark);
    }
}
