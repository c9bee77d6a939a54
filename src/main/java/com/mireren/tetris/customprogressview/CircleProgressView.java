/*
 * A square view that draws a thin outer circle, a gradient progress arc that starts at the top and
 * runs clockwise, and the progress as a one-decimal percentage in the centre. Colours and arc
 * width come from XML attributes read once in the constructor. The setters change the same fields
 * and call invalidate. Progress is stored in units of maxProgress; setProgress and animateProgress
 * both turn a percentage into those units, and onDraw works out the centre and radius on every
 * frame before the ring and text helpers paint.
 */
package com.mireren.tetris.customprogressview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.mireren.tetris.R;

public class CircleProgressView extends View {
  private int circleWidth;
  private int firstColor;
  private int maxProgress = 100;
  private Paint progressPaint;
  private Paint ringPaint;
  private int progress = 0;
  private int secondColor;
  private int[] gradientColors ={Color.parseColor("#27B197"),Color.parseColor("#00A6D5")};
  private Paint textPaint;
  private float sweepAngle;
  private int textColor;

  public CircleProgressView(Context context, AttributeSet attrs) {
    this(context,attrs,0);
  }

  public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // getIndexCount counts only attributes that have a value, so any colour or width not given
    // keeps its Java default of 0; circleWidth 0 makes the arc a hairline stroke.
    TypedArray typedArray = context.getTheme ().obtainStyledAttributes (attrs,R.styleable.CircleProgressView,defStyle,0);
    int indexCount = typedArray.getIndexCount ();

