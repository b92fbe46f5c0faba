/*
 * Wraps each web address found by Patterns.WEB_URL in a LinkSpan, lets callers attach one listener
 * to every such span, and offers a touch listener that turns an up event over a link into that
 * span's click.
 */
package com.bratetia.module.chat.uikit.common.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;

/**
 * Turns the web addresses of a text into clickable links in the text's colour, and lets a
 * TextView react to taps on them.
 */
public class HyperLink {

    public interface OnLinkClickListener {
        void onClick(View view, String url);
    }

    /** One address of the text. */
    public static class LinkSpan extends ClickableSpan {

        private final String url;
        private final int color;
        /**
         * Stays null until setClickListener runs, and until then a tap on the span does nothing.
         */
        private OnLinkClickListener listener;

        LinkSpan(String url, int color) {
            this.url = url;
            this.color = color;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (listener != null) {
                listener.onClick(widget, url);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(true);
        }
    }

    public Spannable transUrlSpan(String text, int color) {
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            // Exclusive-exclusive flags mean text inserted right at either edge of an address is
            // not taken into its span.
            spannable.setSpan(new LinkSpan(matcher.group(), color), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public void setClickListener(Spannable spannable, OnLinkClickListener listener) {
        // Only the LinkSpans of this spannable get the listener, and calling again replaces the
        // previous listener on each.
        for (LinkSpan span : spannable.getSpans(0, spannable.length(), LinkSpan.class)) {
            span.listener = listener;
        }
    }

    /** Sends a tap on a link to its span; other touches go on to the view. */
    public static class ClickMovementMethod implements View.OnTouchListener {

        public static ClickMovementMethod newInstance() {
            return new ClickMovementMethod();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the finger lifting counts as a click; every other action returns false and goes
            // on to the view's own handling.
            if (!(v instanceof TextView) || event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            TextView textView = (TextView) v;
            CharSequence text = textView.getText();
            Layout layout = textView.getLayout();
            if (!(text instanceof Spannable) || layout == null) {
                return false;
            }
            // Moves the touch point into layout coordinates; with a touch at x 120, left padding
            // 16 and no scroll, x becomes 104.
            int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
            int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] spans = ((Spannable) text).getSpans(offset, offset, ClickableSpan.class);
            if (spans.length > 0) {
                // Only the first span at that offset is clicked, and any ClickableSpan counts, not
                // just LinkSpan.
                spans[0].onClick(textView);
                return true;
            }
            return false;
        }
    }
}
