/*
 * Feeds a horizontal gallery with an endless, looping list of text labels and enlarges the label
 * of the selected item. The constructor sizes every cell once from the screen width and item
 * count. ViewHolder applies that size when a cell is first inflated, and getView rebinds recycled
 * cells through getItemText, which wraps the position around the list. As the selection listener,
 * the adapter scans the parent's attached children for ViewHolder tags to grow the selected cell
 * and shrink the rest.
 */
package com.dorsalia;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.dorsalia.palmflash.R;

import java.util.List;

public class CursorGalleryAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener {

    private Context context;
    private List<String> items;

    private int itemWidth;
    private int itemHeight;

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    public CursorGalleryAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
        // Usable width is the screen width less a 10dp margin; for example 1080px at density 3
        // gives 1080 - 30 = 1050.
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels - dpToPx(context, 10);
        // Sized so that items.size() - 1 cells span the usable width: with 5 items, 1050 / 4 =
        // 262px each after integer division. A null list uses 4 as the divisor.
        this.itemWidth = screenWidth / (items == null ? 4 : (items.size() - 1));
        this.itemHeight = context.getResources().getDimensionPixelSize(R.dimen.gallery_height);
    }

    private int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE lets the gallery scroll almost without end, and getItemText maps each
        // position back into the list; a null list shows nothing.
        return items == null ? 0 : Integer.MAX_VALUE;
    }

    public String getItemText(int position) {
        // Position wraps by modulo: with 5 items, position 7 shows items.get(2).
        return items == null ? null : items.get(position % items.size());
    }

    @Override
    public long getItemId(int position) {
        // Uses the raw position rather than the list index, so repeated labels still get distinct
        // ids.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and tags a view only when none is recycled; a recycled view already carries its
        // ViewHolder in its tag.
        if (view == null) {
            view = View.inflate(context, R.layout.item_cursor, null);
            holder = new ViewHolder();
            holder.initView(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Rebinding also resets the scale, since a recycled cell may still be enlarged from an
        // earlier selection.
        holder.bindText(getItemText(position));

        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent != null) {
            // Only children currently attached are visited. The selected one is matched by
            // identity with view, so that cell grows and every other tagged child shrinks back.
            for (int i = 0, max = parent.getChildCount(); i < max; i++) {
                View child = parent.getChildAt(i);
                if (child != null) {
                    Object tag = child.getTag();
                    if (tag != null && tag instanceof ViewHolder) {
                        ViewHolder holder = (ViewHolder) tag;
                        holder.setHighlighted(view == child);
                    }
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    class ViewHolder {

        CursorTextView textView;

        public void initView(View view) {
            textView = (CursorTextView) view.findViewById(R.id.item_tv_cursor);
            // Every cell gets the fixed size computed in the constructor.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
        }

        public void bindText(String text) {
            textView.setText(text);
            textView.animate().scaleX(1f).scaleY(1f);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // "SOS" is drawn in a fixed accent color and every other label in white.
            if ("SOS".equals(text)) {
                textView.setTextColor(Color.parseColor("#D25934"));
            } else {
                textView.setTextColor(Color.WHITE);
            }
        }

        public void setHighlighted(boolean isHighlighted) {
            // Text size stays at 16sp in both branches, so highlighting changes only the animated
            // scale: 1.75 for the selected cell and 1 otherwise.
            if (isHighlighted) {
                textView.animate().scaleX(1.75f).scaleY(1.75f);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {
                textView.animate().scaleX(1f).scaleY(1f);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
    }
}
