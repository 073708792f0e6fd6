package com.android.dazhihui.ui.huixinhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.FriendTransferHolder;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A forwarded post's row in the friend circle: bound to its post, it shows the post and its avatar
 * and buttons answer taps.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendPostHolderTest {

    @Test
    public void aForwardedPostBindsAndItsAvatarAnswersATap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View row = LayoutInflater.from(activity).inflate(R.layout.friend_forword_item_layout, null);
        HotGroupResultVo post = new HotGroupResultVo();
        post.Id = "1";
        post.Author = "someone";
        post.DisplayCategory = "转发";

        new FriendTransferHolder(activity, null, row, null).bind(post);

        assertEquals("转发", ((TextView) row.findViewById(R.id.tag)).getText().toString());
        assertTrue(row.findViewById(R.id.icon).hasOnClickListeners());
        assertTrue(row.findViewById(R.id.ll_comment).hasOnClickListeners());
    }
}
