/*
 * Checks the search history of SearchHistoryView. A repeated word moves to the front instead of
 * being added twice, an empty word is ignored, the oldest entries drop once the list is past its
 * maximum, and the adapter's count follows the list.
 */
package com.bratetia.module.chat.search.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchHistoryViewTest {

    @Test
    public void repeatedWordMovesToFrontAndOldestDropsPastMax() {
        SearchHistoryView view = new SearchHistoryView(RuntimeEnvironment.getApplication());
        // Clearing first makes the expected list depend only on the words added below.
        view.history.clear();
        for (String word : new String[]{"e", "d", "c", "b", "a"}) {
            view.addHistory(word);
        }
        view.addHistory("c");
        view.addHistory("f");
        view.addHistory("");

        // Trace: the five adds give a,b,c,d,e, newest first. Adding c moves it to the front,
        // giving c,a,b,d,e. Adding f makes six entries, so the oldest, e, drops. The empty word
        // changes nothing.
        assertEquals(Arrays.asList("f", "c", "a", "b", "d"), view.history);
        assertEquals(view.history.size(), view.adapter.getItemCount());
    }
}
