/*
 * Gallery that ignores flings and reports the chosen item to an OnEndSelectedListener as its
 * position modulo 5. A tap reports the item under the finger once the superclass has handled the
 * tap. A release the superclass left unhandled reports the current selection instead. Both paths
 * fold positions into 0 to 4, so position 7 reports 2.
 */
package com.dorsalia;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class NoFlingGallery extends Gallery {

    public interface OnEndSelectedListener {
        void onEndSelected(NoFlingGallery gallery, int position);
    }

    private OnEndSelectedListener endSelectedListener;
    private int selectedPosition;

    public NoFlingGallery(Context context) {
        super(context);
    }

    public NoFlingGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoFlingGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NoFlingGallery(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        boolean handled = super.onSingleTapUp(e);
        // pointToPosition gives -1 when the tap misses every child, and -1 % 5 stays -1 in Java.
        selectedPosition = pointToPosition((int) e.getX(), (int) e.getY());
        if (handled && endSelectedListener != null) {
            endSelectedListener.onEndSelected(this, selectedPosition % 5);
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        // getAction is compared unmasked, so only a plain ACTION_UP matches here.
        if (!handled && event.getAction() == MotionEvent.ACTION_UP && endSelectedListener != null) {
            endSelectedListener.onEndSelected(this, getSelectedItemPosition() % 5);
        }
        return handled;
    }

    public void setOnEndSelectedListener(OnEndSelectedListener listener) {
        this.endSelectedListener = listener;
    }

}
