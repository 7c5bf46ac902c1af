// Stand-in for speedviewlib's AwesomeSpeedometer: a gauge drawn with Canvas, its needle and
// number showing the speed set on it (0 to MAX_SPEED kbps).
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AwesomeSpeedometer extends View {

    /**
     * The scale is fixed at 0 to 1000 with a "kbps" label here, whereas speedviewlib lets the
     * maximum speed and the unit be set.
     */
    private static final float MAX_SPEED = 1000f;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float speed;
    private int speedometerColor = Color.GRAY;

    public AwesomeSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpeedAt(float speed) {
        this.speed = speed;
        invalidate();
    }

    public void setSpeedometerColor(int color) {
        speedometerColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = size / 2 - stroke;
        ring.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(speedometerColor);
        canvas.drawArc(ring, START_ANGLE, SWEEP_ANGLE, false, paint);

        float shown = Math.max(0f, Math.min(speed, MAX_SPEED));
        double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * shown / MAX_SPEED);
        float needle = radius - stroke;
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(stroke / 3);
        canvas.drawLine(centerX, centerY, centerX + (float) (needle * Math.cos(angle)),
                centerY + (float) (needle * Math.sin(angle)), paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 9);
        canvas.drawCircle(centerX, centerY, stroke / 2, paint);
        canvas.drawText(Math.round(speed) + " kbps", centerX, centerY + radius * 0.7f, paint);
    }
}
