package com.tencent.im;

import static com.tencent.im.ChatTestState.isShown;
import static com.tencent.im.ChatTestState.shown;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.NewsDetailActivity;
import com.android.dazhihui.ui.screen.stock.ReMenTabFragment;
import com.android.dazhihui.ui.widget.MyViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 功能's 圈子, from the start: a post of someone the user follows opens its detail, where a comment the user
 * posts is listed under it.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    @After
    public void end() {
        ChatTestState.end();
    }

    /** 功能's 圈子 page, its posts shown. */
    private static View circle(MainScreen main) {
        main.getMainContainer().getMBottomLayout().getButtons()[2].performClick();
        AppTestState.waitFor(() -> false, 500);
        MyViewPager pager = (MyViewPager) main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.remen_pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if ("圈子".equals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i, false);
            }
        }
        AppTestState.waitFor(() -> false, 300);
        return ((ReMenTabFragment.PageAdapter) pager.getAdapter()).getCurrentFrament().getView();
    }

    /** Taps the post that shows the text, as a user taps its row. */
    private static void tapPost(View circle, String text) {
        assertTrue(AppTestState.waitFor(() -> isShown(circle, text)));
        View row = shown(circle, text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    @Test
    public void aCommentPostedOnACirclePostIsListedUnderIt() {
        MainScreen main = ChatTestState.start();
        ChatTestState.signIn("zhangsan", "zs123456");
        tapPost(circle(main), "科技板块回调，继续观望");
        NewsDetailActivity detail = ChatTestState.follow(main, NewsDetailActivity.class);
        ListView comments = (ListView) detail.findViewById(R.id.commentlist);
        assertTrue(AppTestState.waitFor(() -> {
            comments.setSelection(comments.getCount() - 1);
            return isShown(comments, "回调是机会");
        }));

        detail.findViewById(R.id.writeComment).performClick();
        ((EditText) detail.findViewById(R.id.write_comment_edt)).setText("同意，等企稳再说");
        detail.findViewById(R.id.write_comment_btn).performClick();
        assertTrue(AppTestState.waitFor(() -> {
            comments.setSelection(comments.getCount() - 1);
            return isShown(comments, "同意，等企稳再说");
        }));
        assertTrue(isShown(detail.findViewById(R.id.bottom_menu), "2"));
    }
}