    for(int i = 0; i < indexCount; ++i) {
      int a = typedArray.getIndex (i);
      // Attribute indexes are positions in the styled attribute group, not resource ids.
      if(a == R.styleable.CircleProgressView_firstColor) {
        this.firstColor = typedArray.getColor (a, Color.LTGRAY);
      } else if(a == R.styleable.CircleProgressView_secondColor) {
        this.secondColor = typedArray.getColor (a, this.getResources ().getColor (R.color.defaultcolor));
      } else if(a == R.styleable.CircleProgressView_circleWidth) {
        // The 6dp fallback is converted to pixels for the current display, e.g. 12 px at density
        // 2.
        this.circleWidth = typedArray.getDimensionPixelSize (a, (int)TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP, 6, this.getResources ().getDisplayMetrics ()));
      } else if(a == R.styleable.CircleProgressView_android_textColor) {
        this.textColor = typedArray.getColor (a, Color.BLACK);
      }
    }

    Log.i ("CircleNumberView","circleWidth:" + this.circleWidth + ",sencondColor:" + this.secondColor + ",n:" + indexCount);
    // Every attribute must be read before this call, because a recycled TypedArray cannot be used
    // again.
    typedArray.recycle ();
    ringPaint = new Paint();
    ringPaint.setAntiAlias(true);
    ringPaint.setDither(true);
    // The outer ring is a 2 px outline; its colour is set again on each draw.
    ringPaint.setStrokeWidth(2);
    ringPaint.setColor(firstColor);

    // 绘制圆弧进度的画笔
    progressPaint = new Paint();
    progressPaint.setAntiAlias(true);
    progressPaint.setDither(true);
    // This must run after the attribute loop so the arc thickness uses the circleWidth read from
    // XML.
    progressPaint.setStrokeWidth(circleWidth);
    // 绘制字体的画笔
    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textPaint.setDither(true);
  }

  //绘制进度指示环
  private void drawProgressRing(Canvas canvas,int cirX,int radius){
    // cirX serves as both x and y, which relies on onMeasure making the view square; the outline
    // sits 40 px outside the arc radius.
    ringPaint.setShader(null);
    ringPaint.setColor(firstColor);
    ringPaint.setStyle(Paint.Style.STROKE);
    canvas.drawCircle(cirX ,cirX, radius+40, ringPaint);
    RectF oval = new RectF(cirX - radius, cirX - radius, cirX + radius, cirX + radius);

    progressPaint.setShader(null);
    // The gradient runs diagonally from the inset top-left corner to the inset bottom-right
    // corner. It is rebuilt on each draw, so a new size or a call to setColorArray takes effect.
    LinearGradient linearGradient=new LinearGradient(circleWidth,circleWidth,getMeasuredWidth()-circleWidth,getMeasuredHeight()-circleWidth, gradientColors,null,Shader.TileMode.MIRROR);
    progressPaint.setShader(linearGradient);
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setShadowLayer(10.0f,10.0f,10.0f,Color.RED);
    progressPaint.setColor(secondColor);
    progressPaint.setStrokeCap(Paint.Cap.ROUND);
    // Example: progress 25 of 100 gives a 90 degree sweep from -90 (the top) clockwise to three
    // o'clock; progress 100 closes the full circle.
    sweepAngle= progress * 360.0f / this.maxProgress;
    canvas.drawArc(oval, -90.0f, sweepAngle, false, progressPaint);
  }

  //绘制中间进度百分比
  private void drawPercentText(Canvas canvas,int cirX,int radius){
    // Example: progress 37 of 100 gives "37.0%".
    String percent = String.format ("%.1f",(progress * 100.0f) / this.maxProgress) + "%";
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setColor(textColor);
    textPaint.setTextSize(40);
    textPaint.setStrokeWidth(0);
    Rect mBounds = new Rect();
    textPaint.getTextBounds(percent, 0, percent.length(), mBounds);
    Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
    // Centres the font box vertically: half the box height below the centre, minus the descent.
    // With top -38 and bottom 10 this gives cirX + 24 - 10 = cirX + 14.
    int baseline = cirX + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
    canvas.drawText(percent,cirX,baseline,textPaint);
  }

  //根据百分比动画过渡更新进度显示
  public void animateProgress(int progress, boolean isDrawAnimation) {
      // The argument is a percentage, converted to progress units and clamped, so 150 becomes 100
      // and -5 becomes 0.
      int targetProgress = (progress * this.maxProgress) / 100;
      if(targetProgress < 0) {
        targetProgress = 0;
      }

      if(targetProgress > 100) {
        targetProgress = 100;
      }
      if(isDrawAnimation) {
        // Each call starts the animation from 0, not from the current progress, so the fill
        // replays from empty. OvershootInterpolator briefly runs past the target, so drawn values
        // can exceed it for a few frames.
        ValueAnimator drawProgress = ValueAnimator.ofInt(0, targetProgress);
        drawProgress.addUpdateListener (new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
              // Each frame writes the animated value straight into progress and redraws it, with
              // no clamping.
              CircleProgressView.this.progress = (Integer)animation.getAnimatedValue();
              CircleProgressView.this.invalidate();
          }
        });
        drawProgress.setInterpolator(new OvershootInterpolator());
        drawProgress.setDuration(100);
        drawProgress.start();
      }
      else {
        // Passes the raw percentage, because setProgress does its own conversion and clamping.
        this.setProgress(progress);
      }
  }
  @Override
  protected void onDraw(Canvas canvas) {
    int ringWidth = (int)TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP, 1, this.getResources ().getDisplayMetrics ());
    int circleX = this.getWidth () / 2;
    // Example: width 400, circleWidth 12 and 1dp = 2 px give a radius of 200 - 6 - 40 + 2 = 156,
    // with the outer ring at 196.
    int radius = circleX - this.circleWidth / 2 - 40 + ringWidth;
    drawProgressRing(canvas,circleX,radius);
    drawPercentText(canvas,circleX,radius);
  }
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Whatever the spec mode, this takes the smaller of the two offered sizes, so 300 by 500
    // becomes 300 by 300.
    int size = Math.min(MeasureSpec.getSize (widthMeasureSpec),MeasureSpec.getSize (heightMeasureSpec));
    this.setMeasuredDimension (size,size);
  }

  public void setCircleWidth(int circleWidth) {
    // The argument is in dp, while the attribute path in the constructor already yields pixels.
    this.circleWidth = (int)TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP, circleWidth, this.getResources ().getDisplayMetrics ());
    this.progressPaint.setStrokeWidth (this.circleWidth);
    this.invalidate();
  }

  public void setColorArray(int[] colorArray) {
    this.gradientColors=colorArray;
    this.invalidate ();
  }

  public void setFirstColor(int color) {
    this.firstColor = color;
    this.progressPaint.setColor (color);
    this.invalidate();
  }

  public void setProgress(int progress) {
    int targetProgress = progress * this.maxProgress / 100;
    if(targetProgress < 0) {
        targetProgress = 0;
    }
    // The upper clamp caps the stored value at 100.
    this.progress = targetProgress > 100 ? 100 : targetProgress;
    this.invalidate();
  }

  public void setSecondColor(int color) {
    this.secondColor = color;
    this.progressPaint.setColor (color);
    this.invalidate();
  }

  public void setTextColor(int color) {
      this.textColor = color;
      this.textPaint.setColor (color);
      this.invalidate();
  }
}
