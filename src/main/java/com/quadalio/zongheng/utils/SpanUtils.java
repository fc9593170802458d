/*
 * Builds SpannableStrings in which every regex match becomes a ClickableSpan that calls back with
 * a chosen argument. Both public builders compile the pattern and hand the work to dealPattern,
 * which scans for matches from a start offset. The reply variant chooses between two arguments by
 * comparing each match to a name. The spans respond only when the TextView routes touches to them,
 * for example through LinkMovementMethodOverride.
 */
package com.quadalio.zongheng.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字中关键字(话题名、用户名)生成可点击的Span。
 * 配合 {@link LinkMovementMethodOverride} 使用，点击关键字回调 SpanClickListener
 */
public class SpanUtils {

    /** 关键字高亮颜色，与发布页话题颜色(color_3d8ec1)一致 */
    private static final int KEYWORD_COLOR = Color.parseColor("#3D8EC1");

    /**
     * Receives the argument that was bound to the clicked keyword.
     */
    public interface SpanClickListener<T> {
        void onSpanClick(T t);
    }

    /**
     * 从 start 位置开始查找所有匹配 patternStr(正则) 的关键字，设为可点击，点击时回调 listener.onSpanClick(arg)
     *
     * @param start       开始查找的位置
     * @param content     全部文字
     * @param patternStr  关键字正则
     * @param isHighLight 关键字是否用高亮色显示，false时保持文字原来的颜色(仍可点击)
     * @throws Exception 正则不合法等
     */
    public static <T> SpannableString getKeyWordSpan(int start, String content, String patternStr, boolean isHighLight,
                                                     SpanClickListener<T> listener, T arg) throws Exception {
        SpannableString spannableString = new SpannableString(content);
        // A malformed regex makes Pattern.compile throw PatternSyntaxException, which is why both
        // builders declare throws.
        Pattern pattern = Pattern.compile(patternStr);
        // Passing null as memberName makes every match call back with arg.
        dealPattern(spannableString, pattern, start, isHighLight, listener, arg, arg, null);
        return spannableString;
    }

    /**
     * 回复内容 "A回复B：xxx" 中的两个用户名都设为可点击：
     * 匹配到的文字等于 memberName 时回调 memberArg，否则回调 replyMemberArg
     *
     * @param patternStr 例如 (A)|(B：)
     * @param memberName 回复者的名字 A
     */
    public static <T> SpannableString getKeyWordSpanReply(int start, String content, String patternStr, boolean isHighLight,
                                                          SpanClickListener<T> listener, T memberArg, T replyMemberArg,
                                                          String memberName) throws Exception {
        SpannableString spannableString = new SpannableString(content);
        Pattern pattern = Pattern.compile(patternStr);
        dealPattern(spannableString, pattern, start, isHighLight, listener, memberArg, replyMemberArg, memberName);
        return spannableString;
    }

    private static <T> void dealPattern(SpannableString spannableString, Pattern pattern, int start, boolean isHighLight,
                                        SpanClickListener<T> listener, T memberArg, T otherArg, String memberName) {
        // The matcher runs over the spannable itself; setSpan adds markup without changing
        // characters, so match offsets stay valid while spans are added.
        Matcher matcher = pattern.matcher(spannableString);
        // A negative start is raised to 0 because find(int) rejects negative offsets.
        int from = Math.max(0, start);
        // find(int) resets the matcher and throws IndexOutOfBoundsException past the text length,
        // hence the bound check.
        while (from <= spannableString.length() && matcher.find(from)) {
            String key = matcher.group();
            // An empty match would make an empty span and, resuming at its own end, be found again
            // forever; stepping one past it moves on, e.g. a* on "bab" matches empty at 0, then
            // "a" from 1.
            if (key.length() == 0) {
                from = matcher.end() + 1;
                continue;
            }
            // e.g. pattern (A)|(B：) on "A回复B：hi" with memberName "A": the match "A" gets memberArg
            // and "B：" gets otherArg.
            T arg = (memberName == null || key.equals(memberName)) ? memberArg : otherArg;
            spannableString.setSpan(new KeyWordClickableSpan<>(listener, arg, isHighLight),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Resuming at the match end means spans never overlap.
            from = matcher.end();
        }
    }

    /**
     * Holds the listener and argument for one keyword; a null listener turns a click into a no-op.
     */
    private static class KeyWordClickableSpan<T> extends ClickableSpan {
        private final SpanClickListener<T> listener;
        private final T arg;
        private final boolean isHighLight;

        KeyWordClickableSpan(SpanClickListener<T> listener, T arg, boolean isHighLight) {
            this.listener = listener;
            this.arg = arg;
            this.isHighLight = isHighLight;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onSpanClick(arg);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Without highlight the TextView's own color is kept, so the keyword looks like plain
            // text but stays clickable; the underline is removed in both cases.
            if (isHighLight) {
                ds.setColor(KEYWORD_COLOR);
            }
            ds.setUnderlineText(false);
        }
    }
}
