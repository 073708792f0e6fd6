/*
 * Drives the app's 圈子 feed, its posts' detail screens, the publish screen and users' home pages
 * under Robolectric, tapping views as a user would and checking what the screens and the served
 * data then show. Private helpers do the navigation: circle reaches the feed page, tapPost and
 * authorsPage climb from a shown text to its clickable row, publishScreen and publish drive
 * PublishActivity, and ownPage opens the user's own home page through the personal centre. Each
 * test starts the app with ChatTestState.start and signs in. What one account writes is then read
 * back after signing in as the other account or after reopening a screen. A call of
 * AppTestState.waitFor with a condition that never holds is used only to let its given time pass,
 * and its result is ignored.
 */
package com.tencent.im;

import static com.tencent.im.ChatTestState.isShown;
import static com.tencent.im.ChatTestState.shown;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.huixinhome.model.ArticleVo;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.screen.NewPublishFragment;
import com.android.dazhihui.ui.huixinhome.screen.PublishActivity;
import com.android.dazhihui.ui.screen.ShareHuiXinPengYouQuanActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.NewsDetailActivity;
import com.android.dazhihui.ui.screen.stock.PersonalScreenActivity;
import com.android.dazhihui.ui.screen.stock.ReMenTabFragment;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.statusbar.widget.StatusBarHeightView;
import com.tencent.im.activity.personalhome.HuixinPersonalScreen;
import com.tencent.im.live.LiveActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * 功能's 圈子, from the start: a post of someone the user follows opens its detail, where a comment the user
 * posts is listed under it; a post published with words, a stock and a picture is listed in its author's
 * followers' 圈子 and on the author's home page; an article takes its title; following and liking count; a live
 * author's picture opens his live room; the strip above the posts shows each followed user, and 搜内容 shows a
 * followed author's post without 关注.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.android.dazhihui.ui.screen.stock.MineVideosTest.ServingInputMethodManager.class)
public class CircleTest {

    @After
    public void end() {
        // JUnit runs this after every test, passed or failed, so each test's ChatTestState.start
        // is paired with an end before the next one begins.
        ChatTestState.end();
    }

