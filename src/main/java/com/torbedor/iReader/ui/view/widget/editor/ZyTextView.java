/*
 * A TextView that replaces system ellipsizing with its own truncated text. After each measure it
 * checks the last line, and if that line is ellipsized it sets the text to the visible prefix plus
 * "..." and trailing zero-width characters. It keeps the full text in originalText. When the
 * orientation differs from the one recorded at truncation, it restores the full text and requests
 * layout on the next frame so truncation is recomputed. The setText override skips text equal to
 * the current original text, and it keeps the truncated buffer from overwriting originalText.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

public class ZyTextView extends TextView {

    private CharSequence originalText;
    private SpannableStringBuilder ellipsisBuffer;
    /**
     * Stays false until the first setText, so the first call always applies even if its text
     * equals the stored original.
     */
    private boolean textApplied;
    /**
     * Set only before restoring the full text, so that one setText bypasses the equal-text skip.
     */
    private boolean restoringText;
    /**
     * Records the orientation at the moment of truncation, to detect a later rotation in
     * onMeasure.
     */
    private boolean landscape;

    private Runnable relayoutTask = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public ZyTextView(Context context) {
        super(context);
        resetState();
    }

    public ZyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        resetState();
    }

    public ZyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetState();
    }

    @TargetApi(21)
    public ZyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        resetState();
    }

    private void resetState() {
        ellipsisBuffer = new SpannableStringBuilder();
        textApplied = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int lineCount = getLineCount();
        if (lineCount > 0 && getLayout() != null) {
            Layout layout = getLayout();

            // A positive value means the last line is cut, at that offset within the line.
            int ellipsisStart = layout.getEllipsisStart(lineCount - 1);
            if (ellipsisStart > 0) {        //size小于text
                //当前行省略...在文中位置
                int dotsOffset = getLayout().getLineStart(lineCount - 1) + ellipsisStart;

                // The visible prefix ends where the ellipsis starts. For example, if the last line
                // starts at 40 and its ellipsis starts at 12, the first 52 characters are kept.
                ellipsisBuffer.clear();
                ellipsisBuffer.append(getText().subSequence(0, dotsOffset));
                //省略号后追加零宽字符
                ellipsisBuffer.append("...\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff");
                // This goes through the override below. The buffer's text differs from the
                // original, so it is shown and triggers another measure, but originalText keeps
                // the full text.
                setText(ellipsisBuffer);

                landscape = ZyEditorHelper.isLandscape();

            } else if (ellipsisBuffer != null && ellipsisBuffer.length() > 0) {
                if (ZyEditorHelper.isLandscape() != landscape) {
                    //横竖屏切换后恢复原文本重新测量
                    ellipsisBuffer.clear();
                    restoringText = true;
                    // restoringText makes the override apply the full text even though it equals
                    // originalText.
                    setText(originalText);
                    //将request放入队尾，延迟到下一帧执行
                    post(relayoutTask);

                }
            }
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        String oldCompareText;
        String newCompareText;

        // Null is compared as an empty string, so null and "" count as the same text for the skip.
        newCompareText = (text == null) ? "" : text.toString();

        if (restoringText) {
            restoringText = false;
        } else {
            oldCompareText = (originalText == null) ? "" : originalText.toString();

            // 相同文本不重复设置
            if (textApplied && oldCompareText.equals(newCompareText))
                return;
        }

        //如果 ellipsisBuffer 文字与 text 相同，不应保存到 originalText
        if (ellipsisBuffer == null || !ellipsisBuffer.toString().equals(newCompareText)) {
            // The truncated buffer is never saved as the original, so the full text can be
            // restored after rotation.
            originalText = text;
        }

        super.setText(text, type);

        textApplied = true;
        // Emoji drawable callbacks are registered again for each text actually applied, including
        // the truncated buffer.
        ZyEditorHelper.initEmotDrawableCallback(text, this);
    }
}
