/*
 * Add-friend screen with several entry points (search, the personal code page, a face-to-face
 * group, a QR scanner, a browser link and a shareable command) and a list of up to five
 * recommended people. init sets the layout, then initView binds the views and connects the adapter
 * to recommendList, and initData attaches the click handlers and sends the recommendation request.
 * handleResponse parses the JSON reply into recommendList, shows or hides that block, then asks
 * GroupSetManager for each person's grade and stores a star value per account in GroupGradeManager
 * before refreshing the list. All taps go through onClick, where several entries check the login
 * state first.
 */
package com.android.dazhihui.ui.huixinhome.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.CommandManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.richscan.ScanQRCodeLoginActivity;
import com.android.dazhihui.ui.model.stock.SearchFriendRecommendAdapter;
import com.android.dazhihui.ui.model.stock.SearchHuiSouPersonVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.FriendRecommendListActivity;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.SearchHuiXinHomeScreen;
import com.android.dazhihui.ui.widget.BBSRealNameDialog;
import com.android.dazhihui.ui.widget.MessageDialog;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StringUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.bean.GroupMemberLevelBean;

import java.util.ArrayList;
import java.util.List;

public class HuixinAddFriendActivity extends BaseActivity implements View.OnClickListener{
    private String TAG = "HuixinAddFriendActivity";
    private View mDzhHeader;
    private TextView title;
    private ImageView iv_back;
    private View titleBack;

    private View search;
    private TextView account;
    private View account_ll;
    private View recommend_more;
    private View recommend_layout;
    private NoScrollListView recommend_list_view;

    private SearchFriendRecommendAdapter mRecommendAdapter;
    /**
     * The same list instance is handed to the adapter in initView, and handleResponse refills it
     * in place rather than replacing it, so the adapter always reads the current contents.
     */
    private ArrayList<SearchHuiSouPersonVo.ResultBean> recommendList = new ArrayList<>();
    /**
     * Kept so that handleResponse can recognise this request's reply by identity.
     */
    private HttpRequest2 mRecommendRequest;

    private View wdewm;
    private View face_to_face;
    private View sys;
    private View sjlxr;
    private View command_ll;
    private GroupSetManager groupSetManager;

    @Override
    protected void init(Bundle savedInstanceState) {
        // initView must run before initData, because initData sets text and listeners on the views
        // that initView binds.
        setContentView(R.layout.huixin_add_friend_activity);

        initView();
        initData();
    }

