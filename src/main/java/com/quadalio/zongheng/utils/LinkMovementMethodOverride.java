/*
 * Touch listener that lets ClickableSpans in a TextView react to taps without taking over every
 * other touch. For a DOWN or UP event, it maps the touch point to a line and then to a character
 * offset through the text layout. It returns true only when a ClickableSpan covers that offset,
 * and fires the first such span on UP. Every other case returns false, so the view's own click and
 * long-press handling still run.
 */
package com.quadalio.zongheng.utils;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * TextView的触摸监听：只在点到 ClickableSpan 时消费事件并触发点击，
 * 点到普通文字时不消费，TextView(或列表条目)自身的点击、长按照常响应
 */
public class LinkMovementMethodOverride implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v instanceof TextView)) {
            return false;
        }
        TextView widget = (TextView) v;
        CharSequence text = widget.getText();
        if (!(text instanceof Spanned)) {
            return false;
        }
        int action = event.getAction();
        // MOVE, CANCEL and other actions are never consumed; only DOWN and UP over a link are
        // claimed.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        // Converts view coordinates to layout coordinates by removing padding and adding scroll,
        // so a scrolled TextView still maps to the right line.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        // 点在行尾空白处时不算点中
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return false;
        }
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = ((Spanned) text).getSpans(off, off, ClickableSpan.class);
        if (links.length == 0) {
            return false;
        }
        // Returning true for both DOWN and UP over a link keeps the view's onTouchEvent from
        // seeing them; the span's onClick runs only on UP.
        if (action == MotionEvent.ACTION_UP) {
            links[0].onClick(widget);
        }
        return true;
    }
}
