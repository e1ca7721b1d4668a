package com.seltavel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The text avatar: a filled circle in the colour given to setBgColor, with the initials of the name
 * given to setText centred on it, so "Demo User" shows as DU.
 */
public class RoundedTextView extends TextView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setBgColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(getInitials(text), type);
    }

    /**
     * The first letters of the first two words, upper-cased; null or blank gives "". Static, since
     * TextView's constructor calls setText before this class's fields exist.
     */
    private static String getInitials(CharSequence name) {
        StringBuilder initials = new StringBuilder();
        if (name != null) {
            for (String word : name.toString().trim().split("\\s+")) {
                if (word.length() > 0 && initials.length() < 2) {
                    initials.append(Character.toUpperCase(word.charAt(0)));
                }
            }
        }
        return initials.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
        super.onDraw(canvas);
    }
}
