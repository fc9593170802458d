/*
 * An edit text for the posting page that holds topic objects as coloured pieces of text that are
 * deleted as one unit. setObject inserts "#name# " at the start, with an ObjectSpan over "#name#"
 * that remembers the TopicEntity. The deleteObject methods find those spans and remove each one
 * together with its trailing space. A backspace from a hardware key (onKeyDown) or from a soft
 * keyboard (the InputConnection wrapper's sendKeyEvent and deleteSurroundingText) first goes
 * through deleteObjectBeforeCursor. That method removes a whole object the caret is inside or
 * directly behind and reports its text to OndeleteObjectListener. Only when it finds no such
 * object does the normal deletion run.
 */
package com.quadalio.zongheng.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.quadalio.zongheng.entity.TopicEntity;

/**
 * 发布页的输入框，支持插入话题对象（#话题#）。
 * setObject puts "#name# " at the start of the text, with "#name#" coloured and kept as one
 * object. A backspace right after an object removes the whole object at once and reports it to
 * OndeleteObjectListener; deleteObject removes objects from code without calling the listener.
 */
public class REditText extends AppCompatEditText {

    private static final int COLOR_OBJECT = 0xFF2EB66A;

    private OndeleteObjectListener ondeleteObjectListener;

    public REditText(Context context) {
        super(context);
    }

    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public REditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 话题对象的span，记住它代表的话题
     */
    private static class ObjectSpan extends ForegroundColorSpan {
        /**
         * Kept so deleteObject(TopicEntity) can match objects by tag id or by name.
         */
        final TopicEntity entity;
        /**
         * The text as inserted, "#name#", which is handed to the listener when a backspace removes
         * the object.
         */
        final String objectText;

        ObjectSpan(int color, TopicEntity entity, String objectText) {
            super(color);
            this.entity = entity;
            this.objectText = objectText;
        }
    }

    /**
     * 在文字开头插入话题对象 "#话题# "
     */
    public void setObject(TopicEntity entity) {
        // Nothing is inserted for a null topic or an empty name, so no bare "##" object can
        // appear.
        if (entity == null || TextUtils.isEmpty(entity.getObjectText())) {
            return;
        }
        String objectText = "#" + entity.getObjectText() + "#";
        SpannableString spannable = new SpannableString(objectText + " ");
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the object outside the
        // span, so the span keeps covering exactly "#name#".
        spannable.setSpan(new ObjectSpan(COLOR_OBJECT, entity, objectText), 0, objectText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        // Inserting at 0 keeps any text already typed after the new object. The caret is then
        // moved to the end of the text.
        editable.insert(0, spannable);
        setSelection(editable.length());
    }

    /**
     * 删除所有话题对象
     */
    public void deleteObject() {
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        // getSpans returns an array of the spans present at call time, so deleting text inside the
        // loop does not disturb the iteration.
        for (ObjectSpan span : editable.getSpans(0, editable.length(), ObjectSpan.class)) {
            removeObject(editable, span);
        }
    }

    /**
     * 删除与该话题相同（tag_id或话题名相同）的话题对象
     */
    public void deleteObject(TopicEntity entity) {
        Editable editable = getText();
        if (editable == null || entity == null) {
            return;
        }
        for (ObjectSpan span : editable.getSpans(0, editable.length(), ObjectSpan.class)) {
            // A tag_id of 0 is never used for matching, so topics without an id can only match by
            // name.
            boolean sameId = entity.getTag_id() != 0 && span.entity.getTag_id() == entity.getTag_id();
            // Either match removes the object, and a name match can remove several objects that
            // share the same name.
            boolean sameText = entity.getObjectText() != null && entity.getObjectText().equals(span.entity.getObjectText());
            if (sameId || sameText) {
                removeObject(editable, span);
            }
        }
    }

    /**
     * Removes the object's text together with the space that follows it.
     */
    private void removeObject(Editable editable, ObjectSpan span) {
        int start = editable.getSpanStart(span);
        int end = editable.getSpanEnd(span);
        editable.removeSpan(span);
        // A negative start means the span was not in the text; it is only dropped, and no text is
        // deleted.
        if (start < 0 || end < start) {
            return;
        }
        // Also takes the single space that setObject placed after the object. For example, "#a#
        // hi" has the span 0..3 and a space at 3, so delete(0, 4) leaves "hi".
        if (end < editable.length() && editable.charAt(end) == ' ') {
            end++;
        }
        editable.delete(start, end);
    }

    /**
     * 光标紧跟在话题对象后（或在其中）时按删除键：整个对象一起删除并回调
     * @return true when an object was removed and the key press is used up
     */
    private boolean deleteObjectBeforeCursor() {
        Editable editable = getText();
        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();
        // Only a plain caret counts. With a selection, or with the caret at the start of the text,
        // backspace is left to the normal handling.
        if (editable == null || selStart != selEnd || selStart <= 0) {
            return false;
        }
        for (ObjectSpan span : editable.getSpans(0, editable.length(), ObjectSpan.class)) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            // Matches when the caret is inside the object or right after its closing '#'. For
            // "#ab# x" the span is 0..4, so a caret at 1 to 4 removes it, while a caret at 5,
            // after the space, deletes the space normally.
            if (selStart > start && selStart <= end) {
                editable.removeSpan(span);
                // Only the object text is removed here; unlike removeObject, the trailing space
                // stays.
                editable.delete(start, end);
                if (ondeleteObjectListener != null) {
                    ondeleteObjectListener.OnDelete(span.objectText);
                }
                // Returns after the first match, so one key press removes at most one object.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when an object was removed; otherwise the normal one-character
        // delete runs.
        if (keyCode == KeyEvent.KEYCODE_DEL && deleteObjectBeforeCursor()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        if (target == null) {
            return null;
        }
        // Soft keyboards mostly delete through deleteSurroundingText rather than key events.
        return new InputConnectionWrapper(target, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Only the ACTION_DOWN of a delete key is intercepted; the matching ACTION_UP
                // still passes to the editor.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && deleteObjectBeforeCursor()) {
                    return true;
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Only the one-character backward delete that a backspace produces is intercepted.
                // Larger or forward deletions pass through unchanged.
                if (beforeLength == 1 && afterLength == 0 && deleteObjectBeforeCursor()) {
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }

    public void setOndeleteObjectListener(OndeleteObjectListener ondeleteObjectListener) {
        this.ondeleteObjectListener = ondeleteObjectListener;
    }

    /**
     * Called only for objects removed by backspace; neither deleteObject method calls it.
     */
    public interface OndeleteObjectListener {
        /**
         * @param objectText the removed object's text, e.g. "#话题#"
         */
        void OnDelete(String objectText);
    }
}
