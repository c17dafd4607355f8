/*
 * Centred text view that draws a short white vertical tick above its text. init sets a top padding
 * of twice the tick length, and the setPadding override keeps that padding whatever callers pass.
 * onDraw draws the tick from y 0 to the tick length, so it sits in the upper half of that padding.
 * At density 2 the tick is 20 px and the top padding 40 px.
 */
package com.dorsalia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

public class CursorTextView extends AppCompatTextView {

    private int lineLength;
    private int paddingTop;
    private Paint paint;
    private Path path;

    public CursorTextView(Context context) {
        this(context, null);
    }

    public CursorTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CursorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context c) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(dpToPx(c, 2));

        path = new Path();

        // The fields are still 0 when init runs from a constructor, so the tick length always
        // comes out as 10 dp.
        if (lineLength == 0) {
            lineLength = dpToPx(c, 10);
        }
        paddingTop = lineLength + lineLength;

        setGravity(Gravity.CENTER);
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
    }

    private int dpToPx(Context c, int dp) {
        float density = c.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Shifting by the left padding and taking half the content width puts the tick over the
        // text's centre: width 200 with 10 px padding on each side gives centerX 90, drawn at x
        // 100.
        canvas.translate(getPaddingLeft(), 0);

        float width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        int centerX = (int) (width / 2f);
        path.reset();
        path.moveTo(centerX, 0);
        path.lineTo(centerX, lineLength);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    // The top padding is always kept as room for the cursor line
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Before init has run, paddingTop is 0, so any call made from the superclass constructor
        // sets a top of 0 until init calls this again.
        super.setPadding(left, paddingTop, right, bottom);
    }

}
