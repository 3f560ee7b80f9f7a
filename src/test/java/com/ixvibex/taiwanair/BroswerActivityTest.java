/*
 * Checks that BroswerActivity loads its explanation page through loadDataWithBaseURL, places the
 * WebView inside its swipe-back layout, and finishes on the back key.
 */
package com.ixvibex.taiwanair;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewParent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BroswerActivityTest {
    @Test
    public void shows_the_explanation_in_the_swipe_back_layout_and_back_closes() {
        BroswerActivity activity = Robolectric.buildActivity(BroswerActivity.class).setup().get();
        WebView wb = activity.findViewById(R.id.wb);
        // loaded whole, not as a data URL that the first "#" of a colour would cut short
        String page = shadowOf(wb).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("#2ecc71") && page.contains("空氣汙染指標(AQI)說明"));

        ViewParent p = wb.getParent();
        // Walks up from the WebView; p ends as null only if the swipe-back layout is not one of
        // its ancestors.
        while (p != null && p != activity.getSwipeBackLayout()) {
            p = p.getParent();
        }
        assertTrue(p != null);

        // Back is sent as a key-down event, which is the event onKeyDown receives.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
