package com.tencent.im;

import static com.tencent.im.ChatTestState.follow;
import static com.tencent.im.ChatTestState.huixin;
import static com.tencent.im.ChatTestState.isShown;
import static com.tencent.im.ChatTestState.signIn;
import static com.tencent.im.ChatTestState.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.push.DzhMarketCloudPushManager;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.ReMenTabFragment;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.drararix.StepCountManager;
import com.tencent.im.activity.HuixinSportSettingActivity;
import com.tencent.im.activity.IMP2PMessageActivity;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.welnonia.activity.ChatActivity;
import com.welnonia.utils.VoiceRecorder;
import com.welnonia.widget.BirdHelpDialog;
import com.welnonia.widget.TagFlowLayout;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import server.push.Bird;

/**
 * The chats with the services' accounts, from the README's start: the expert chat that the 分销 page of 功能
 * leads back to while the user's service runs, which shows the conversation and takes a question; and the
 * chat with the sport account of the 慧信 list, which counts the device's steps and posts them.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpertAndSportChatTest {

    private MainScreen main;
    private ServiceController<DzhService> service;

    @Before
    public void start() throws Exception {
        main = ChatTestState.start();
        Bird.reset();
        AppTestState.clearInstance(StepCountManager.class, "instance");
    }

    @After
    public void end() {
        if (service != null) {
            DzhMarketCloudPushManager.getInstance().stop();
            service.destroy();
        }
        AppTestState.clearInstance(StepCountManager.class, "instance");
        ChatTestState.end();
    }

    /** The 分销 page's link back to the user's running chat with the expert, shown once the push socket is up. */
    private View backToChat() throws Exception {
        // the service that the launcher starts, which keeps the push socket that the expert chat goes over
        service = Robolectric.buildService(DzhService.class).create();
        signIn("zhangsan", "zs123456");
        Field socket = DzhMarketCloudPushManager.class.getDeclaredField("mWebSocket");
        socket.setAccessible(true);
        assertTrue(AppTestState.waitFor(() -> {
            try {
                return socket.get(DzhMarketCloudPushManager.getInstance()) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        main.getMainContainer().getMBottomLayout().getButtons()[2].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReMenTabFragment functions = (ReMenTabFragment) main.getMainContainer().getCurrentFragment();
        MyViewPager pager = (MyViewPager) functions.getView().findViewById(R.id.remen_pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if ("分销".equals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i, false);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Fragment distribute = ((ReMenTabFragment.PageAdapter) pager.getAdapter()).getCurrentFrament();
        View back = distribute.getView().findViewById(R.id.tv_back_to_chat);
        // the user's running service with the expert is offered on the page's first show
        assertTrue(AppTestState.waitFor(back::isShown));
        back.performClick();
        return back;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theExpertChatShowsTheConversationAndTakesAQuestion() throws Exception {
        View back = backToChat();
        ChatActivity chat = follow(main, ChatActivity.class);
        View root = chat.getWindow().getDecorView();
        assertTrue(AppTestState.waitFor(() -> isShown(root, "您好，我是王老师")));
        assertEquals("王老师", ((TextView) chat.findViewById(R.id.txt_title)).getText().toString());
        // 订阅's white words on a ground dark enough to read them, another than 已订阅's
        TextView subscribe = (TextView) chat.findViewById(R.id.tv_subscribe);
        int ground = ((android.graphics.drawable.GradientDrawable) subscribe.getBackground()).getColor().getDefaultColor();
        assertTrue("订阅".contentEquals(subscribe.getText()) && android.graphics.Color.luminance(ground) < 0.3f);
        assertNotEquals(((android.graphics.drawable.GradientDrawable) chat.getDrawable(R.drawable.bird_subscribe_background_gray)).getColor().getDefaultColor(), ground);
        // 订阅 tapped twice: the expert subscribed, 已订阅 shown
        subscribe.performClick();
        subscribe.performClick();
        assertTrue(AppTestState.waitFor(() -> "已订阅".contentEquals(subscribe.getText())));
        // the expert's picture beside his greeting
        ImageView expert = (ImageView) ((DzhRefreshListView) chat.findViewById(R.id.drlv_list)).getRefreshableView().findViewById(R.id.rriv_userhead);
        assertTrue(AppTestState.waitFor(() -> expert.getDrawable() instanceof BitmapDrawable && (((BitmapDrawable) expert.getDrawable()).getBitmap()
                .getPixel(((BitmapDrawable) expert.getDrawable()).getBitmap().getWidth() / 2, ((BitmapDrawable) expert.getDrawable()).getBitmap().getHeight() / 2)
                & 0xFFE0E0E0) == 0xFFE0C080));
        // the empty input shows no 发送, and each tool of the bar says what it is
        assertFalse(chat.findViewById(R.id.btn_send_message).isShown());
        for (String word : new String[] {"语音", "股票", "礼物", "语音转文字", "帮助"}) {
            assertTrue(word, isShown(root, word));
        }
        // the voice panel, opened by mistake, shows its tip over its button, and 返回 closes it
        chat.findViewById(R.id.iv_voice_to_word_expert).performClick();
        assertTrue(AppTestState.waitFor(() -> isShown(root, "按住下方按钮说话，松开后转为文字")));
        // a press whose listening does not start says so, and so does the next press a while after
        View speakButton = chat.findViewById(R.id.press_to_speak_bt);
        for (int press = 0; press < 2; press++) {
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            ShadowToast.reset();
            speakButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            speakButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
            android.widget.Toast said = ShadowToast.getLatestToast();
            assertEquals("语音功能启动失败，请松开重新按下", said == null ? null
                    : ((TextView) ((android.view.ViewGroup) said.getView()).getChildAt(0)).getText().toString());
        }
        chat.findViewById(R.id.press_to_speak_back).performClick();
        assertFalse(chat.findViewById(R.id.press_to_speak_layout).isShown());
        // the gift panel holds the served gifts, and the help icon opens the sheet of the served questions
        chat.findViewById(R.id.iv_gift).performClick();
        assertTrue(AppTestState.waitFor(() -> isShown(root, "鲜花") && isShown(root, "1金币")));
        chat.findViewById(R.id.iv_gift).performClick();
        chat.findViewById(R.id.iv_help).performClick();
        assertTrue(AppTestState.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BirdHelpDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        TagFlowLayout questions = (TagFlowLayout) ShadowDialog.getLatestDialog().findViewById(R.id.tfl_your_help);
        assertTrue(AppTestState.waitFor(() -> questions.getChildCount() == 6));
        assertEquals("600519贵州茅台还能持有吗？", ((TextView) questions.getChildAt(4)).getText().toString());
        // a question tapped goes into the input, whence it is sent
        questions.getChildAt(4).performClick();
        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        assertTrue(AppTestState.waitFor(() -> "600519贵州茅台还能持有吗？".equals(input.getText().toString())));
        // the input grows to show the whole question, beside the icons that a user taps
        assertTrue(AppTestState.waitFor(() -> input.getLineCount() > 0
                && input.getLayout().getHeight() <= input.getHeight() - input.getCompoundPaddingTop() - input.getCompoundPaddingBottom()));
        for (int icon : new int[] {R.id.iv_help, R.id.iv_optional, R.id.iv_optional_2, R.id.iv_voice_to_word_expert}) {
            assertNotNull(((ImageView) chat.findViewById(icon)).getDrawable());
        }
        // with text, 发送 shows, and the input keeps most of the bar's width
        assertTrue(chat.findViewById(R.id.btn_send_message).isShown());
        assertTrue(input.getWidth() > ((View) chat.findViewById(R.id.edittext_layout).getParent()).getWidth() / 2);
        chat.findViewById(R.id.btn_send_message).performClick();
        ListView talk = ((DzhRefreshListView) chat.findViewById(R.id.drlv_list)).getRefreshableView();
        assertTrue(AppTestState.waitFor(() -> isShown(talk, "600519贵州茅台还能持有吗？")));
        // a pasted paragraph grows the input to four lines, whose rest scrolls
        input.setText(String.join("", java.util.Collections.nCopies(16, "今天大盘放量上涨，")));
        assertTrue(AppTestState.waitFor(() -> input.getLineCount() > 4 && input.getHeight()
                < 5 * input.getLineHeight() + input.getCompoundPaddingTop() + input.getCompoundPaddingBottom()));
        input.setText("");
        // a gift chosen and sent is given to the expert, and listed as a gift row
        chat.findViewById(R.id.iv_gift).performClick();
        assertTrue(AppTestState.waitFor(() -> isShown(root, "咖啡")));
        for (GridView gifts : ChatTestState.find(root, GridView.class)) {
            if (isShown(gifts, "咖啡")) {
                tapItem(gifts, "咖啡");
            }
        }
        chat.findViewById(R.id.send_gift_btn).performClick();
        AppTestState.waitFor(() -> talk.getAdapter().getCount() == talk.getHeaderViewsCount() + 3);
        assertEquals(ShadowToast.getTextOfLatestToast(), talk.getHeaderViewsCount() + 3, talk.getAdapter().getCount());
        // its row shows the coffee's own picture
        ImageView coffee = ChatTestState.find(talk, ImageView.class).stream().filter(v -> v.getId() == R.id.iv_gift).findFirst().get();
        assertTrue(AppTestState.waitFor(() -> coffee.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) coffee.getDrawable()).getBitmap().getPixel(1, 1) == 0xFF7B554A));
        ChatTestState.close(chat);
        // the question and the gift are the service's: the chat opened again lists them after the greeting
        back.performClick();
        ChatActivity again = follow(main, ChatActivity.class);
        ListView list = ((DzhRefreshListView) again.findViewById(R.id.drlv_list)).getRefreshableView();
        assertTrue(AppTestState.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 3));
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("600519贵州茅台还能持有吗？", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
        assertNotNull(list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list).findViewById(R.id.iv_gift));
        assertEquals("已订阅", ((TextView) again.findViewById(R.id.tv_subscribe)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVoiceMessageIsUploadedAndPlayedFromTheServedAddress() throws Exception {
        View back = backToChat();
        ChatActivity chat = follow(main, ChatActivity.class);
        assertTrue(AppTestState.waitFor(() -> isShown(chat.getWindow().getDecorView(), "您好，我是王老师")));
        chat.findViewById(R.id.iv_voice_expert).performClick();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // what the microphone gives, as the recorder writes it: AMR's header and a second of frames
        byte[] clip = new byte[6 + 50 * 32];
        System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, clip, 0, 6);
        for (int i = 6; i < clip.length; i += 32) {
            clip[i] = 0x3C;
        }
        Field recorder = ChatActivity.class.getDeclaredField("voiceRecorder");
        recorder.setAccessible(true);
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        // let go at once, too short to send; then held over a second
        for (int held : new int[] {0, 1200}) {
            speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            Files.write(Paths.get(((VoiceRecorder) recorder.get(chat)).getVoiceFilePath()), clip);
            Thread.sleep(held);
            speak.dispatchTouchEvent(MotionEvent.obtain(0, held, MotionEvent.ACTION_UP, 10, 10, 0));
            AppTestState.waitFor(() -> false, 300);
        }
        // the clip is served at the address of its bytes, which the chat sends to the expert
        String address = com.android.dazhihui.network.NetworkConfig.SERVER_ROOT + "/voice_upload_url/file/"
                + com.android.dazhihui.util.CheckSumBuilder.getMD5(clip) + ".amr";
        assertTrue(AppTestState.waitFor(() -> {
            try (java.io.InputStream served = new URL(address).openStream()) {
                return java.util.Arrays.equals(clip, served.readAllBytes());
            } catch (java.io.IOException e) {
                return false;
            }
        }));
        AppTestState.waitFor(() -> false, 1000);
        ChatTestState.close(chat);
        // the chat opened again lists the clip from the service; tapped, it plays from the address that the upload answered
        back.performClick();
        ChatActivity again = follow(main, ChatActivity.class);
        ListView list = ((DzhRefreshListView) again.findViewById(R.id.drlv_list)).getRefreshableView();
        assertTrue(AppTestState.waitFor(() -> isShown(list, "1″")));
        java.util.List<org.robolectric.shadows.util.DataSource> played = new java.util.ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // the sent row shows its icon and the clip's length once
        assertEquals(1, ChatTestState.find(list, TextView.class).stream().filter(t -> t.isShown() && t.getText().toString().equals("1″")).count());
        View row = ChatTestState.shown(list, "1″");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        ImageView icon = ChatTestState.find(row, ImageView.class).stream().filter(v -> (v.getId() == R.id.iv_voice || v.getId() == R.id.iv_voice_1) && v.isShown()).findFirst().get();
        assertTrue(icon.getHeight() > 0);
        icon.performClick();
        assertEquals(java.util.Collections.singletonList(org.robolectric.shadows.util.DataSource.toDataSource(address)), played);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theExpertsVoiceShowsAtTheLeftAndPlays() throws Exception {
        // the expert's clip of three seconds, sent from his side of the service; the chat opened again lists it
        View back = backToChat();
        ChatTestState.close(follow(main, ChatActivity.class));
        String address = com.android.dazhihui.network.NetworkConfig.SERVER_ROOT + "/voice_upload_url/file/answer.amr";
        com.welnonia.bean.Conversation clip = new com.welnonia.bean.Conversation("zhangsan");
        clip.fromuser = "expert_wang";
        clip.msg = address;
        clip.msgtype = "2";
        clip.voicelt = 3;
        boolean[] sent = new boolean[1];
        com.welnonia.BirdApi.getInstance().sendConversation(clip, (result, error) -> sent[0] = true);
        assertTrue(AppTestState.waitFor(() -> sent[0]));
        back.performClick();
        ChatActivity chat = follow(main, ChatActivity.class);
        ListView list = ((DzhRefreshListView) chat.findViewById(R.id.drlv_list)).getRefreshableView();
        assertTrue(AppTestState.waitFor(() -> isShown(list, "3″")));
        View row = ChatTestState.shown(list, "3″");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        ImageView icon = ChatTestState.find(row, ImageView.class).stream().filter(v -> v.getId() == R.id.iv_voice && v.isShown()).findFirst().get();
        int[] head = new int[2], at = new int[2];
        row.findViewById(R.id.rriv_userhead).getLocationOnScreen(head);
        icon.getLocationOnScreen(at);
        assertTrue(icon.getHeight() > 0 && head[0] < at[0]);
        // while nothing answers at its address, a tap says that the clip did not play
        icon.performClick();
        assertEquals("语音播放失败", ShadowToast.getTextOfLatestToast());
        java.util.List<org.robolectric.shadows.util.DataSource> played = new java.util.ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
        icon.performClick();
        assertEquals(java.util.Collections.singletonList(org.robolectric.shadows.util.DataSource.toDataSource(address)), played);
    }

    @Test
    public void theSportAccountsChatPostsTheDaysSteps() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        // the sport account's message of the day, as its service sends it
        TIMManager.getInstance().login("hx_sport", "", null);
        TIMMessage message = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("今日运动排行已更新");
        message.addElement(text);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "zhangsan").sendMessage(message, null);
        TIMManager.getInstance().logout(null);
        signIn("zhangsan", "zs123456");
        huixin(main);
        ListView conversations = (ListView) main.findViewById(R.id.listview);
        // a system user of the server's list, though not a friend
        assertTrue(AppTestState.waitFor(() -> isShown(conversations, "慧信运动")));
        // its row shows the account's picture of the server's list
        View sportRow = ChatTestState.shown(conversations, "慧信运动");
        while (sportRow.getParent() != conversations) {
            sportRow = (View) sportRow.getParent();
        }
        assertTrue(ChatTestState.pictured(sportRow.findViewById(R.id.avatar)));
        tapItem(conversations, "慧信运动");
        IMP2PMessageActivity chat = follow(main, IMP2PMessageActivity.class);
        // in place of the input, the entry to the steps ranking; the header's right button opens the settings
        TextView rank = (TextView) chat.findViewById(R.id.tv_rank);
        assertTrue(AppTestState.waitFor(rank::isShown));
        assertEquals("步数排行榜", rank.getText().toString());
        HuiXinHeader header = ChatTestState.find(chat.getWindow().getDecorView(), HuiXinHeader.class).get(0);
        for (View button : ChatTestState.find(header, View.class)) {
            if (Integer.valueOf(HuiXinHeader.RIGHT_ID).equals(button.getTag()) && button.isShown()) {
                button.performClick();
            }
        }
        HuixinSportSettingActivity settings = follow(chat, HuixinSportSettingActivity.class);
        View page = settings.getWindow().getDecorView();
        assertTrue(isShown(page, "慧信运动") && isShown(page, "置顶聊天"));
        for (float sinceBoot : new float[] {1000, 1250}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter)
                    .setValues(new float[] {sinceBoot}).setTimestamp(System.nanoTime()).build());
        }
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MINUTES);
        // the strip of the chat opens the day's step ranking, read from the server (whose state is its own sandbox's)
        rank.performClick();
        String ranking = follow(chat, BrowserActivity.class).getIntent().getStringExtra("nexturl");
        assertTrue(AppTestState.waitFor(() -> {
            try (Scanner body = new Scanner(new URL(ranking).openStream(), StandardCharsets.UTF_8.name())) {
                return body.useDelimiter("\\A").next().contains("张三 250步");
            } catch (java.io.IOException e) {
                return false;
            }
        }));
    }
}
