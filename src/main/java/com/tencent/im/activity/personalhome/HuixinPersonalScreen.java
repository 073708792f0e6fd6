/*
 * Opens a user's personal space: the caller packs the target account and display options into
 * Intent extras, and the screen hosts one HuixinPersonalScreenFragment. init sets the layout,
 * copies the extras into a PersonalInfo through parseArgs and only then builds or reuses the
 * fragment, which receives those values. The screen also forwards two calls to the fragment:
 * hiding the recharge web view, and showing the charge-success web view when a result with request
 * code 17 comes back OK.
 */
package com.tencent.im.activity.personalhome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.statusbar.core.ImmersionBarBuilder;
import com.tencent.im.fragment.HuixinPersonalScreenFragment;
import com.tencent.im.model.UserCustomInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 用户空间
 */

public class HuixinPersonalScreen extends BaseActivity {
    /**
     * Either reused from the fragment manager or created in initView; hideRechargeWebView and
     * onActivityResult call it without a null check.
     */
    HuixinPersonalScreenFragment fragment;
    LinearLayout container;
    GroupSetManager groupSetManager;
    /**
     * Created with the activity and filled by parseArgs; initView passes its fields to the
     * fragment.
     */
    private HuixinPersonalScreen.PersonalInfo info  = new HuixinPersonalScreen.PersonalInfo();
    /**
     * The annotation is source-retained, so it only lets lint check that int arguments are TabId
     * constants; nothing is kept at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            TabId.UNKNOWN,
            TabId.GROUP,
            TabId.FRIEND,
            TabId.ARTICLE,
            TabId.TC_VIDEO,
            TabId.BBS_TALK,
            TabId.LIVE_REPLAY,
            TabId.MOCK_TRADING,
            TabId.OFFICIAL,
            TabId.PLATE_NEWS,
            TabId.STOCK_NEWS,
    })
    public @interface TabIdValue {
    }

    public interface TabId {
        /**
         * -1 is also the default parseArgs uses when no destTabId extra is present.
         */
        int UNKNOWN = -1;
        int GROUP = 100;
        int FRIEND = 101;
        int ARTICLE = 102;
        int TC_VIDEO = 103;
        int BBS_TALK = 104;
        int LIVE_REPLAY = 105;
        int MOCK_TRADING = 106;
        int OFFICIAL = 107;

