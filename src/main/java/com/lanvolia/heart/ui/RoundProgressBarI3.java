/*
 * A circular progress view: a base ring plus an arc or filled wedge that sweeps clockwise from
 * twelve o'clock in proportion to progress over max, with centred percent text for style 0.
 * Colours, sizes, max, progress, text visibility and style come from the RoundProgressBar
 * styleable, read by index in the constructor. setProgress clamps the value and, unless animating
 * is set, starts a 500 ms linear ProgressAnimation with a ProgressAnimationListener, both given
 * this view. lastProgress, animating and progress are package-visible, so those classes can read
 * or change them.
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
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.lanvolia.heart.ResourceIds;

public class RoundProgressBarI3 extends View
{
    private Paint paint;
    
    //circle color
    private int cricleColor;
    
    //circle process color
    private int cricleProgressColor;
    
    private Animation animation;
    
    /**
     * Set by setProgress to the stored value.
     */
    int lastProgress = 0;
    
    /**
     * While true, setProgress stores the value without starting another animation; nothing in this
     * class assigns it.
     */
    boolean animating = false;
    
    //text color
    private int textColor;
    
    //text size
    private float textSize;
    
    //wide
    private float roundWidth;
    
    //total
    private int max;
    
    //current
    int progress;
    
    private boolean textVisible;
    
    /**
     * 0 draws a stroked arc with text, 1 a filled wedge without text, any other value only the
     * base ring.
     */
    private int style;
    
	public RoundProgressBarI3(Context context)
    {
        this(context, null);
    }
    
    public RoundProgressBarI3(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    /**
     * Attributes are read by position in the styleable array; the defaults make max and progress
     * both 100, so a view without attributes starts full.
     */
    public RoundProgressBarI3(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        paint = new Paint();
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.RoundProgressBar);
        cricleColor = mTypedArray.getColor(0, 0xFFFF0000);
        cricleProgressColor = mTypedArray.getColor(1, 0xFF00FF00);
        textColor = mTypedArray.getColor(3, 0xFF00FF00);
        textSize = mTypedArray.getDimension(4, 15);
        roundWidth = mTypedArray.getDimension(2, 20);
        max = mTypedArray.getInteger(5, 100);
        textVisible = mTypedArray.getBoolean(7, true);
        progress = mTypedArray.getInteger(6, 100);
        style = mTypedArray.getInt(8, 0);
        mTypedArray.recycle();
    }
    
    public int getCricleColor()
    {
        return cricleColor;
    }
    
    public int getCricleProgressColor()
    {
        return cricleProgressColor;
    }
    
    public synchronized int getMax()
    {
        return max;
    }
    
    public synchronized int getProgress()
    {
        return progress;
    }
    
    public float getRoundWidth()
    {
        return roundWidth;
    }
    
    public int getTextColor()
    {
        return textColor;
    }
    
    public float getTextSize()
    {
        return textSize;
    }
    
    @Override
	protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Only the width is used, so the drawing assumes a square view: width 200 and roundWidth
        // 20 give centre 100 and radius 88.
        int centre = getWidth() / 2; 
        int radius = (int)(centre - roundWidth / 2) - 2;
        paint.setColor(cricleColor); 
        paint.setStyle(Paint.Style.STROKE); 
        // The base ring is stroked 2 px thinner than the progress arc drawn over it.
        paint.setStrokeWidth(roundWidth - 2); 
        paint.setAntiAlias(true); 
        canvas.drawCircle(centre, centre, radius, paint); 
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); 
        // Truncates toward zero: progress 1 of max 3 shows 33%.
        int percent = (int)(((float)progress / (float)max) * 100); 
        float textWidth = paint.measureText(percent + "%"); 
        
        if (textVisible && style == 0)
        {
            // Shifting the baseline down by half the text size roughly centres the text
            // vertically.
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint); 
        }
        
        paint.setStrokeWidth(roundWidth); 
        paint.setColor(cricleProgressColor);
        // The oval extends 1 px past the ring radius on every side.
        RectF oval = new RectF(centre - radius - 1, centre - radius - 1, centre + radius + 1, centre + radius + 1);
        
        switch (style)
        {
            case 0:
            {
                paint.setStyle(Paint.Style.STROKE);
                // Starting at -90 degrees puts the start at the top; integer sweep, e.g. 25 of 100
                // gives 90 degrees.
                canvas.drawArc(oval, -90, 360 * progress / max, false, paint);
                break;
            }
            case 1:
            {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // At 0 the wedge is skipped, leaving only the base ring.
                if (progress != 0) {
                	  canvas.drawArc(oval, -90, 360 * progress / max, true, paint);
                }
              
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * The setters below only store values; the change shows at the next redraw.
     */
    public void setCricleColor(int cricleColor)
    {
        this.cricleColor = cricleColor;
    }
    
    public void setCricleProgressColor(int cricleProgressColor)
    {
        this.cricleProgressColor = cricleProgressColor;
    }
    
    public synchronized void setMax(int max)
    {
        // Only negatives are rejected; the stored progress is not re-clamped to the new max.
        if (max < 0)
        {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }
    
    public synchronized void setProgress(int progress)
    {
        if (progress < 0)
        {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Clamps, e.g. max 100 and setProgress(150) stores 100; after this the next check always
        // holds.
        if (progress > max)
        {
            progress = max;
        }
        if (progress <= max)
        {
        	
        	this.progress = progress;
        	lastProgress = progress;
        	
            if (!animating) {
                animation = new ProgressAnimation(this);
                animation.setDuration(500);
                animation.setInterpolator(new LinearInterpolator());
                animation.setAnimationListener(new ProgressAnimationListener(RoundProgressBarI3.this));
                startAnimation(animation);
            }

        }
    }
    
    public void setRoundWidth(float roundWidth)
    {
        this.roundWidth = roundWidth;
    }
    
    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
    }
    
    public void setTextSize(float textSize)
    {
        this.textSize = textSize;
    }
}
