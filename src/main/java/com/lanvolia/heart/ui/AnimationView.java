/*
 * Draws a pull-to-refresh header as a timed state machine: the status field picks what onDraw
 * paints. Layout moves PULL_DOWN to DRAG_DOWN once the height reaches pullHeight. startRelease
 * begins REL_DRAG, and during it onDraw shrinks the layout height each frame. The release, spring,
 * pop, outer-circle and done phases each last a fixed time. When a phase's ratio getter is called
 * after its end time, it starts the next phase, so the chain runs through refreshing and done to
 * stop. Animated states invalidate after drawing to keep frames coming, and setRefreshing(false)
 * ends the refreshing spin.
 */
package com.lanvolia.heart.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class AnimationView extends View {

    /**
     * Phase lengths in milliseconds. The pop, outer-circle and done phases use the literals 300,
     * 200 and 1000 in their start and ratio methods instead.
     */
    private static long RELEASE_DURATION = 200;
    private static long SPRING_DURATION = 200;
    private int viewWidth;
    private int viewHeight;

    private Paint backPaint;
    private Paint forePaint;

    /**
     * Set in initPaints from 100dp, and bulgeHeight from 50dp. At a density of 2 these are 200 and
     * 100 pixels, so onMeasure caps the view at 300 pixels.
     */
    private int pullHeight;
    private int bulgeHeight;
    private float curveFactor;
    private Path path;
    /**
     * Set to a sixth of the height on each changed layout, e.g. 50 for a 300-pixel view. The ball
     * and the rings are sized from it.
     */
    private int radius;
  private AnimatorStatus status = AnimatorStatus.PULL_DOWN;
    private long releaseStartTime;
    private long releaseEndTime;
    /**
     * The height used in the previous REL_DRAG frame. onDraw compares against it so that each
     * frame waits for a changed height.
     */
    private int lastRelHeight;
    /**
     * The distance to shrink during the release. startRelease fixes it as the height above
     * pullHeight at that moment.
     */
    private int releaseHeight;
    private Paint strokePaint;

    private long springStartTime;
    private long springEndTime;
    private long popStartTime;
    private long popEndTime;
    private long outerStartTime;
    private long outerEndTime;
    private long doneStartTime;
    private long doneEndTime;
    /**
     * Called from getDoneRatio when the done phase is over; may be null.
     */
    private AniDoneListener onDoneListener;

    enum AnimatorStatus {
        PULL_DOWN,
        DRAG_DOWN,
        REL_DRAG,
        SPRING_UP,
        POP_BALL,
        OUTER_CIR,
        REFRESHING,
        DONE,
        STOP,
        ;

        @Override
        public String toString() {
            String text = "unknown state";
            switch (this) {
                case PULL_DOWN:
                    text = "pull down";
                    break;
                case DRAG_DOWN:
                    text = "drag down";
                    break;
                case REL_DRAG:
                    text = "release drag";
                    break;
                case SPRING_UP:
                    text = "spring up";
                    break;
                case POP_BALL:
                    text  = "pop ball";
                    break;
                case OUTER_CIR:
                    text = "outer circle";
                    break;
                case REFRESHING:
                    text = "refreshing...";
                    break;
                case DONE:
                    text = "done!";
                    break;
                case STOP:
                    text = "stop";
                    break;
                default:
                    break;
            }
            return text;
        }
    }

    public AnimationView(Context context) {
        this(context,null,0);
    }

    public AnimationView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs, defStyleAttr);
    }

    private void initPaints(Context context, AttributeSet attrs, int defStyleAttr) {
        // applyDimension converts dp to pixels for the screen density, and the cast drops any
        // fraction.
        pullHeight = (int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                        context.getResources().getDisplayMetrics());
        bulgeHeight = (int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                        context.getResources().getDisplayMetrics());
        curveFactor = 0.5f;
        backPaint = new Paint();
        backPaint.setAntiAlias(true);
        backPaint.setStyle(Paint.Style.FILL);
        backPaint.setColor(0xff8b90af);
        forePaint = new Paint();
        forePaint.setAntiAlias(true);
        forePaint.setColor(0xffffffff);
        forePaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(0xffffffff);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5f);
        path = new Path();
    }

    private void drawRelease(Canvas canvas) {
        // The rectangle covers the band above pullHeight, and the filled curve below it forms the
        // bulge that follows the drag.
        canvas.drawRect(0,0, viewWidth, pullHeight, backPaint);
        path.reset();
        path.moveTo(0, pullHeight);
        // A quadratic curve's midpoint lies halfway between its chord and its control point.
        // Putting the control point at twice the extra depth therefore makes the curve bottom out
        // at viewHeight. For example, pullHeight 200 and viewHeight 280 give a control y of 360,
        // and the curve's lowest point is 280.
        path.quadTo(curveFactor * viewWidth,
                pullHeight + (viewHeight - pullHeight) * 2, viewWidth, pullHeight);
        canvas.drawPath(path, backPaint);
    }

    private void drawSpring(Canvas canvas, int springDelta) {
        // 下垂的背景
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(0, pullHeight);
        // The control point sits springDelta above the edge, so the curve's highest point is
        // springDelta/2 above pullHeight. That is the cy used for the ball below.
        path.quadTo(viewWidth / 2, pullHeight - springDelta, viewWidth, pullHeight);
        path.lineTo(viewWidth, 0);
        canvas.drawPath(path, backPaint);

        // 水球
        int cy = pullHeight - springDelta / 2;
        // This holds while springDelta is below bulgeHeight, i.e. before the ratio reaches 1. In
        // that case a flattened bump is drawn, its ends moving from two radii to one radius out
        // from the center as its height grows. At ratio 1 a full-radius half disc is drawn
        // instead. A getSprRatio call here can itself switch the status to POP_BALL once the time
        // is up.
        if (cy > pullHeight - bulgeHeight / 2) {
            int spx = (int) (viewWidth / 2 - 2 * radius + getSprRatio() * radius);
            path.reset();
            path.moveTo(spx, cy);
            path.quadTo(viewWidth / 2, cy - 2 * radius * getSprRatio(), viewWidth - spx, cy);
            canvas.drawPath(path, forePaint);
        } else {
            canvas.drawArc(new RectF(viewWidth / 2 - radius, cy - radius, viewWidth / 2 + radius, cy + radius),
                    180, 180, true, forePaint);
        }
    }

    private void drawDropletJoin(Canvas canvas, int startY, int endY, float ratio) {
        // Builds the neck between the ball and the edge. controlX moves from 0.75 radius right of
        // center at ratio 0 to the center at ratio 1. The path runs from the ball's right side
        // down to endY, straight across, and back up the mirrored curve to the ball's left side.
        // With radius 40 and ratio 0, the bottom ends sit 50 pixels either side of center.
        int controlX = (int) (viewWidth / 2 + 3 * radius / 4 * (1 - ratio));
        PointF startPoint = new PointF(viewWidth / 2 + radius, startY);
        PointF controlPoint = new PointF(controlX, endY);
        PointF endPoint = new PointF(controlX + radius / 2, endY);
        path.reset();
        path.moveTo(startPoint.x, startPoint.y);
        path.quadTo(controlPoint.x, controlPoint.y, endPoint.x, endPoint.y);
        path.lineTo(viewWidth - endPoint.x, endPoint.y);
        path.quadTo(viewWidth - controlPoint.x, controlPoint.y, viewWidth -  startPoint.x, startPoint.y);
        canvas.drawPath(path, forePaint);
    }

    /**
     * Called from getRelRatio once the release time is over.
     */
    private void startSpring() {
        springStartTime = System.currentTimeMillis();
        springEndTime = springStartTime + SPRING_DURATION;
        status = AnimatorStatus.SPRING_UP;
        invalidate();
    }

    private void drawPop(Canvas canvas) {
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(0, pullHeight);
        path.quadTo(viewWidth / 2, pullHeight - bulgeHeight, viewWidth, pullHeight);
        path.lineTo(viewWidth, 0);
        canvas.drawPath(path, backPaint);

        // draw pop ball
        int cy = pullHeight - bulgeHeight / 2;
        // The ball starts at the bulge's midpoint and rises by up to two radii over the 300ms pop.
        int circleY = (int) (cy - 2 * radius * getPopRatio());
        canvas.drawArc(new RectF(viewWidth / 2 - radius, circleY - radius, viewWidth / 2 + radius, circleY + radius),
                180, 360, true, forePaint);

        // assistant droplet
        if (getPopRatio() < 1) {
            // While the ball rises, a neck joins it to a point one pixel below cy; at ratio 1 only
            // the circle is drawn. Any getPopRatio call after popEndTime calls startOuterCircle,
            // so the status may already be OUTER_CIR during this frame.
            drawDropletJoin(canvas, circleY, cy + 1, getPopRatio());
        } else {
            canvas.drawCircle(viewWidth / 2, circleY, radius, forePaint);
        }

    }

    /**
     * getPopRatio divides by the same 300ms.
     */
    private void startPop() {
        popStartTime = System.currentTimeMillis();
        popEndTime =  popStartTime + 300;
        status = AnimatorStatus.POP_BALL;
        invalidate();
    }

    private void drawOuterCircle(Canvas canvas) {
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(0, pullHeight);
        // The bulge flattens as the outer ratio goes from 0 to 1. The ball stays where the pop
        // left it, two radii above the bulge midpoint.
        path.quadTo(viewWidth / 2, pullHeight - (1 - getOutRatio()) * bulgeHeight, viewWidth,
                pullHeight);
        path.lineTo(viewWidth, 0);
        canvas.drawPath(path, backPaint);

        int cy = pullHeight - bulgeHeight / 2 - radius * 2;
        canvas.drawCircle(viewWidth / 2, cy, radius, forePaint);
    }

    private void startOuterCircle() {
        outerStartTime = System.currentTimeMillis();
        outerEndTime = outerStartTime + 200;
        status = AnimatorStatus.OUTER_CIR;
        invalidate();
        // Resets the spinner so each refresh starts with a zero sweep at 90 degrees. It also sets
        // refreshing to true, overwriting any false written before this phase.
        arcStartAngle = 90;
        arcEndAngle = 90;
        arcSweepLimit = 270;
        arcGrowing = true;
        refreshing = true;
    }

    /**
     * Spinner state kept across REFRESHING frames; each drawRefreshing call advances it once.
     */
    private int arcStartAngle = 90;
    private int arcEndAngle = 90;
    private int arcSweepLimit = 270;
    private boolean arcGrowing = true;
    private boolean refreshing = true;

    private void drawRefreshing(Canvas canvas) {
        canvas.drawRect(0, 0, viewWidth, viewHeight, backPaint);
        int cy = pullHeight - bulgeHeight / 2 - radius * 2;
        canvas.drawCircle(viewWidth / 2, cy, radius, forePaint);

        int outerR = radius + 10;
        // While growing, the end moves 10 degrees and the start 3 per frame, so the sweep widens
        // by 7; while shrinking the rates swap. Angles wrap at 360, and a negative difference gets
        // 360 added, so start 300 and end 5 give a sweep of 65.
        arcStartAngle += arcGrowing ? 3  : 10;
        arcEndAngle += arcGrowing ? 10 : 3;
        arcStartAngle = arcStartAngle % 360;
        arcEndAngle = arcEndAngle % 360;
        int sweep = arcEndAngle - arcStartAngle;
        if (sweep < 0) sweep += 360;
        canvas.drawArc(new RectF(viewWidth / 2 - outerR, cy - outerR, viewWidth / 2 + outerR, cy + outerR),
                arcStartAngle, sweep, false, strokePaint);
        // Switches to shrinking at 270 degrees and back to growing at 10 or less. The first
        // frame's sweep of 7 keeps it growing.
        if (sweep >= arcSweepLimit) {
            arcGrowing = false;
        } else if (sweep <= 10) {
            arcGrowing = true;
        }
        // A refreshing value of false ends the spin here. startDone needs no invalidate because
        // onDraw invalidates right after this call.
        if (!refreshing) {
            startDone();
        }
    }

    /**
     * getDoneRatio divides elapsed time by the same 1000ms.
     */
    private void startDone() {
        doneStartTime = System.currentTimeMillis();
        doneEndTime = doneStartTime + 1000;
        status = AnimatorStatus.DONE;
    } 

    private void drawDone(Canvas canvas) {
        // strokePaint's colour is saved and restored because the fade below changes its alpha, and
        // the same paint draws the spinner.
        int extra = strokePaint.getColor();
        // In the first 30% the ring grows 10 pixels beyond radius+10 and fades out; at ratio 0.15
        // it is radius+15 with alpha 127. Each getDoneRatio call reads the clock again, so the
        // branches of one frame can see slightly different ratios.
        if (getDoneRatio() < 0.3) {
            canvas.drawRect(0, 0, viewWidth, viewHeight, backPaint);
            int cy = pullHeight - bulgeHeight / 2 - radius * 2;
            canvas.drawCircle(viewWidth / 2, cy, radius, forePaint);

            int outerR = (int) (radius + 10 + 10 * getDoneRatio() / 0.3f);
            int alpha = (int) (0xff * (1 - getDoneRatio() / 0.3f));
            strokePaint.setColor(Color.argb(alpha, Color.red(extra),
                    Color.green(extra), Color.blue(extra)));
            canvas.drawArc(new RectF(viewWidth / 2 - outerR, cy - outerR, viewWidth / 2 + outerR, cy + outerR),
                   0, 360, false, strokePaint);
        }
        strokePaint.setColor(extra);
        // In the middle 40% the ball drops by bulgeHeight/2 plus two radii, landing on pullHeight
        // at ratio 0.7. The neck is drawn once the ball is within two radii of pullHeight. Its
        // ratio is 1 - ratio, so it widens as the ball nears the edge.
        if (getDoneRatio() >= 0.3 && getDoneRatio() < 0.7) {
            // draw drop down circle
            canvas.drawRect(0, 0, viewWidth, viewHeight, backPaint);
            float ratio = (getDoneRatio() - 0.3f) / 0.4f;
            int cy = (int) (pullHeight - bulgeHeight / 2 - radius * 2 +
                    ratio * (bulgeHeight / 2 + radius * 2));
            canvas.drawCircle(viewWidth / 2, cy, radius, forePaint);

            // draw join background
            if (cy >= pullHeight - radius * 2) {
                drawDropletJoin(canvas, cy , pullHeight , 1 - ratio);
            }
        }

        // In the last 30% a bump on pullHeight widens from one to three radii either side of
        // center and flattens to nothing.
        if (getDoneRatio() >= 0.7 && getDoneRatio() <= 1) {
            // shrinking bump on the bottom edge
            float ratio = (getDoneRatio() - 0.7f) / 0.3f;
            canvas.drawRect(0, 0, viewWidth, viewHeight, backPaint);
            int spx = (int) (viewWidth / 2 - radius - radius * 2 * ratio);
            path.reset();
            path.moveTo(spx, pullHeight);
            path.quadTo(viewWidth / 2, pullHeight - radius * (1 - ratio),
                    viewWidth - spx, pullHeight);
            canvas.drawPath(path, forePaint);
        }
    }

    /**
     * Once doneEndTime is reached, each call returns 1, sets STOP and notifies the listener.
     * drawDone calls this several times per frame, and STOP frames still call drawDone.
     */
    private float getDoneRatio() {
        float valueRatio = 1;
        if (System.currentTimeMillis() >= doneEndTime) {
            status = AnimatorStatus.STOP;
            if (onDoneListener != null) {
               onDoneListener.onDone();
            }
        } else {
            valueRatio = Math.min((System.currentTimeMillis() - doneStartTime) / 1000f, 1);
        }
        return valueRatio;
    }

    /**
     * After outerEndTime this sets REFRESHING and forces refreshing back to true. Before it, the
     * result is the elapsed share of 200ms.
     */
    private float getOutRatio() {
        float valueRatio = 1;
        if (System.currentTimeMillis() >= outerEndTime) {
            status = AnimatorStatus.REFRESHING;
            refreshing = true;
        } else {
            valueRatio = Math.min((System.currentTimeMillis() - outerStartTime) / 200f, 1);
        }
        return valueRatio;
    }

    private float getPopRatio() {
        float valueRatio = 1;
        if (System.currentTimeMillis() >= popEndTime) {
            startOuterCircle();
        } else {
            valueRatio = Math.min((System.currentTimeMillis() - popStartTime) / 300f, 1);
        }
        return valueRatio;
    }

    /**
     * The remaining release distance: with releaseHeight 100, 100ms into the 200ms release gives
     * 50.
     */
    private int getRelHeight() {
        return (int) (releaseHeight * (1 - getRelRatio()));
    }

    /**
     * Returns elapsed time over the phase length, capped at 1. Once the end time is reached it
     * returns 1 and starts the spring phase instead, as each ratio getter does for its own next
     * phase.
     */
    private float getRelRatio() {
        float valueRatio = 1;
        if (System.currentTimeMillis() >= releaseEndTime) {
            startSpring();
        } else {
            valueRatio = Math.min((float) (System.currentTimeMillis() - releaseStartTime)
                    / RELEASE_DURATION, 1);
        }
        return valueRatio;
    }

    private float getSprRatio() {
        float valueRatio = 1;
        if (System.currentTimeMillis() >= springEndTime) {
            startPop();
        } else {
            valueRatio =  Math.min(1, (float) (System.currentTimeMillis() - springStartTime) / (float) SPRING_DURATION);
        }
        return valueRatio;
    }

    /**
     * The spring lift in pixels: bulgeHeight 100 at ratio 0.4 gives 40.
     */
    private int getSpringDelta() {
        return (int) (bulgeHeight * getSprRatio());
    }

    /**
     * Reads viewHeight from the last layout, so a layout must have run first for releaseHeight to
     * be meaningful.
     */
    public void startRelease() {
        releaseStartTime = System.currentTimeMillis();
        releaseEndTime = releaseStartTime + RELEASE_DURATION;
        status = AnimatorStatus.REL_DRAG;
        releaseHeight = viewHeight - pullHeight;
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // SPRING_UP through DONE invalidate after drawing to request the next frame. STOP draws
        // the done frame without scheduling another.
        switch (status) {
            case PULL_DOWN:
                canvas.drawRect(0, 0, viewWidth, viewHeight, backPaint);
                break;
            case DRAG_DOWN:
            case REL_DRAG:
                drawRelease(canvas);
                break;
            case SPRING_UP:
                drawSpring(canvas, getSpringDelta());
                invalidate();
                break;
            case POP_BALL:
                drawPop(canvas);
                invalidate();
                break;
            case OUTER_CIR:
                drawOuterCircle(canvas);
                invalidate();
                break;
            case REFRESHING:
                drawRefreshing(canvas);
                invalidate();
                break;
            case DONE:
                drawDone(canvas);
                invalidate();
                break;
            case STOP:
                drawDone(canvas);
                break;
            default:
                break;
        }

        // During the release, the layout height becomes pullHeight plus the remaining distance,
        // and the requested layout leads to the next draw.
        if (status == AnimatorStatus.REL_DRAG) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            int relHeight = 0;
            // Spins until the computed height differs from the last frame's or the release time is
            // over. getRelRatio past the end calls startSpring, so the loop can also end with the
            // status at SPRING_UP.
            do {
                relHeight = getRelHeight();
            } while (relHeight == lastRelHeight && getRelRatio() != 1);
            lastRelHeight = relHeight;
            lp.height = relHeight + pullHeight;
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Runs only when the bounds change. Any state falls back to PULL_DOWN while the height
            // is below pullHeight, and PULL_DOWN moves to DRAG_DOWN at pullHeight or more.
            radius = getHeight() / 6;
            viewWidth = getWidth();
            viewHeight = getHeight();
            if (viewHeight < pullHeight) {
                status = AnimatorStatus.PULL_DOWN;
            }
            switch (status) {
                case PULL_DOWN:
                    if (viewHeight >= pullHeight) {
                        status = AnimatorStatus.DRAG_DOWN;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Caps the requested height at pullHeight plus bulgeHeight, keeping the spec's mode.
        if (MeasureSpec.getSize(heightMeasureSpec) > pullHeight + bulgeHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(pullHeight + bulgeHeight,
                    MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAniBackColor(int color) {
        backPaint.setColor(color);
    }

    /**
     * Also sets the view's own background to the same colour.
     */
    public void setAniForeColor(int color) {
        forePaint.setColor(color);
        strokePaint.setColor(color);
        setBackgroundColor(color);
    }

    public void setOnViewAniDone(AniDoneListener l) {
        this.onDoneListener = l;
    }

    interface AniDoneListener {
        void onDone();
    }

    /**
     * Lets the refresh layout run its back-to-top animator once the done step has ended.
     */
    interface StartCallback {
        void startAnimator();
    }

    public void setRadius(int radius) {
        this.radius = viewHeight / radius;
    }

    /**
     * Only false changes anything, and only during REFRESHING, where the next drawRefreshing frame
     * starts the done phase. startOuterCircle and getOutRatio set it back to true.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }
}
