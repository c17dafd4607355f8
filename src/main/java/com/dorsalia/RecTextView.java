/*
 * Text view with the same optional red dot as RecImageView, toggled by setRedCircle, but placed so
 * the dot touches the top edge and ends at the width minus the left padding. The paint and radius
 * are made lazily on the first draw that needs them.
 */
package com.dorsalia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RecTextView extends AppCompatTextView {

    private boolean redCircle;
    private Paint paint;
    private int radius;

    public RecTextView(Context context) {
        super(context);
    }

    public RecTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRedCircle(boolean redCircle) {
        this.redCircle = redCircle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redCircle) {
            int cx = getWidth() - getPaddingLeft();

            if (paint == null) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.parseColor("#f01919"));
            }
            if (radius == 0) {
                float density = getContext().getResources().getDisplayMetrics().density;
                radius = (int) (density * 3 + 0.5f);
            }

            // A centre at (cx - radius, radius) makes the dot touch y 0 and end at x cx: width
            // 100, left padding 10 and radius 6 give centre (84, 6).
            canvas.drawCircle(cx - radius, radius, radius, paint);
        }
    }
}