    private void initView(){
        mDzhHeader = (View) findViewById(R.id.title_layout);
        titleBack = (View) findViewById(R.id.title_back);
        title = (TextView) findViewById(R.id.title_str);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        search = (View) findViewById(R.id.search);
        account = (TextView) findViewById(R.id.account);

        wdewm = (View) findViewById(R.id.wdewm);
        face_to_face = (View) findViewById(R.id.face_to_face);
        sys = (View) findViewById(R.id.sys);
        sjlxr = (View) findViewById(R.id.sjlxr);

        account_ll = (View) findViewById(R.id.account_ll);
        command_ll = (View) findViewById(R.id.command_ll);

        recommend_layout = (View) findViewById(R.id.search_recommend_layout);
        recommend_more = findViewById(R.id.recommend_more);
        recommend_more.setOnClickListener(this);
        recommend_list_view = (NoScrollListView) findViewById(R.id.recommand_listview);
        mRecommendAdapter = new SearchFriendRecommendAdapter(HuixinAddFriendActivity.this, recommendList);
        recommend_list_view.setAdapter(mRecommendAdapter);
        recommend_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // When logged in, the tapped person's home page opens by IM id. Otherwise the
                // login screen opens, and the tapped item is not remembered.
                if (UserManager.getInstance().isLogin()) {
                    SearchHuiSouPersonVo.ResultBean imbean = recommendList.get(position);
                    if (imbean != null) {
                        HuixinPersonalHomePageActivity.startActivity(HuixinAddFriendActivity.this, imbean.getIm_id(), 3);
                    }
                } else {
                    Intent intent = new Intent(HuixinAddFriendActivity.this, LoginMainScreen.class);
                    startActivity(intent);
                }
            }
        });
        // recommendList is still empty when initView runs, so this hides the block until a
        // response fills it.
        if (recommendList.size() > 0) {
            recommend_layout.setVisibility(View.VISIBLE);
        } else {
            recommend_layout.setVisibility(View.GONE);
        }

        // This instance is used only for the grade request in handleResponse.
        groupSetManager = new GroupSetManager(null);
    }

    private void initData(){
        title.setText("添加好友");
        titleBack.setOnClickListener(this);
        account.setText(UserManager.getInstance().getUserName());

        search.setOnClickListener(this);
        wdewm.setOnClickListener(this);
        face_to_face.setOnClickListener(this);
        sys.setOnClickListener(this);
        sjlxr.setOnClickListener(this);

        account_ll.setOnClickListener(this);
        command_ll.setOnClickListener(this);

        // The token is URL-encoded and filled into the format placeholder of friendRecommendUrl;
        // "&size=5" is appended before formatting, so the request asks for five entries.
        String userToken = UserManager.getInstance().getToken();
        String requestUrl = String.format(NetworkConfig.friendRecommendUrl +
                "&size=5", StringUtils.encodeUrlParameter(userToken));
        mRecommendRequest = new HttpRequest2();
        mRecommendRequest.setUrl(requestUrl);
        // The listener is registered before sending so that the reply reaches handleResponse.
        registRequestListener(mRecommendRequest);
        sendRequest(mRecommendRequest);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Replies to any other request are ignored here.
        if (request == mRecommendRequest) {
            try {
                // The raw bytes are decoded with the platform default charset. A failed cast or
                // malformed JSON throws before the clear below, so the earlier list is kept and
                // the error is only printed.
                String result = new String(((RawResponse) response).getData());
                Log.d(TAG, "mRecommendRequest result = " + result);
                Gson gson = new Gson();
                SearchHuiSouPersonVo resposne = gson.fromJson(result, SearchHuiSouPersonVo.class);
                // The list is cleared only after parsing succeeds. A null response or a null
                // result leaves the list empty, which hides the block.
                recommendList.clear();
                if (resposne != null && resposne.getResult() != null) {
                    recommendList.addAll(resposne.getResult());
                }
                if (recommendList.size() > 0) {
                    recommend_layout.setVisibility(View.VISIBLE);
                    List<String> list = new ArrayList<>();
                    // IM ids are collected in list order, and the same list is passed as both
                    // arguments of requestMembersGrade.
                    for (int i = 0; i < recommendList.size(); i++) {
                        list.add(recommendList.get(i).getIm_id());
                    }
                    groupSetManager.requestMembersGrade(list, list, new GroupSetManager.MembersGradeCallBackListener() {
                        @Override
                        public void handleResult(List<GroupMemberLevelBean> groupMemberLevelBeans) {
                            for (GroupMemberLevelBean bean : groupMemberLevelBeans) {
                                // star starts at 0. If bean.star does not parse, the grade is not
                                // tried and 0 is stored; an unparseable grade also leaves 0.
                                // Example: star "0" with grade "5" stores chageGrade(5), while
                                // star "x" stores 0.
                                int star = 0;
                                try {
                                    star = Integer.parseInt(bean.star);
                                    // fall back to the grade only when the star parsed as 0
                                    if (star == 0) {
                                        try {
                                            star = GroupMemberLevelBean.chageGrade(Integer.parseInt(bean.grade));
                                        } catch (Exception es) {
                                        }
                                    }
                                } catch (Exception ex) {
                                }
                                // A value is stored for every returned account, including 0,
                                // before the adapter is refreshed.
                                GroupGradeManager.getInstanse().addStar(bean.accid, star);
                            }
                            if (mRecommendAdapter != null) {
                                mRecommendAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    recommend_layout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates to the base class only; the recommendation block keeps its current state.
     */
    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
    }

    @Override
    public void netException(Request2 request, Exception exception) {
        super.netException(request, exception);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Dispatches on the clicked view's id; ids that are not listed do nothing beyond the
        // tracking call.
        switch (v.getId()) {
            case R.id.recommend_more:
                startActivity(new Intent(HuixinAddFriendActivity.this, FriendRecommendListActivity.class));
                break;
            case R.id.title_back:
                finish();
                break;

            // The account row and wdewm share this path. If checkImLoginUser passes,
            // PersonalCodeActivity opens only when the IM session is logged in, and the method
            // returns either way. Otherwise it defers that step to after login.
            case R.id.account_ll:
            case R.id.wdewm:
                Functions.statisticsUserAction("", 20845);
                if(HuiXinLoginManager.getInstance().checkImLoginUser()){
                    if(HuiXinLoginManager.getInstance().isImLoggedIn()){
                        Intent intent = new Intent(HuixinAddFriendActivity.this, PersonalCodeActivity.class);
                        intent.putExtra("GroupId", HuiXinLoginManager.getInstance().getHuiXinAccount());
                        startActivity(intent);
                    }
                    return;
                }
                // afterLoginRun is a static field on LoginMainScreen, and this runnable holds a
                // reference to this activity. It opens the code page only if the user is logged in
                // when it runs.
                LoginMainScreen.afterLoginRun = new Runnable() {
                    @Override
                    public void run() {
                        if(UserManager.getInstance().isLogin()) {
                            Intent intent = new Intent(HuixinAddFriendActivity.this, PersonalCodeActivity.class);
                            intent.putExtra("GroupId", HuiXinLoginManager.getInstance().getHuiXinAccount());
                            startActivity(intent);
                        }
                    }
                };
                startActivity(new Intent(HuixinAddFriendActivity.this, LoginMainScreen.class));
                break;
            case R.id.search:

                // Opens the search screen with a searchType value of 11 passed in the bundle.
                Intent intent = new Intent();
                intent.setClass(HuixinAddFriendActivity.this, SearchHuiXinHomeScreen.class);
                Bundle bundle = new Bundle();
                bundle.putInt("searchType",11);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.command_ll:
                // Builds a JSON command from the user name and encrypts it with the command host.
                // If encryption throws, the break skips the dialog; otherwise the encrypted string
                // is wrapped as share text and shown in a MessageDialog.
                String jsonString = CommandManager.buildJsonCommand(1, UserManager.getInstance().getUserName(), "");
                String host = CommandManager.getInstance().getHost();
                String hashString = null;
                try{
                    hashString = CommandManager.encrypt(jsonString,host);
                }catch(Exception e){
                    e.printStackTrace();
                    break;
                }
                jsonString = CommandManager.buildShareText(hashString);
                MessageDialog minfo = new MessageDialog();
                minfo.setWords(jsonString);
                minfo.show(HuixinAddFriendActivity.this);
                Functions.statisticsUserAction("", 21001);
                break;

            case R.id.face_to_face:
                Functions.statisticsUserAction("", 20843);

                // A face-to-face group needs a phone number on the account; a null or empty number
                // shows the real-name dialog instead.
                if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
                    BBSRealNameDialog realNameDialog = new BBSRealNameDialog(this);
                    realNameDialog.show();
                } else {
                    FaceToFaceGroupActivity.startActivity(HuixinAddFriendActivity.this);
                }

                break;

            case R.id.sys:
                // The scanner is started with "lightOn" set to false.
                Intent intent1 = new Intent(this, ScanQRCodeLoginActivity.class);
                intent1.putExtra("lightOn", false);
                startActivity(intent1);
                break;
            case R.id.sjlxr:
                LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=268", HuixinAddFriendActivity.this, null, null);
                break;
        }

    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // A null scheme is skipped. Only BLACK and WHITE restyle the header, title and back icon,
        // and each view is null-checked, so a view that is not yet bound is left unchanged.
        if(scheme == null) return ;
        switch (scheme){
            case BLACK:
                if(mDzhHeader != null) mDzhHeader.setBackgroundResource(R.color.theme_black_header_bg);
                if(title != null) title.setTextColor(getResources().getColor(R.color.white));
                if(iv_back != null)iv_back.setImageResource(R.drawable.back_arrow_black);
                break;
            case WHITE:
                if(mDzhHeader != null)mDzhHeader.setBackgroundResource(R.drawable.bg_blue_gradient);
                if(title != null) title.setTextColor(getResources().getColor(R.color.black));
                if(iv_back != null)iv_back.setImageResource(R.drawable.back_arrow);
                break;
        }
    }

    /**
     * Convenience launcher that starts the screen from any Context with no extras.
     */
    public static void startActivity(Context context){
        Intent i = new Intent(context, HuixinAddFriendActivity.class);
        context.startActivity(i);
    }
}
