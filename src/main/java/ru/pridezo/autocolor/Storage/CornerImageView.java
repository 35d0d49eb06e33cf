/*
 * An ImageView that clips its own drawing to a rounded rectangle covering its whole bounds, using
 * the radius field (8 pixels unless changed) for both corner axes.
 */
package ru.pridezo.autocolor.Storage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CornerImageView extends ImageView {
    public Path path;
    public float radius = 8.0f;
    public RectF rect;

    public CornerImageView(Context context) {
        super(context);
        this.path = new Path();
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.path = new Path();
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.path = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The rectangle and path are rebuilt on every draw, so a new size or a new radius value
        // takes effect on the next frame with no other call.
        this.rect = new RectF(0.0f, 0.0f, getWidth(), getHeight());
        this.path.reset();
        this.path.addRoundRect(this.rect, this.radius, this.radius, Path.Direction.CW);
        // Clipping before super.onDraw makes the image itself follow the rounded shape; without it
        // the corners would stay square.
        canvas.clipPath(this.path);
        super.onDraw(canvas);
    }
}
