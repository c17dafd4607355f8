package com.dorsalia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills the largest circle that fits the padded width and height.
 */
public class RedCircle extends View {

    private Paint paint;

    public RedCircle(Context context) {
        super(context);
    }

    public RedCircle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RedCircle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#f01919"));
        }

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();

        // Integer division runs before the float conversion, so a width of 101 gives 50. The
        // centre is measured from the padded area's top-left corner.
        float centerX = width / 2;
        float centerY = height / 2;
        // A 100 by 60 area gives a centre of (50, 30) in it and radius 30.
        canvas.drawCircle(getPaddingLeft() + centerX, getPaddingTop() + centerY, Math.min(centerX, centerY), paint);
    }
}
