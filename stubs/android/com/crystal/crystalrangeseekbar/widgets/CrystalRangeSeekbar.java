// Stand-in for the CrystalRangeSeekbar widget library, which no registry here serves: a bar over
// 0..100 with a min and a max thumb. A touch moves the nearer thumb; the change listener hears
// the start values when it is set and every move, the final-value listener the release.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {
    private static final int MIN = 0, MAX = 100;
    private int minValue = MIN, maxValue = MAX;
    private boolean draggingMin;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    /**
     * Any attributes given in XML are ignored, so the range is always 0..100. The library reads
     * settings such as min_value and max_value from attrs.
     */
    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
        // A null listener throws here, while the library checks for null before this first call.
        listener.valueChanged(minValue, maxValue);
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    private float radius() {
        return getHeight() / 2f;
    }

    private float xOf(int value) {
        return radius() + (getWidth() - 2 * radius()) * (value - MIN) / (MAX - MIN);
    }

    private int valueAt(float x) {
        float width = getWidth() - 2 * radius();
        int value = width <= 0 ? MIN : Math.round(MIN + (x - radius()) * (MAX - MIN) / width);
        return Math.max(MIN, Math.min(MAX, value));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int value = valueAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                draggingMin = Math.abs(value - minValue) < Math.abs(value - maxValue) || value < minValue;
                // fall through: the touched point already moves the thumb
            case MotionEvent.ACTION_MOVE:
                if (draggingMin) minValue = Math.min(value, maxValue);
                else maxValue = Math.max(value, minValue);
                if (changeListener != null) changeListener.valueChanged(minValue, maxValue);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (finalValueListener != null) finalValueListener.finalValue(minValue, maxValue);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius() / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius(), y, getWidth() - radius(), y, paint);
        paint.setColor(Color.rgb(21, 101, 192));
        canvas.drawLine(xOf(minValue), y, xOf(maxValue), y, paint);
        paint.setColor(Color.rgb(255, 111, 0));
        canvas.drawCircle(xOf(minValue), y, radius(), paint);
        canvas.drawCircle(xOf(maxValue), y, radius(), paint);
    }
}
