/*
 * Shows the help dialog in a bare activity with a main-thread handler that records what it
 * receives. It then measures and lays out the tag layout at a width one pixel short of the first
 * three tags. Next it checks where the tags wrap into lines. Last, it taps one tag and checks the
 * message sent and that the dialog has closed.
 */
package com.welnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.welnonia.widget.BirdHelpDialog;
import com.welnonia.widget.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat's help sheet: its suggested questions laid out as tags that flow into lines, and a tapped
 * question handed to the chat as message 3.
 */
@RunWith(RobolectricTestRunner.class)
public class BirdHelpDialogTest {

    @Test
    public void questionsFlowAsTagsAndATapIsSentToTheChat() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Message> sent = new ArrayList<>();
        BirdHelpDialog dialog = new BirdHelpDialog(activity);
        // Message.obtain(m) keeps a copy because the looper recycles a message after dispatch,
        // which would leave a stored m cleared.
        dialog.setHandler(new Handler(Looper.getMainLooper(), m -> sent.add(Message.obtain(m)) ));
        dialog.show();

        TagFlowLayout tags = (TagFlowLayout) dialog.findViewById(R.id.tfl_your_help);
        assertEquals(7, tags.getChildCount());
        int width = 0;
        // Adds up the natural widths of the first three tags, each measured unconstrained. One
        // pixel less than that sum fits the first two tags but not the third.
        for (int i = 0; i < 3; i++) {
            tags.getChildAt(i).measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width += tags.getChildAt(i).getMeasuredWidth();
        }
        // room for the first two tags on a line, not for the third
        tags.measure(View.MeasureSpec.makeMeasureSpec(width - 1, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The layout uses the same width as the measure pass, so child positions follow the
        // measured lines.
        tags.layout(0, 0, width - 1, tags.getMeasuredHeight());
        View first = tags.getChildAt(0), second = tags.getChildAt(1), third = tags.getChildAt(2);
        assertEquals("我可以加仓吗？", ((TextView) first).getText().toString());
        assertEquals(first.getTop(), second.getTop());
        assertEquals(first.getRight(), second.getLeft());
        // The third tag wraps: it starts at the left edge, directly below the first line.
        assertEquals(first.getBottom(), third.getTop());
        assertEquals(0, third.getLeft());
        // All seven tags need at least three rows of the first tag's height.
        assertTrue(tags.getMeasuredHeight() >= 3 * first.getHeight());

        // Tapping the fifth tag sends its question. Idling runs the message posted to the handler.
        tags.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        // Message 3 carries the tapped question as its obj.
        assertEquals(3, sent.get(0).what);
        assertEquals("还有上升空间吗？", sent.get(0).obj);
        assertFalse(dialog.isShowing());
    }
}
