/*
 * View that draws a single vertical dotted line down its horizontal center, using a Paint set up
 * once in init. Every constructor calls init, so the Paint exists before the first onDraw. Each
 * dot is a circle stamped along the line by a PathDashPathEffect. The color, dot radius and
 * spacing all come from resources.
 */
package com.brivavex.games.namefamily.ui.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.brivavex.games.namefamily.R;

public class NameFamilyDottedLine extends View {

    private Paint paint;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NameFamilyDottedLine(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public NameFamilyDottedLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NameFamilyDottedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NameFamilyDottedLine(Context context) {
        super(context);
        init();
    }

    private void init() {
        Resources resources = getResources();
        this.paint = new Paint();
        this.paint.setColor(resources.getColor(R.color.divider_color));
        int dividerSize = resources.getDimensionPixelSize(R.dimen.divider_size_vert);
        int dividerGap = resources.getDimensionPixelSize(R.dimen.divider_gap_vert);

        this.paint.setStyle(Paint.Style.FILL);
        Path dot = new Path();
        // dividerSize is the circle's radius, so each dot is twice that wide. dividerGap is the
        // advance from one dot to the next, starting at phase 0.
        dot.addCircle(0.0f, 0.0f, dividerSize, Path.Direction.CW);
        this.paint.setPathEffect(new PathDashPathEffect(dot, dividerGap, 0.0f, PathDashPathEffect.Style.ROTATE));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A software layer makes this view draw the path effect through software rendering
            // rather than the hardware pipeline.
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division puts the line at half the width, rounded down; a width of 5 px draws at
        // x = 2. The line spans the view's full height.
        canvas.drawLine(this.getWidth() / 2, 0.0f, this.getWidth() / 2, this.getHeight(), this.paint);
    }
}
