package com.ValvoTix.lr.Ecg.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ValvoTix.lr.Ecg.Service.StaticReceive;
import com.ValvoTix.lr.ble.draw.BackGround;

import java.util.Arrays;

/**
 * ECG trace drawn over BackGround. run() is the drawing loop, on the screen's own thread: about 25
 * times a second it takes the samples waiting in StaticReceive.drawData and redraws, the newest
 * sample at the right, one sample per pixel. 1 mV (200 sample steps above 2048) is 5 x gain squares.
 * Pause holds the trace, Continue goes on, Stop ends the loop.
 */
public class DrawThreadPC80B extends View implements Runnable {
    private static final int BASELINE = 2048;
    private static final float STEPS_PER_MV = 200f;
    private final int[] wave = new int[2048];
    private int newest = 0;
    private int gain = 2;
    private volatile boolean pause = false;
    private volatile boolean stop = false;
    private final Paint paint = new Paint();

    public DrawThreadPC80B(Context context, AttributeSet attrs) {
        super(context, attrs);
        Arrays.fill(wave, BASELINE);
        paint.setColor(Color.rgb(0x0D, 0x47, 0xA1));
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
    }

    @Override
    public void run() {
        while (!stop) {
            if (!pause) {
                synchronized (wave) {
                    Integer sample;
                    while ((sample = StaticReceive.drawData.poll()) != null) {
                        newest = (newest + 1) % wave.length;
                        wave[newest] = sample;
                    }
                }
                postInvalidate();
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float scale = 5 * gain * BackGround.cell(this) / STEPS_PER_MV;
        float base = getHeight() / 2f;
        int count = Math.min(getWidth(), wave.length);
        synchronized (wave) {
            for (int x = 1; x < count; x++) {
                int from = wave[(newest - count + x + wave.length) % wave.length];
                int to = wave[(newest - count + x + 1 + wave.length) % wave.length];
                canvas.drawLine(getWidth() - count + x - 1, base - (from - BASELINE) * scale,
                        getWidth() - count + x, base - (to - BASELINE) * scale, paint);
            }
        }
    }

    public void setGain(int gain) {
        this.gain = gain;
        postInvalidate();
    }

    public void Pause() {
        pause = true;
    }

    public void Continue() {
        pause = false;
    }

    public boolean isPause() {
        return pause;
    }

    public void Stop() {
        stop = true;
    }

    public boolean isStop() {
        return stop;
    }
}
