/*
 * Image view that can draw a small red dot over its image. setRedCircle stores the flag and
 * redraws, and onDraw adds the dot after the image when the flag is set. The paint and the 3 dp
 * radius are built on the first dotted draw and reused afterwards.
 */
package com.dorsalia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RecImageView extends AppCompatImageView {

    private boolean redCircle;
    private Paint paint;
    private int radius;

    public RecImageView(Context context) {
        super(context);
    }

    public RecImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
            // The dot's centre is at x = width minus both paddings, on the top padding line; a 100
            // px view with 10 px padding on each side centres it at x 80.
            int cx = getWidth() - getPaddingLeft() - getPaddingRight();

            if (paint == null) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.parseColor("#f01919"));
            }
            if (radius == 0) {
                float density = getContext().getResources().getDisplayMetrics().density;
                // Rounded as in dpToPx: density 2 gives 6.5, which casts to 6, and the radius
                // stays cached after this.
                radius = (int) (density * 3 + 0.5f);
            }

            canvas.drawCircle(cx, getPaddingTop(), radius, paint);
        }
    }
}
