/*
 * Tests two row holders of the friend circle, each bound to a HotGroupResultVo on a row inflated
 * from its own layout. The forwarded-post row is bound to a post with only its id, author and
 * category set, and then checked for its tag text and for click listeners on the avatar and
 * comment area. The holdings-card row is bound twice through one holder, first with one stock and
 * then with none, the way a list reuses a row. The stock container's child count must go from 1 to
 * 0, so views from the earlier card do not stay.
 */
package com.android.dazhihui.ui.huixinhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.FriendTransferHolder;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.ZhongcangHolder;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.welnonia.bean.QueryResult;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A forwarded post's row in the friend circle: bound to its post, it shows the post and its avatar
 * and buttons answer taps. A holdings card's row bound again shows only the new card's stocks.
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

        // The holder gets null for its other constructor arguments, so this bind works from the
        // row and the post alone.
        new FriendTransferHolder(activity, null, row, null).bind(post);

        // The tag shows the post's DisplayCategory as it was set.
        assertEquals("转发", ((TextView) row.findViewById(R.id.tag)).getText().toString());
        assertTrue(row.findViewById(R.id.icon).hasOnClickListeners());
        assertTrue(row.findViewById(R.id.ll_comment).hasOnClickListeners());
    }

    @Test
    public void aRecycledHoldingsCardWithNoStocksShowsNoneOfTheCardBefore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View row = LayoutInflater.from(activity).inflate(R.layout.hot_zhongcang_item, null);
        // A single holder and row serve both binds below, as a recycled list row would.
        ZhongcangHolder holder = new ZhongcangHolder(activity, null, row, null);
        HotGroupResultVo card = new HotGroupResultVo();
        card.Extra = new QueryResult.ExtraData();
        card.Extra.data = new ArrayList<>();
        QueryResult.ZcStocks stock = new QueryResult.ZcStocks();
        stock.gpmc = "平安银行";
        stock.gpdm = "SZ000001";
        card.Extra.data.add(stock);
        holder.bind(card);
        // One stock in the card's data gives exactly one child view in the container.
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.stock_container)).getChildCount());

        HotGroupResultVo empty = new HotGroupResultVo();
        empty.Extra = new QueryResult.ExtraData();
        empty.Extra.data = new ArrayList<>();
        // Rebinding to a card whose stock list is empty must clear the row added for the previous
        // card.
        holder.bind(empty);
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.stock_container)).getChildCount());
    }
}
