package com.dorderix.app.views.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sylario.android.util.DimensionUtils;

/**
 * Draws a one-dp line of a colour resource under every row of a vertical list but the last,
 * starting the given number of pixels from the left edge.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;
    private final int leftInset;

    public DividerItemDecoration(Context context, int colorResId, int leftInset) {
        paint.setColor(context.getResources().getColor(colorResId));
        this.height = DimensionUtils.dpToPx(context, 1);
        this.leftInset = leftInset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) < state.getItemCount() - 1) {
                int top = child.getBottom();
                canvas.drawRect(parent.getPaddingLeft() + leftInset, top, right, top + height, paint);
            }
        }
    }
}
