package com.mireren.tetris;

public class AttributeIds {
    /**
     * CircleProgressView的属性：0 android:textColor，1 circleWidth，2 firstColor，3 secondColor
     */
    public static final int[] attrGroup104 = R.styleable.CircleProgressView;
}
