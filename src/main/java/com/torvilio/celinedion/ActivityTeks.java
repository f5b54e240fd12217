/*
 * Text view that can draw an outline around its text. Layout attributes or setStroke store the
 * stroke width, color, join and miter. onDraw paints the text normally and then, if a stroke color
 * is set, paints it again with the paint in STROKE style and the stroke color.
 */
package com.torvilio.celinedion;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

public class ActivityTeks extends AppCompatTextView {

    private float strokeWidth;
    private @ColorInt Integer strokeColor;
    private Paint.Join strokeJoin;
    private float strokeMiter;

    public ActivityTeks(Context context) {
        super(context);
        init(null);
    }

    public ActivityTeks(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ActivityTeks(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ActivityTeks);
            // Stroke settings are read only when textStrokeColor is present; otherwise strokeColor
            // stays null and onDraw draws only the normal pass.
            if (typedArray.hasValue(R.styleable.ActivityTeks_textStrokeColor)) {
                // if not set default values to 1 and black
                float strokeWidth = typedArray.getDimensionPixelSize(R.styleable.ActivityTeks_textStrokeWidth, 1);
                int strokeColor = typedArray.getColor(R.styleable.ActivityTeks_textStrokeColor, Color.BLACK);
                // The miter falls back to 10 px when the attribute is absent;
                // getDimensionPixelSize gives whole pixels.
                float strokeMiter = typedArray.getDimensionPixelSize(R.styleable.ActivityTeks_textStrokeMiter, 10);
                Paint.Join strokeJoin = null;

                // 0 or an absent attribute gives MITER, 1 gives BEVEL, 2 gives ROUND; any other
                // number leaves strokeJoin null.
                switch (typedArray.getInt(R.styleable.ActivityTeks_textStrokeJoinStyle, 0)) {
                    case 0: strokeJoin = Paint.Join.MITER;
                        break;
                    case 1: strokeJoin = Paint.Join.BEVEL;
                        break;
                    case 2: strokeJoin = Paint.Join.ROUND;
                        break;
                }

                setStroke(strokeWidth, strokeColor, strokeJoin, strokeMiter);
            }
            // Returns the TypedArray to the framework, so it must not be used after this line.
            typedArray.recycle();
        }

    }

    /**
     * Only stores the values and does not request a redraw, so a new stroke appears the next time
     * the view draws.
     */
    public void setStroke(float width, @ColorInt int color, Paint.Join join, float miter) {
        strokeWidth = width;
        strokeColor = color;
        strokeJoin = join;
        strokeMiter = miter;
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        ColorStateList currentTextColors = getTextColors();
        // strokeColor is a boxed Integer so that null can mean no stroke has been configured.
        if (strokeColor != null) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(strokeJoin);
            paint.setStrokeMiter(strokeMiter);
            // The stroke color goes through setTextColor so that the second super.onDraw uses it.
            // The original colors and the FILL style are restored afterwards, so the next frame's
            // first pass starts from the fill settings.
            setTextColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);

            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(currentTextColors);
        }


    }

}
