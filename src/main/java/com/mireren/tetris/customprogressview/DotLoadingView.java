/*
 * Draws a ring of 50 short filled bars around the view's centre, in the colour given to
 * setDotColor. The canvas is rotated 10 degrees after each bar, so every bar is drawn at the same
 * top position.
 */
package com.mireren.tetris.customprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class DotLoadingView extends View {
    private Paint dotPaint=new Paint();
    public DotLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dotPaint.setShader(null);
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        float Y=0,X=0;
        float rectX,rectY,radius,cx,cy;
        int width;
        width=getWidth()<getHeight()?getWidth():getHeight();
        radius= width / 2.0f;
        // The radius is half the shorter side minus 40 px, so the bars start 40 px inside the
        // edge.
        radius-=40;
        cx=getWidth()/2.0f;cy=getHeight()/2.0f;
        dotPaint.setStyle(Paint.Style.FILL);
        int ringWidth = (int) TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP, 6, this.getResources ().getDisplayMetrics ());

        // Each bar is 6 px wide and 6dp long. Since 36 steps make a full turn, bars 37 to 50
        // repaint positions already drawn.
        for(int i=0;i<50;i++){
            X=cx-3;Y=cy-radius;
            rectX=cx+3;rectY=Y+ringWidth;
            canvas.drawRect(X,Y,rectX,rectY,dotPaint);//绘制矩形
            canvas.rotate(10,cx,cy);//将canvas顺时针旋转10度
        }
    }

    public void setDotColor(int color){
        dotPaint.setColor(color);
        invalidate();
    }
}
