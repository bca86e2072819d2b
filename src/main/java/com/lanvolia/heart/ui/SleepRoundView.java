/*
 * Draws a ring with a coloured arc laid over it to show a time span on a 12-hour dial. onMeasure
 * sizes the ring from the view width. setCurrentArc or setProgress converts minutes into a start
 * angle and a sweep, starts a 500 ms linear animation, and onDraw paints the track circle and then
 * the arc.
 */
package com.lanvolia.heart.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.lanvolia.heart.R;

/**
 * 睡眠圆环形页面
 */
public class SleepRoundView extends View {

    private Paint paint; // 绘制圆描边

    private Paint paint2; // 绘制有数据的部分的扇形
    private RectF oval, oval2;// 扇形表示的矩形
    private int measureSize = 0;//获取View的宽高的宽
    private int startAngle = 0;//起始角度
    int sweepAngle = 0;//扫过的角度

    private Animation animation;

    private int radius = 0;
    /**
     * Half a degree per minute, so 720 minutes make a full turn.
     */
    private double fractionOfFullScale = 0.5;	// 角度的比例（如当整个表盘转一周的时候，这里必须先算出一份是多少度）

    boolean animationDisabled = false;

    public SleepRoundView(Context context) {
        this(context, null);
    }

    public SleepRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Subtracting 90 puts minute 0 at the top, because Canvas angle 0 points right; e.g. 180
     * minutes gives 0 degrees.
     */
    private int toStartAngle(int startAngleMinutes) {
        return (int) (fractionOfFullScale * startAngleMinutes - 90);
    }

    /**
     * E.g. 120 minutes sweep 60 degrees.
     */
    final int toSweepAngle(int timeInMinutes) {
        return timeInMinutes == 0 ? 0 : (int) (timeInMinutes
                * fractionOfFullScale);
    }

    // 初始化画笔
    public void initPaints() {

        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.sleep_round_color));// 设置圆环的颜色
        paint.setStrokeWidth(15);// 设置圆环的宽度
        paint.setAntiAlias(true);// 消除锯齿
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeCap(Paint.Cap.ROUND);

        paint2 = new Paint();//数据弧度
        paint2.setColor(getResources().getColor(R.color.danlan_blue2));// 设置圆环的颜色
        paint2.setStrokeWidth(15);// 设置圆环的宽度
        paint2.setAntiAlias(true);// 消除锯齿
        paint2.setStyle(Paint.Style.STROKE); // 设置空心
        paint2.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle((measureSize / 2), (measureSize / 2), radius, paint);// 画圆形轨迹
        canvas.drawArc(oval2, startAngle, sweepAngle, false, paint2); // 根据进度画圆弧
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureSize = getMeasuredWidth(); //获取组件的宽度

        // Sizes are fixed on the first measure only. Width 400 gives radius 150 and an inner
        // offset of 50, so oval2 spans 50 to 350 and the arc lies exactly on the drawn circle.
        if (null == oval)
        {
            oval = new RectF(0, 0, measureSize, measureSize); // 设置个新的长方形扫描测量

            // 计算半径和内部RectF
            radius = (int)((double) (measureSize / 2)*0.75);
            int innerOffset = (measureSize / 2) - radius;
            oval2 = new RectF(innerOffset,innerOffset, measureSize- innerOffset, measureSize - innerOffset);
        }
    }

    // 简单得画一下线的颜色
    public void setColor(int color) {
        // Expects a colour resource id, not a colour value.
        paint2.setColor(getResources().getColor(color));
    }

    // 进行绘图
    public void setCurrentArc(int arc, int time) {
        // Both angles are set at once, so a draw without animation shows the final arc.
        startAngle = toStartAngle(arc);
        sweepAngle = toSweepAngle(time);
        if (!animationDisabled) {
            this.animation = new SweepAnimation(this,time);
            animation.setDuration(500);
            animation.setInterpolator(new LinearInterpolator());
            animation.setAnimationListener(new ArcAnimationListener(this));
            startAnimation(animation);
        }
    }

    // 进行绘图
    public void setProgress(int progress) {
        startAngle = toStartAngle(0);
        // Progress is a percent of 12 hours; e.g. 50 gives 360 minutes. The sweep is left to the
        // animation.
        int time = (int) ((double) progress / 100 * (12 * 60)); //照传过来的进度算出分钟数
        this.animation = new ProgressAnimation2(this,time);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        startAnimation(animation);
    }
}
