/*
 * A vertical A–Z index bar that splits its padded height into 26 equal slots. onDraw writes each
 * letter centred in its slot and highlights the one in choose. dispatchTouchEvent maps the touch y
 * to a slot. On each change of slot it notifies OnTouchingLetterChangedListener, shows the letter
 * in the dialog TextView and redraws. Lifting or cancelling the touch clears the selection, the
 * tinted background and the dialog.
 */
package com.quadalio.zongheng.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引栏（A-Z）。
 * Touching or sliding over a letter reports it once per change through
 * OnTouchingLetterChangedListener and shows it in the centre TextView given by setTextView; the
 * TextView is hidden again when the finger lifts.
 */
public class SideBar extends View {

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private static final int COLOR_TEXT = 0xFF666666;
    private static final int COLOR_TEXT_SELECTED = 0xFF2EB66A;
    private static final int COLOR_TOUCH_BG = 0x33000000;

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private int choose = -1;// 当前选中的字母，-1表示没有
    private Paint paint = new Paint();
    private TextView mTextDialog;// 中间显示选中字母的TextView

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置中间显示选中字母的TextView
     */
    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each letter gets 1/26 of the content height, so a 520 px content area gives 20 px slots.
        float singleHeight = contentHeight / (float) LETTERS.length;
        // Letters fill the bar's height, with the font size following the slot height.
        paint.setTextSize(Math.min(singleHeight * 0.7f, width * 0.7f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? COLOR_TEXT_SELECTED : COLOR_TEXT);
            paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float x = width / 2f;
            // Sets the baseline so the glyph's vertical centre sits at the slot centre. Ascent is
            // negative, so subtracting half of descent plus ascent moves the baseline down by
            // about half the text height.
            float y = getPaddingTop() + singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        // Remembered so the listener fires only when the finger reaches a different letter, not on
        // every move event.
        final int oldChoose = choose;
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // 点击y坐标所占总高度的比例 * 字母个数 = 点中的字母下标
        int c = contentHeight <= 0 ? -1 : (int) ((y - getPaddingTop()) / contentHeight * LETTERS.length);
        // Clamps touches above or below the letters to the first or last letter, and turns the -1
        // from a zero height into 0. For example, y = 530 in a 520 px bar with no padding gives
        // (int) 26.5 = 26, which becomes 25 (Z).
        c = Math.max(0, Math.min(LETTERS.length - 1, c));

        switch (action) {
            // UP and CANCEL end the touch the same way, so a gesture taken over by a parent also
            // hides the dialog.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            // DOWN, MOVE and every other action select the letter under the finger and tint the
            // bar.
            default:
                setBackgroundColor(COLOR_TOUCH_BG);
                if (oldChoose != c) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Always consumes the event, so the bar keeps receiving the MOVE and UP events of the
        // gesture.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
