/*
 * Keeps the caller's text in rawText and, whenever the measured content width changes, shows a
 * copy with newlines inserted wherever the next character would overflow. setText clears the
 * cached width so the next measure splits again, and the split happens before the normal measure
 * so the height fits the new lines. getText returns the split copy, not the original.
 */
package com.zenvoro.app.library.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that breaks its lines at any character, filling each line to the width (mixed Chinese
 * and English text otherwise breaks early at word ends and leaves ragged lines).
 */
public class AutoSplitTextView extends TextView {
    /**
     * The unsplit text, the source for every split.
     */
    private CharSequence rawText;
    /**
     * Content width the shown text was split for; 0 means not split yet.
     */
    private int splitWidth;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        rawText = text;
        splitWidth = 0;
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the spec's size is used, whatever its mode; a width of 0 or less skips splitting
        // and shows the text unchanged.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (rawText != null && width > 0 && width != splitWidth) {
            CharSequence raw = rawText;
            // super.setText skips this class's override, so rawText and splitWidth are not reset
            // by the split copy.
            super.setText(split(raw.toString(), width), BufferType.NORMAL);
            rawText = raw;
            splitWidth = width;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private String split(String text, int width) {
        Paint paint = getPaint();
        StringBuilder out = new StringBuilder();
        // Carriage returns are dropped and the limit -1 keeps trailing empty paragraphs, so
        // "a\n\n" still ends in two line breaks.
        String[] paragraphs = text.replaceAll("\r", "").split("\n", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            String line = paragraphs[p];
            float lineWidth = 0;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                float w = paint.measureText(String.valueOf(c));
                // Breaks before a character that would overflow, but only after at least one
                // character, so a glyph wider than the line still gets a line; e.g. width 100 with
                // 30-px characters gives three per line.
                if (lineWidth + w > width && lineWidth > 0) {
                    out.append('\n');
                    lineWidth = 0;
                }
                out.append(c);
                lineWidth += w;
            }
            if (p < paragraphs.length - 1) {
                out.append('\n');
            }
        }
        return out.toString();
    }
}