    /** 功能's 圈子 page, its posts shown. */
    private static View circle(MainScreen main) {
        // Index 2 is the third bottom button, the 功能 tab; the half-second pause lets its fragment
        // build the pager before the pager is read.
        main.getMainContainer().getMBottomLayout().getButtons()[2].performClick();
        AppTestState.waitFor(() -> false, 500);
        MyViewPager pager = (MyViewPager) main.getMainContainer().getCurrentFragment().getView().findViewById(R.id.remen_pager);
        // The page is chosen by its title rather than by a fixed index. With no title matching,
        // the pager stays on its current page. Passing false switches at once without a scroll
        // animation.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if ("圈子".equals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i, false);
            }
        }
        // Gives the chosen page's fragment time to create its view before it is returned.
        AppTestState.waitFor(() -> false, 300);
        // The cast reaches the adapter's getCurrentFrament, whose view is the root that the
        // callers search for post texts.
        return ((ReMenTabFragment.PageAdapter) pager.getAdapter()).getCurrentFrament().getView();
    }

    /** Taps the post that shows the text, as a user taps its row. */
    private static void tapPost(View circle, String text) {
        // The assertion fails the test if the text never shows within waitFor's default time.
        assertTrue(AppTestState.waitFor(() -> isShown(circle, text)));
        View row = shown(circle, text);
        // The text view itself is not what takes the tap, so the walk goes up to the first
        // ancestor with a click listener and treats it as the post's row.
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
        // follow returns the NewsDetailActivity that the tap started, so the detail's views can be
        // read and tapped.
        NewsDetailActivity detail = ChatTestState.follow(main, NewsDetailActivity.class);
        ListView comments = (ListView) detail.findViewById(R.id.commentlist);
        // The list is scrolled to its last row on every poll, because only laid-out rows are seen
        // by isShown; a comment at the end would otherwise stay unseen.
        assertTrue(AppTestState.waitFor(() -> {
            comments.setSelection(comments.getCount() - 1);
            return isShown(comments, "回调是机会");
        }));
        // a comment reads as a row: the avatar, beside it the name (with the like and reply icons) over the words and the time
        View words = shown(comments, "回调是机会");
        // The comment's words sit two levels below the row view that holds the avatar, name, like
        // icon and time.
        View row = (View) words.getParent().getParent();
        // Each array is [x, y] of the view's top-left corner in window coordinates, from at.
        int[] head = at(row.findViewById(R.id.comment_head)), name = at(row.findViewById(R.id.comment_name));
        int[] like = at(row.findViewById(R.id.iv_comment_zan)), text = at(words), time = at(row.findViewById(R.id.comment_time));
        // Reading the checks in order: the avatar is left of the name; the name and the words
        // start at the same x; the name is above the words, and the words are above the time.
        assertTrue(head[0] < name[0] && name[0] == text[0] && name[1] < text[1] && text[1] < time[1]);
        // The like icon sits right of the name's left edge and above the words, on the name's
        // line.
        assertTrue(like[0] > name[0] && like[1] < text[1]);
        // above the comments only their title: no empty rows
        View title = detail.findViewById(R.id.layout_pyq_middle);
        assertEquals("全部评论", ((TextView) title).getText().toString());
        // The title's parent is exactly as tall as the title, so the header container holds
        // nothing else that takes height.
        assertEquals(title.getHeight(), ((View) title.getParent()).getHeight());

        // writeComment opens the input box; write_comment_btn then sends what was typed.
        detail.findViewById(R.id.writeComment).performClick();
        ((EditText) detail.findViewById(R.id.write_comment_edt)).setText("同意，等企稳再说");
        detail.findViewById(R.id.write_comment_btn).performClick();
        // The same scroll-then-check poll as above, since the new comment is appended at the end
        // of the list.
        assertTrue(AppTestState.waitFor(() -> {
            comments.setSelection(comments.getCount() - 1);
            return isShown(comments, "同意，等企稳再说");
        }));
        // The bottom menu's count reads 2: the comment already listed plus the one just posted.
        assertTrue(isShown(detail.findViewById(R.id.bottom_menu), "2"));
        // the detail's shade, dimmed, leaves the headers' colour as it was
        ChatTestState.close(detail);
        // Takes the first shown status-bar spacer in the main screen's window; get throws
        // NoSuchElementException if none is shown.
        View bar = ChatTestState.find(main.getWindow().getDecorView(), StatusBarHeightView.class).stream().filter(View::isShown).findFirst().get();
        // An alpha of 0xFF is fully opaque, so the header's colour is not dimmed once the detail
        // is closed.
        assertEquals(0xFF, ((ColorDrawable) bar.getBackground()).getAlpha());
    }

    private static int[] at(View view) {
        int[] xy = new int[2];
        // getLocationInWindow fills the array with x then y, relative to the window rather than
        // the screen.
        view.getLocationInWindow(xy);
        return xy;
    }

    /** The publish screen, opened from 慧信's more menu (发布, then 动态). */
    private static PublishActivity publishScreen(MainScreen main) {
        // Opens the 慧信 tab's more menu and picks 发布, which shows a popup of the kinds of post.
        ChatTestState.moreMenu(ChatTestState.huixin(main), "发布");
        // Robolectric records the last popup window shown in the application; that is the menu
        // just opened.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = shown(menu.getContentView(), "动态");
        // As in tapPost, the text view is climbed to the first ancestor that takes clicks.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        return ChatTestState.follow(main, PublishActivity.class);
    }

    /** Taps the screen's 发布 button and waits for the screen to close. */
    private static void publish(PublishActivity screen) {
        // Every TextView in the window whose text is exactly 发布 and that has a click listener is
        // tapped. If several match, each one is tapped.
        for (TextView t : ChatTestState.find(screen.getWindow().getDecorView(), TextView.class)) {
            if ("发布".contentEquals(t.getText()) && t.hasOnClickListeners()) {
                t.performClick();
            }
        }
        // The screen finishes itself once the post is sent; waiting for isFinishing is how publish
        // knows it is done, and the test fails if that never happens.
        assertTrue(AppTestState.waitFor(screen::isFinishing));
    }

    /** The home page of the author (one who is not live) of the circle's post that shows the text, opened from its picture. */
    private static HuixinPersonalScreen authorsPage(MainScreen main, String text) {
        View circle = circle(main);
        assertTrue(AppTestState.waitFor(() -> isShown(circle, text)));
        View row = shown(circle, text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        // Tapping the row's picture, not the row, is what leads to the author's page; the row
        // itself opens the post's detail.
        row.findViewById(R.id.icon).performClick();
        return ChatTestState.follow(main, HuixinPersonalScreen.class);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object of, String name) throws Exception {
        // getDeclaredField looks only at the runtime class's own fields, not inherited ones, and
        // throws NoSuchFieldException for a missing name.
        Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // The cast is unchecked, so a field of another type fails only where the caller uses the
        // result, with a ClassCastException.
        return (T) f.get(of);
    }

    /** The posts that a home page's lists hold. */
    private static boolean lists(Activity page, String text) {
        // Checks every ListView in the window and walks its adapter items rather than its laid-out
        // rows, so posts scrolled out of view still count.
        for (ListView list : ChatTestState.find(page.getWindow().getDecorView(), ListView.class)) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                // A post matches when its Summary or its Title equals the text exactly. Plain
                // posts are found by their words and articles by their title. The first match ends
                // the search.
                if (item instanceof HotGroupResultVo && (text.equals(((HotGroupResultVo) item).Summary)
                        || text.equals(((HotGroupResultVo) item).Title))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aPostWithWordsAStockAndAPictureIsListedForItsFollowersAndOnItsAuthorsPage() throws Exception {
        MainScreen main = ChatTestState.start();
        ChatTestState.signIn("lisi", "ls654321");
        // The permission is granted before the picker is used, so the screen's storage permission
        // check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PublishActivity screen = publishScreen(main);
        ((EditText) screen.findViewById(R.id.content)).setText("估值修复开始了");

        // The stock icon starts the stock search. peekNextStartedActivity keeps that intent
        // without taking it off the queue, so follow can still open the screen and the result can
        // later be routed back to this very request.
        screen.findViewById(R.id.iv_stockcode).performClick();
        Intent asked = shadowOf(screen).peekNextStartedActivity();
        SearchStockScreen search = ChatTestState.follow(screen, SearchStockScreen.class);
        ((EditText) search.findViewById(R.id.edit)).setText("601398");
        ListView found = (ListView) search.findViewById(R.id.searchstock_listview);
        // the list shows the browse history until the search's answer comes
        assertTrue(AppTestState.waitFor(() -> found.getCount() > 0 && "601398".contentEquals(((TextView) found.getAdapter()
                .getView(0, null, found).findViewById(R.id.searchListStockCode)).getText())));
        // getView inflates a fresh row for position 0; performItemClick runs the list's item
        // listener, which records the chosen stock as the search's result.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        // Robolectric does not hand a finished activity's result to its caller, so the search's
        // result code and intent are delivered to the publish screen by hand, matched to the
        // request in asked.
        shadowOf(screen).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        // A 40x30 PNG written to the app's cache stands as the picked picture; PNG is lossless, so
        // the quality of 100 has no effect.
        File picture = new File(screen.getCacheDir(), "k.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture icon starts a picker; up to 20 seconds are allowed for that start.
        screen.findViewById(R.id.iv_image_or_video).performClick();
        AppTestState.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 20000);
        // The picker's answer is given as RESULT_OK with the file's Uri as its data, as a gallery
        // app answers.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The publish form is the first fragment of the screen's support fragment manager.
        NewPublishFragment form = (NewPublishFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // The form's private selectDatas list is read through reflection and then polled; it holds
        // one entry once the picked picture is taken in.
        List<String> uploaded = field(form, "selectDatas");
        assertTrue(AppTestState.waitFor(() -> uploaded.size() == 1));
        publish(screen);

        // Signing in as the other account, which sees the first account's posts in its 圈子.
        ChatTestState.signIn("zhangsan", "zs123456");
        HuixinPersonalScreen page = authorsPage(main, "估值修复开始了");
        // The listed summary starts with the stock's name and its market-prefixed code between
        // dollar signs, followed by the typed words; 601398 becomes SH601398.
        assertTrue(AppTestState.waitFor(() -> lists(page, "$工商银行（SH601398）$估值修复开始了")));
        HotGroupResultVo post = null;
        // Scans every list and keeps the last item whose summary ends with the typed words;
        // endsWith is used because the stock tag is put before them.
        for (ListView list : ChatTestState.find(page.getWindow().getDecorView(), ListView.class)) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                post = item instanceof HotGroupResultVo && ((HotGroupResultVo) item).Summary.endsWith("估值修复开始了") ? (HotGroupResultVo) item : post;
            }
        }
        assertNotNull(post);
        assertEquals(1, post.Images.size());
        assertEquals("SH601398", post.RelatedStocks.get(0));
        // The served image address with the thumbnail suffix must answer with at least one byte,
        // since read gives -1 only at the end of an empty stream.
        assertTrue(new java.net.URL(post.Images.get(0) + "@!thumb").openStream().read() >= 0);
    }

    @Test
    public void aVideoTooShortToPostLeavesOnlyTheAddTile() throws Exception {
        MainScreen main = ChatTestState.start();
        ChatTestState.signIn("lisi", "ls654321");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PublishActivity screen = publishScreen(main);
        // a one-second video, under the two seconds that a post's video needs
        File video = new File(screen.getCacheDir(), "clip.mp4");
        // The file is empty; only its duration matters.
        assertTrue(video.createNewFile());
        // The shadow retriever reports a duration of 1000 ms for this path, so the app reads the
        // clip as one second long.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        screen.findViewById(R.id.iv_image_or_video).performClick();
        AppTestState.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 20000);
        // The video is answered to the picker's request in the same way as the picture in the post
        // test.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // the refused video is not left in the grid: only the add tile shows, for another pick
        GridView grid = (GridView) screen.findViewById(R.id.gridview);
        AppTestState.waitFor(() -> false, 300);
        // One child only: the add tile. The play and delete marks are not shown on it, so no video
        // tile remains.
        assertEquals(1, grid.getChildCount());
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.play).getVisibility());
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void anArticleTakesItsTitleAndACommentOnItIsListed() {
        MainScreen main = ChatTestState.start();
        ChatTestState.signIn("lisi", "ls654321");
        PublishActivity screen = publishScreen(main);
        // wenzhang switches the form to an article, which has a title field as well as the
        // content.
        screen.findViewById(R.id.wenzhang).performClick();
        ((EditText) screen.findViewById(R.id.title)).setText("银行板块的估值逻辑");
        ((EditText) screen.findViewById(R.id.content)).setText("低估值高股息，适合长期配置");
        publish(screen);

        ChatTestState.signIn("zhangsan", "zs123456");
        // authorsPage finds the feed row by its words, while the page's article list is then
        // matched by title.
        HuixinPersonalScreen page = authorsPage(main, "低估值高股息，适合长期配置");
        shown(page.findViewById(R.id.home_tab), "文章").performClick();
        // A one-slot array, because the lambda can't assign a local variable; each poll stores the
        // list whose first item is an ArticleVo.ResultBean with the typed title.
        ListView[] articles = new ListView[1];
        assertTrue(AppTestState.waitFor(() -> {
            for (ListView list : ChatTestState.find(page.getWindow().getDecorView(), ListView.class)) {
                if (list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof ArticleVo.ResultBean
                        && "银行板块的估值逻辑".equals(((ArticleVo.ResultBean) list.getAdapter().getItem(0)).Title)) {
                    articles[0] = list;
                }
            }
            return articles[0] != null;
        }));
        // getView builds a fresh row for the first article; its click listener opens the article's
        // detail, and the same row is tapped again later to reopen it.
        View row = articles[0].getAdapter().getView(0, null, articles[0]);
        row.performClick();
        NewsDetailActivity detail = ChatTestState.follow(page, NewsDetailActivity.class);

        detail.findViewById(R.id.writeComment).performClick();
        ((EditText) detail.findViewById(R.id.write_comment_edt)).setText("讲得透彻");
        detail.findViewById(R.id.write_comment_btn).performClick();
        ListView comments = (ListView) detail.findViewById(R.id.commentlist);
        assertTrue(AppTestState.waitFor(() -> {
            comments.setSelection(comments.getCount() - 1);
            return isShown(comments, "讲得透彻");
        }));
        // the server keeps it: the article's detail opened again lists it
        ChatTestState.close(detail);
        // The same row is tapped again to open a new detail, whose comments are loaded again.
        row.performClick();
        NewsDetailActivity again = ChatTestState.follow(page, NewsDetailActivity.class);
        ListView listed = (ListView) again.findViewById(R.id.commentlist);
        assertTrue(AppTestState.waitFor(() -> {
            listed.setSelection(listed.getCount() - 1);
            return isShown(listed, "讲得透彻");
        }));
    }

    @Test
    public void unfollowingAndFollowingChangeTheButtonAndTheCounts() {
        MainScreen main = ChatTestState.start();
        ChatTestState.signIn("zhangsan", "zs123456");
        HuixinPersonalScreen page = authorsPage(main, "科技板块回调，继续观望");
        TextView button = (TextView) page.findViewById(R.id.tv_attention_type);
        TextView fans = (TextView) page.findViewById(R.id.tv_fans);
        // 互相关注 with one fan is the starting state: the two accounts follow each other.
        assertTrue(AppTestState.waitFor(() -> "互相关注".contentEquals(button.getText()) && "1".contentEquals(fans.getText())));
        // The edit-profile entry is hidden on another user's page.
        assertEquals(View.GONE, page.findViewById(R.id.tv_edit_info).getVisibility());
        // The follow button's colour while followed, kept for comparison after unfollowing.
        int followed = ground(page);
        // 互相关注's grey words read on their ground
        assertTrue(ColorUtils.calculateContrast(button.getCurrentTextColor(), followed) >= 4.5);

        // 取消 in the confirm first: still followed
        for (int id : new int[] {R.id.cancel, R.id.confirm}) {
            page.findViewById(R.id.tv_attention_bg).performClick();
            AppTestState.waitFor(() -> false, 300);
            View tapped = null;
            // Of the fragments, the last shown BaseDialog supplies the button; if none is shown,
            // tapped stays null and the click throws.
            for (android.app.Fragment f : page.getFragmentManager().getFragments()) {
                tapped = f instanceof BaseDialog && f.getView() != null && f.getView().isShown() ? f.getView().findViewById(id) : tapped;
            }
            tapped.performClick();
            // Runs the main looper's queued work, so the tap's effects land before the button text
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            // After cancel the button must still read 互相关注; after confirm this check passes either
            // way, and the next wait checks the change.
            assertTrue(id == R.id.confirm || "互相关注".contentEquals(button.getText()));
        }
        assertTrue(AppTestState.waitFor(() -> !"互相关注".contentEquals(button.getText()) && "0".contentEquals(fans.getText())));
        // 关注's white words on a ground of their own, dark enough to read them
        assertNotEquals(followed, ground(page));
        // A luminance under 0.3 marks a dark ground under white text.
        assertTrue(android.graphics.Color.luminance(ground(page)) < 0.3f);

        // Following again needs no confirm: one tap brings back 互相关注 and one fan.
        page.findViewById(R.id.tv_attention_bg).performClick();
        assertTrue(AppTestState.waitFor(() -> "互相关注".contentEquals(button.getText()) && "1".contentEquals(fans.getText())));
    }

    /** The colour of the home page's follow button. */
    private static int ground(Activity page) {
        // The button's background must be a GradientDrawable; its fill colour comes as a
        // ColorStateList, whose default colour is taken.
        return ((android.graphics.drawable.GradientDrawable) page.findViewById(R.id.tv_attention_bg).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void aLiveAuthorsPictureOpensHisLiveRoom() {
        MainScreen main = ChatTestState.start();
        ChatTestState.signIn("lisi", "ls654321");
        View circle = circle(main);
        assertTrue(AppTestState.waitFor(() -> isShown(circle, "今天加仓了银行股")));
        // his posts show him live
        assertTrue(AppTestState.waitFor(() -> ChatTestState.find(circle, View.class).stream()
                .anyMatch(v -> v.getId() == R.id.name_zhibo && v.isShown())));
        View row = shown(circle, "今天加仓了银行股");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        // For a live author, the same picture tap that opens a home page in authorsPage starts
        // LiveActivity instead.
        row.findViewById(R.id.icon).performClick();
        LiveActivity room = ChatTestState.follow(main, LiveActivity.class);
        assertTrue(AppTestState.waitFor(() -> isShown(room.getWindow().getDecorView(), "盘中直播：热点追踪")));
    }

    @Test
    public void theFollowedAuthorShowsInTheStripAndAsFollowedInTheContentSearch() {
        MainScreen main = ChatTestState.start();
        ChatTestState.signIn("lisi", "ls654321");
        View circle = circle(main);
        // the strip above the posts: zhangsan, whom lisi follows, by his picture and name, then 关注更多
        View[] strip = new View[1];
        assertTrue(AppTestState.waitFor(() -> {
            // Each poll looks up the shown recyclerview of the feed again, since the strip may be
            // built after the first checks.
            strip[0] = ChatTestState.find(circle, View.class).stream().filter(v -> v.getId() == R.id.recyclerview && v.isShown())
                    .findFirst().orElse(null);
            // The shown texts are read in view-tree order and compared as a whole list: exactly
            // the followed user's name, then 关注更多.
            return strip[0] != null && ChatTestState.find(strip[0], TextView.class).stream().filter(t -> t.isShown())
                    .map(t -> t.getText().toString()).collect(Collectors.toList()).equals(Arrays.asList("张三", "关注更多"));
        }));
        // Two shown icons: one for the followed user and one for 关注更多.
        assertEquals(2, ChatTestState.find(strip[0], View.class).stream().filter(v -> v.getId() == R.id.icon && v.isShown()).count());
        assertTrue(AppTestState.waitFor(() -> ChatTestState.find(strip[0], ImageView.class).stream()
                .filter(v -> v.getId() == R.id.icon && v.isShown()).allMatch(v -> v.getDrawable() != null)));
        // 搜内容 lists his post without 关注
        main.getMainContainer().getMBottomLayout().getButtons()[0].performClick();
        AppTestState.waitFor(() -> false, 500);
        main.findViewById(R.id.searchBtn).performClick();
        SearchStockScreen search = ChatTestState.follow(main, SearchStockScreen.class);
        ChatTestState.shown(search.findViewById(R.id.radioGroup), "搜内容").performClick();
        // The content list exists only once 搜内容 is chosen, so its presence is awaited before
        // typing.
        AppTestState.waitFor(() -> search.findViewById(R.id.listView) != null);
        ((EditText) search.findViewById(R.id.searchEdit)).setText("银行");
        View found = search.findViewById(R.id.listView);
        assertTrue(AppTestState.waitFor(() -> isShown(found, "今天加仓了银行股")));
        View row = shown(found, "今天加仓了银行股");
        // Climbs until the direct child of the list, which is the whole result row.
        while (row.getParent() != found) {
            row = (View) row.getParent();
        }
        // ll_guan_zhu holds the follow button; it is gone because the author is already followed.
        assertEquals(View.GONE, row.findViewById(R.id.ll_guan_zhu).getVisibility());
    }

    @Test
    public void aLikeOfAPostCounts() {
        MainScreen main = ChatTestState.start();
        ChatTestState.signIn("zhangsan", "zs123456");
        View circle = circle(main);
        assertTrue(AppTestState.waitFor(() -> isShown(circle, "科技板块回调，继续观望")));
        View row = shown(circle, "科技板块回调，继续观望");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        // a plain post's row (hot_friend_one) shows its words in its content view
        assertEquals("科技板块回调，继续观望", ((TextView) row.findViewById(R.id.content)).getText().toString());
        TextView likes = (TextView) row.findViewById(R.id.tv_zan);
        // With no likes the label reads 点赞; after the tap on ll_zan it reads the count, 1.
        assertEquals("点赞", likes.getText().toString());
        row.findViewById(R.id.ll_zan).performClick();
        assertTrue(AppTestState.waitFor(() -> "1".contentEquals(likes.getText())));
        // the service keeps it: the post's detail shows it liked
        row.performClick();
        NewsDetailActivity detail = ChatTestState.follow(main, NewsDetailActivity.class);
        // zanImg being selected in the detail shows the like was read back from the service, not
        // only kept by the row.
        assertTrue(AppTestState.waitFor(() -> detail.findViewById(R.id.zanImg).isSelected()));
    }

    @Test
    public void aPageSharedToTheCircleIsListedForTheSharersFollowers() {
        MainScreen main = ChatTestState.start();
        ChatTestState.signIn("zhangsan", "zs123456");
        tapPost(circle(main), "科技板块回调，继续观望");
        NewsDetailActivity detail = ChatTestState.follow(main, NewsDetailActivity.class);
        detail.findViewById(R.id.shareBtn).performClick();
        // The share sheet is a fragment tagged share; its dialog holds the entry that shares into
        // 慧信's circle.
        AppTestState.waitFor(() -> detail.getFragmentManager().findFragmentByTag("share") != null);
        ((android.app.DialogFragment) detail.getFragmentManager().findFragmentByTag("share")).getDialog()
                .findViewById(R.id.shareHuixinPYQ).performClick();
        ShareHuiXinPengYouQuanActivity share = ChatTestState.follow(detail, ShareHuiXinPengYouQuanActivity.class);
        ((EditText) share.findViewById(R.id.share_text)).setText("这篇说得在理");
        share.findViewById(R.id.send).performClick();
        assertTrue(AppTestState.waitFor(share::isFinishing));
        // Both screens are closed before switching accounts, leaving only the main screen.
        ChatTestState.close(share);
        ChatTestState.close(detail);

        // The other account follows the sharer, so the shared text appears in its feed.
        ChatTestState.signIn("lisi", "ls654321");
        View circle = circle(main);
        assertTrue(AppTestState.waitFor(() -> isShown(circle, "这篇说得在理")));
    }

    /** The user's own home page, opened from 我的 (个人中心's 我的主页). */
    private static HuixinPersonalScreen ownPage(MainScreen main) {
        // the header takes one tap in two seconds (of the looper's clock)
        shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
        // messageView on the main screen opens the personal centre.
        main.findViewById(R.id.messageView).performClick();
        PersonalScreenActivity centre = ChatTestState.follow(main, PersonalScreenActivity.class);
        // the screen takes one tap a second
        AppTestState.waitFor(() -> false, 1000);
        centre.findViewById(R.id.rl_my_home).performClick();
        return ChatTestState.follow(centre, HuixinPersonalScreen.class);
    }

    /** The row of the page's post that shows the text, once it is shown. */
    private static View ownRow(Activity page, String text) {
        // The whole window is searched, since the page's posts may be in any of its lists.
        assertTrue(AppTestState.waitFor(() -> isShown(page.getWindow().getDecorView(), text)));
        View row = shown(page.getWindow().getDecorView(), text);
        // findViewById also matches the view itself and its descendants, so the first ancestor
        // that contains an action icon is taken as the post's row.
        while (row.findViewById(R.id.iv_action) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the item of the post's action menu. */
    private static void postMenu(Activity page, String text, String item) {
        ownRow(page, text).findViewById(R.id.iv_action).performClick();
        // The action icon shows a popup; its item is found by its text in the last popup window
        // shown.
        shown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item).performClick();
    }

    @Test
    public void aPostOnTheOwnHomePageIsPinnedAndDeleted() {
        MainScreen main = ChatTestState.start();
        ChatTestState.signIn("zhangsan", "zs123456");
        HuixinPersonalScreen page = ownPage(main);
        // 取消 only closes the menu
        postMenu(page, "今天加仓了银行股", "取消");
        AppTestState.waitFor(() -> false, 500);
        // lists reads the adapter, so this checks that cancel removed nothing.
        assertTrue(lists(page, "今天加仓了银行股"));
        postMenu(page, "今天加仓了银行股", "置顶");
        // The row is found again in each poll, because the list may rebuild its rows after
        // pinning.
        assertTrue(AppTestState.waitFor(() -> ownRow(page, "今天加仓了银行股").findViewById(R.id.top_status).isShown()));
        // the service keeps it: the page opened again shows it pinned
        ChatTestState.close(page);
        HuixinPersonalScreen again = ownPage(main);
        assertTrue(AppTestState.waitFor(() -> ownRow(again, "今天加仓了银行股").findViewById(R.id.top_status).isShown()));
        postMenu(again, "今天加仓了银行股", "删除");
        // The other post must still be listed, so the check shows one deleted post, not an empty
        // page.
        assertTrue(AppTestState.waitFor(() -> !lists(again, "今天加仓了银行股") && lists(again, "新能源车销量超预期")));
    }

    /** The text of the page that the home page's tap of the view opens in the browser. */
    private static String pageOf(HuixinPersonalScreen page, int view) throws Exception {
        // The tap starts a browser screen whose nexturl extra is the page's address;
        // getNextStartedActivity takes that intent off the queue.
        page.findViewById(view).performClick();
        Intent browser = shadowOf(page).getNextStartedActivity();
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(browser.getStringExtra("nexturl")).openStream(), "UTF-8")) {
            // The \A delimiter makes the whole stream one token, so next returns the full body; an
            // empty body throws NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void theHomePageOpensItsFansFollowsAndGrade() throws Exception {
        MainScreen main = ChatTestState.start();
        ChatTestState.signIn("zhangsan", "zs123456");
        HuixinPersonalScreen page = authorsPage(main, "科技板块回调，继续观望");
        TextView button = (TextView) page.findViewById(R.id.tv_attention_type);
        assertTrue(AppTestState.waitFor(() -> "互相关注".contentEquals(button.getText())));
        // 取消 in the unfollow dialog keeps him followed
        page.findViewById(R.id.tv_attention_bg).performClick();
        AppTestState.waitFor(() -> false, 300);
        for (android.app.Fragment f : page.getFragmentManager().getFragments()) {
            if (f instanceof BaseDialog && f.getView() != null) {
                f.getView().findViewById(R.id.cancel).performClick();
            }
        }
        // The fans and follows pages each list the followed user's name as a list item, and the
        // grade page states level 2.
        assertTrue(pageOf(page, R.id.ll_fans).contains("<li>张三</li>"));
        assertTrue(pageOf(page, R.id.ll_follow).contains("<li>张三</li>"));
        assertTrue(pageOf(page, R.id.grade_ll).contains("等级 2"));
    }

    /** 我的主页: 动态 lists the posts with no empty state above them (a user with none sees it); 模拟组合 lists the user's portfolios and opens one's holdings; 个股点评 lists his stock comments. */
    @Test
    public void theOwnHomePageListsPostsPortfoliosAndStockComments() throws Exception {
        MainScreen main = ChatTestState.start();
        ChatTestState.signIn("zhangsan", "zs123456");
        HuixinPersonalScreen page = ownPage(main);
        View root = page.getWindow().getDecorView();
        assertTrue(AppTestState.waitFor(() -> lists(page, "今天加仓了银行股")));
        // Climbs from a post's text to the first ancestor holding the empty-state group, the 动态
        // section.
        View dynamics = shown(root, "今天加仓了银行股");
        while (dynamics.findViewById(R.id.empty_rl) == null) {
            dynamics = (View) dynamics.getParent();
        }
        // Neither the empty-state picture nor its button shows while posts are listed.
        assertTrue(!dynamics.findViewById(R.id.iv_empty).isShown() && !dynamics.findViewById(R.id.btn_empty).isShown());
        shown(root, "模拟组合").performClick();
        // Waits for a portfolio's name, its return and a 审核中 status to show.
        assertTrue(AppTestState.waitFor(() -> isShown(root, "银行红利") && isShown(root, "12.31%") && isShown(root, "审核中")));
        // 模拟组合 tapped again: the same two portfolios
        shown(root, "模拟组合").performClick();
        AppTestState.waitFor(() -> false, 500);
        View portfolio = shown(root, "银行红利");
        // Climbs from the portfolio's name to the ListView that holds the portfolios.
        while (!(portfolio instanceof ListView)) {
            portfolio = (View) portfolio.getParent();
        }
        ListView combos = (ListView) portfolio;
        assertEquals(2, combos.getCount());
        // Tapping the first portfolio opens a browser page whose holdings table row gives the
        // stock, 10000 shares and two prices.
        combos.performItemClick(combos.getChildAt(0), 0, 0);
        Intent browser = shadowOf(page).getNextStartedActivity();
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(browser.getStringExtra("nexturl")).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("工商银行（SH601398）</td><td>10000</td><td>5.40</td><td>6.54</td>"));
        }
        shown(root, "个股点评").performClick();
        assertTrue(AppTestState.waitFor(() -> isShown(root, "银行股估值低，分红稳定，适合长期持有") && isShown(root, "工商银行 (SH601398)")));
        // the comment's blue stock link opens the stock's chart
        shown(root, "工商银行 (SH601398)").performClick();
        StockChartScreen chart = ChatTestState.follow(page, StockChartScreen.class);
        assertTrue(AppTestState.waitFor(() -> isShown(chart.getWindow().getDecorView(), "工商银行")));
        ChatTestState.close(chart);
        // a user with no posts sees the empty state in 动态
        ChatTestState.close(page);
        // A third account, signed in after the page is closed, has no posts, so its 动态 shows the
        // empty-state words.
        ChatTestState.signIn("wangwu", "ww112233");
        HuixinPersonalScreen empty = ownPage(main);
        assertTrue(AppTestState.waitFor(() -> isShown(empty.getWindow().getDecorView(), "您还没有发布任何动态哦")));
    }
}
