package com.ValvoTix.lr.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RotateView extends AppCompatImageView implements Runnable {
    private volatile float mCurDegree = 0F;
    private volatile float mToDegree = 0F;
    /** The thread that turns the dial while the view is in a window; null while it is not. */
    private volatile Thread mThread;
    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mThread = new Thread(this);
        mThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The thread ends after its current step; attaching again starts a new one.
        mThread = null;
        super.onDetachedFromWindow();
    }

    /**
     * 即时转动
     * @param Degree 0-360
     */
    public void setRotationCur(int Degree) {
        mCurDegree = Degree;
        mToDegree = mCurDegree;
    }

    /**
     * 数值相加
     * @param Degree 0-360
     */
    public void setRotationAdd(int Degree) {
        // Does not wrap: 350 plus 20 gives 370.
        mCurDegree =mCurDegree+Degree;
        mToDegree = mCurDegree;
    }

    /**
     * 延时转动
     * @param Degree 0-360
     */
    public void setRotationDelay(int Degree) {
        // Goes numerically, not the short way: 350 to 10 turns back 340 degrees.
        mToDegree = Degree;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A centered pivot makes the image spin about its middle.
        setPivotX(getMeasuredWidth() / 2);
        setPivotY(getMeasuredHeight() / 2);
    }
    @Override
    public void run() {
        try {
            // Runs while the view is attached, moving one degree toward the target every 10 ms. That
            // is about 100 degrees per second, so 0 to 90 takes roughly 0.9 s.
            while (mThread == Thread.currentThread()) {
                if (mCurDegree < mToDegree) {
                    mCurDegree+=1F;
                }
                if (mCurDegree > mToDegree) {
                    mCurDegree-=1F;
                }
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                SystemClock.sleep(10);
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Field initializers run before the constructor body, so this exists before the thread sends
     * to it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    setRotation(mCurDegree);
                    postInvalidate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };
}
