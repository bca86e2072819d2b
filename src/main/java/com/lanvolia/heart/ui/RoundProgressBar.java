/*
 * Draws a ring whose background circle always shows and whose progress arc covers progress out of
 * max, starting at the top and running clockwise. All settings come from styled attributes read
 * once in the constructor. setProgress is the only setter; it clamps its value and requests a
 * redraw.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lanvolia.heart.R;

/**
 * Ring progress with the percent in its centre; the same drawing as RoundProgressBarI3, without
 * its grow animation.
 */
public class RoundProgressBar extends View
{
    /**
     * One Paint is reused for the ring, the text and the arc, so each drawing step sets its stroke
     * width, colour and style before it draws.
     */
    private Paint paint;

    //circle color
    private int cricleColor;

    //circle process color
    private int cricleProgressColor;

    //text color
    private int textColor;

    //text size
    private float textSize;

    //wide
    private float roundWidth;

    //total
    private int max;

    //current
    private int progress;

    private boolean textVisible;

    /**
     * 0 draws a stroked arc and the percentage text, 1 a filled wedge; any other value draws only
     * the background ring.
     */
    private int style;

    public RoundProgressBar(Context context)
    {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        paint = new Paint();
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        cricleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFFF0000);
        cricleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFF00FF00);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, 0xFF00FF00);
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 20);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        textVisible = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        progress = mTypedArray.getInteger(R.styleable.RoundProgressBar_progress, 0);
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Half the width serves as both centre coordinates, so the drawing assumes a view at least
        // as tall as it is wide.
        int centre = getWidth() / 2;
        // Inset by half the stroke plus 2 px so the stroked ring stays inside the view.
        int radius = (int)(centre - roundWidth / 2) - 2;
        paint.setColor(cricleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth - 2);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Example: progress 30 of max 120 gives 25%; a max of 0 shows 0% instead of dividing by
        // zero.
        int percent = max == 0 ? 0 : (int)(((float)progress / (float)max) * 100);
        float textWidth = paint.measureText(percent + "%");

        if (textVisible && style == 0)
        {
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint);
        }

        if (max == 0)
        {
            return;
        }
        paint.setStrokeWidth(roundWidth);
        paint.setColor(cricleProgressColor);
        // The arc's bounds are 1 px larger than the background circle on each side.
        RectF oval = new RectF(centre - radius - 1, centre - radius - 1, centre + radius + 1, centre + radius + 1);

        switch (style)
        {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // Integer sweep: progress 30 of max 120 gives 360 * 30 / 120 = 90 degrees,
                // starting from -90, the top.
                canvas.drawArc(oval, -90, 360 * progress / max, false, paint);
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0)
                {
                    canvas.drawArc(oval, -90, 360 * progress / max, true, paint);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Values below 0 or above max are clamped; postInvalidate lets this be called from a thread
     * other than the UI thread.
     */
    public synchronized void setProgress(int progress)
    {
        if (progress < 0)
        {
            progress = 0;
        }
        // callers pass more than max to mean a reached goal
        if (progress > max)
        {
            progress = max;
        }
        this.progress = progress;
        postInvalidate();
    }
}
