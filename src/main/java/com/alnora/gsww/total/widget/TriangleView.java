/*
 * Draws a filled triangle in the theme colour whose direction follows the expand flag; setExpand
 * triggers a redraw.
 */
package com.alnora.gsww.total.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.alnora.gsww.R;

/**
 * 展开/收起的三角形：展开时尖朝下，收起时尖朝右
 */
public class TriangleView extends View {
    private boolean expand = true;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();

    public TriangleView(Context context) {
        super(context);
        paint.setColor(context.getResources().getColor(R.color.total_color_primary));
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
        invalidate();
    }

    public boolean isExpand() {
        return expand;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The single Path is reused, so it is reset before each draw.
        path.reset();
        // Example with w = h = 40: the expanded points are (0,10), (40,10) and (20,30); the
        // collapsed points are (10,0), (30,20) and (10,40).
        if (expand) {
            path.moveTo(0, h / 4f);
            path.lineTo(w, h / 4f);
            path.lineTo(w / 2f, h * 3 / 4f);
        } else {
            path.moveTo(w / 4f, 0);
            path.lineTo(w * 3 / 4f, h / 2f);
            path.lineTo(w / 4f, h);
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
