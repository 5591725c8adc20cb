/*
 * Draws an image centred in the view, with a grey ring around the centre and a white dot that
 * travels round the ring, and redraws itself continuously. onMeasure and onSizeChanged record the
 * view's dimensions, which onDraw uses for centring and for the ring's size. Each onDraw moves the
 * dot's angle on and calls invalidate to schedule the next frame.
 */
package email.fire.alarmclock.viewAnimations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import email.fire.alarmclock.R;

public class LionAnimation extends View {
    private int centerX;
    private int centerY;
    private int angle = 360;
    private int measuredWidth;
    private int measuredHeight;
    private int viewWidth;
    private int viewHeight;
    private int radius;
    private float dotX = 0;
    private float dotY = 0;

    public LionAnimation(Context context) {
        super(context);
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    public LionAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        // The ring's radius is a sixth of the width, so a view 600 px wide gets a radius of 100.
        radius = viewWidth / 6;
        Paint myPaint = new Paint();
        myPaint.setStrokeWidth(3);
        myPaint.setColor(Color.LTGRAY);
        myPaint.setStyle(Paint.Style.STROKE);
        Bitmap originBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.l_126_3);
        // Shifting right by one halves the spare space. For example, a 400 px wide view with a 100
        // px bitmap puts the bitmap's left edge at 150.
        canvas.drawBitmap(originBitmap, (measuredWidth - originBitmap.getWidth()) >> 1, (measuredHeight - originBitmap.getHeight()) >> 1, myPaint);
        canvas.drawCircle(centerX, centerY, radius, myPaint);
        // dot travelling around the circle
        dotX = (float) (Math.sin(Math.toRadians(angle)) * radius) + centerX;
        dotY = (float) (Math.cos(Math.toRadians(angle)) * radius) + centerY;
        myPaint.setStyle(Paint.Style.FILL);
        myPaint.setColor(Color.WHITE);
        canvas.drawCircle(dotX, dotY, 10, myPaint);
        angle -= 7;
        if(angle == 0) angle = 360;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken as given, whatever the measure mode.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
