package com.ralranex.game.damas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top to a percentage, with a text in its middle. The stats
 * dialog shows one per result.
 */
public class CircleProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String text = "";
    private int progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.parseColor("#DDDDDD"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#9CCC65"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * Sets the filled part of the ring in percent, kept within 0..100.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The smaller side sets the ring's size, and the ring is centred along the longer side so
        // it stays round.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10.0F;
        // A stroke is drawn centred on the oval's edge, so the oval is inset by half a stroke to
        // keep the ring inside the view. For a 200 by 100 view, size is 100, stroke is 10 and the
        // oval runs from (55,5) to (145,95).
        float left = (getWidth() - size) / 2.0F + stroke / 2.0F;
        float top = (getHeight() - size) / 2.0F + stroke / 2.0F;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        canvas.drawOval(oval, trackPaint);
        if (progress > 0) {
            // Angle -90 is the top, and sweeps run clockwise, so 25 percent gives a 90 degree arc
            // ending at the right.
            canvas.drawArc(oval, -90.0F, progress * 360.0F / 100.0F, false, progressPaint);
        }
        // The text is centred on the ring's middle, so its baseline sits below the centre.
        textPaint.setTextSize(size / 4.0F);
        float baseline = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2.0F;
        canvas.drawText(text, oval.centerX(), baseline, textPaint);
    }
}