        /**
         * The news tabs use a separate range starting at 1000, apart from the 100-series profile
         * tabs.
         */
        int PLATE_NEWS = 1000;
        int STOCK_NEWS = 1001;
    }
    /**
     * @param context
     * @param accid
     * @param source        来源
     * @param srcGroupId    群聊天界面 传Id
     * @param menutype
     * @param isMyRobot     是不是自己的机器人
     * @param accountType   账户类别
     */
    public static void startActivity(@NonNull Context context,
                                     @NonNull String accid,
                                     int source,
                                     @Nullable String srcGroupId,
                                     @Nullable String menutype,
                                     boolean isMyRobot,
                                     @CheckUserAccountUtil.AccountTypeValue int accountType,
                                     @TabIdValue int destTabId,
                                     String nickname,
                                     String sex,
                                     @CheckUserAccountUtil.NewsTypeValue int newstype){
        // Each extra key here must match the key parseArgs reads; note that the newstype extra is
        // read back into info.newsType.
        Intent intent = new Intent(context, HuixinPersonalScreen.class);
        //key 值都会在 PersonalInfo 类中
        intent.putExtra("accid", accid);
        intent.putExtra("source", source);
        // A null group id is still stored under the key, so hasExtra in parseArgs returns true and
        // srcGroupId is set to null.
        intent.putExtra("source_groupId",srcGroupId);
        intent.putExtra("menutype", menutype);
        intent.putExtra("isMyRobot", isMyRobot);
        intent.putExtra("accountType", accountType);
        intent.putExtra("destTabId", destTabId);
        intent.putExtra("nickname",nickname);
        intent.putExtra("sex",sex);
        intent.putExtra("newstype", newstype);
        context.startActivity(intent);
    }
    public static void startActivityForResult(@NonNull Activity context,
                                              @NonNull String accid){
        // Passes only the account id, so every other PersonalInfo field takes the parseArgs
        // defaults.
        Intent intent = new Intent(context, HuixinPersonalScreen.class);
        intent.putExtra("accid", accid);
        // Launches with request code 16; onActivityResult here acts only on code 17, so a result
        // for 16 goes only to the superclass.
        context.startActivityForResult(intent, 16);
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.personnal_home_fragment);
        // Must come before initView, because the fragment is built from the fields parseArgs
        // fills.
        parseArgs();
        initView();

        Functions.statisticsUserAction(info.accid, 20732);
    }

    private void initView() {
        container = (LinearLayout) findViewById(R.id.homecontainer);
        // If the container already holds the fragment, as after the activity is recreated, it is
        // reused so a second copy is not added.
        if (getSupportFragmentManager().findFragmentById(container.getId()) instanceof HuixinPersonalScreenFragment) {
            fragment = (HuixinPersonalScreenFragment) getSupportFragmentManager().findFragmentById(container.getId());
            return;
        }
        fragment = HuixinPersonalScreenFragment.newInstance(info.accid,
                info.source,
                info.srcGroupId,
                info.menutype + "",
                info.isMyRobot,
                info.accountType,
                info.destTabId,
                info.nickname,
                info.sex,
                info.newsType);
        // commitAllowingStateLoss lets the transaction go through even if state has already been
        // saved, at the cost of possibly losing it on restore.
        getSupportFragmentManager().beginTransaction()
                .add(container.getId(), fragment)
                .commitAllowingStateLoss();
    }

    public void hideRechargeWebView() {
        fragment.hideRechargeWebView();
    }

    /**
     * config info
     */
    public static class PersonalInfo{
        public String imgUrl;
        public String sex;
        public String description;
        /**
         * -1 matches IPersonalInfoView.AttentionType.UNKNOWN, meaning the follow state has not
         * been set yet.
         */
        public int attentionType = -1;
        public List<LeftMenuConfigVo.PersonalItem> list;

        public String roomid;
        public String dzhAccount;

        public String autoreply;

        public UserCustomInfo userCustomInfo;

        public String accid;
        public int source;  //来源
        @CheckUserAccountUtil.AccountTypeValue
        public int accountType; //账户类别
        public String srcGroupId;//群聊天界面 传Id

        //robot info
        public boolean isMyRobot; // 是否是自己的机器人
        public int menutype;
        @TabIdValue
        public int destTabId;

        public String nickname;
        @CheckUserAccountUtil.NewsTypeValue
        public int newsType;
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
    }

    private void parseArgs() {
        Intent intent = getIntent();
        info.accid = intent.getStringExtra("accid");
        // Defaults used when an extra is missing: source 0, accountType 0, destTabId -1 and
        // newsType 0.
        info.source = intent.getIntExtra("source", 0);
        String menutype = intent.getStringExtra("menutype");
        info.accountType = intent.getIntExtra("accountType", 0);
        info.destTabId = intent.getIntExtra("destTabId", -1);
        info.nickname = intent.getStringExtra("nickname");
        info.newsType = intent.getIntExtra("newstype", 0);
        info.sex = intent.getStringExtra("sex");
        // menutype arrives as a string; a value that is not a number is printed and leaves
        // info.menutype at 0.
        if (!TextUtils.isEmpty(menutype)) {
            try {
                info.menutype = Integer.parseInt(menutype);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (intent.hasExtra("source_groupId")) {
            info.srcGroupId = intent.getStringExtra("source_groupId");
        }

        // Null or empty becomes "", so later code that reads accid never sees null.
        if (TextUtils.isEmpty(info.accid)) {
            info.accid = "";
        }
        info.isMyRobot = getIntent().getBooleanExtra("isMyRobot", false);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBarBuilder.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 17 with RESULT_OK triggers the charge-success web view.
        if (resultCode == RESULT_OK && requestCode == 17){
            fragment.showChargeSuccessWebView();
        }
    }
}
