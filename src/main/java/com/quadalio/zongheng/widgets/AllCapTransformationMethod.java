package com.quadalio.zongheng.widgets;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框小写字母显示为大写（例如车牌号、车架号）。
 * Only the displayed text changes: getText() still returns what was typed, so callers upper-case
 * it themselves before sending.
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
