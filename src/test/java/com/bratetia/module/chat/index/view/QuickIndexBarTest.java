/*
 * Covers two quick-index-bar behaviours. Letters given after the bar's first layout still produce
 * a laid-out height and a row height. A touch is mapped to a letter by measuring from below the
 * top padding.
 */
package com.bratetia.module.chat.index.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuickIndexBarTest {

    @Test
    public void lettersSetAfterTheFirstLayoutGiveTheBarRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuickIndexBar bar = new QuickIndexBar(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        // Runs the first layout pass while the bar still has no letters.
        ShadowLooper.idleMainLooper();

        bar.setIndexList(Arrays.asList("A", "B", "C"));
        // Lets the relayout that setIndexList schedules run on the main looper; without it the
        // height would still reflect the empty list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertTrue(bar.getHeight() > 0);
        // itemHeight is the bar's own per-letter row height, read directly from the field.
        assertTrue(bar.itemHeight > 0);
    }

    @Test
    public void aTouchBelowTheTopPaddingSelectsTheTouchedLetter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuickIndexBar bar = new QuickIndexBar(activity);
        // A 100 px top padding puts the first letter 100 px below the bar's top edge.
        bar.setPadding(0, 100, 0, 0);
        bar.setIndexList(Arrays.asList("A", "B", "C"));
        FrameLayout root = new FrameLayout(activity);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        // A one-element array, so the listener lambda can write the chosen letter back.
        String[] chosen = new String[1];
        bar.setOnIndexChangedListener(letter -> chosen[0] = letter);

        // y lies in the middle of the second row below the padding. With itemHeight 40, y = 160,
        // and (160 - 100) / 40 = 1.5 falls in row 1, which is "B". Ignoring the padding would give
        // 160 / 40 = 4, past the three letters.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 100 + bar.itemHeight * 1.5f, 0));

        assertEquals("B", chosen[0]);
    }
}
