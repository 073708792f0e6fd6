/*
 * Hosts the contacts screen. It inflates the layout, builds the header through the TitleCreator
 * callback and wires the search bar to global search. It then adds a child IMContactsFragment and
 * gives it two customizations: fixed function rows (FuncItem) and robot rows (RobotItem), each
 * with its own view holder and click handler. The static fields mActivity and fragment are how the
 * static nested classes reach the host activity and the child fragment, so both must be set, in
 * onActivityCreated, before any row is built or clicked. The VERIFY and VERIFY_TEAM rows load
 * pending friend or group requests through presenters, show at most two of them, and adjust the
 * shown count from local broadcasts.
 */
package com.tencent.im.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.huixinhome.ContactRedManager;
import com.android.dazhihui.ui.huixinhome.screen.HuixinAddFriendActivity;
import com.android.dazhihui.ui.huixinhome.screen.OfficialAccountsActivity;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.FriendApplicationActivity;
import com.tencent.im.activity.FriendshipManageMessageActivity;
import com.tencent.im.activity.GroupshipManageMessageActivity;
import com.tencent.im.activity.HuixinFriendGroupActivity;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.activity.IMBlackListActivity;
import com.tencent.im.activity.IMGlobalSearchActivity;
import com.tencent.im.activity.IMTeamListActivity;
import com.tencent.im.activity.PhoneContactActivity;
import com.tencent.im.activity.PhoneContactProvider;
import com.tencent.im.adapter.FriendManageMessageAdapter;
import com.tencent.im.adapter.GroupManageMessageAdapter;
import com.tencent.im.adapter.IMContactDataAdapter;
import com.tencent.im.contact.ContactsCustomization;
import com.tencent.im.contact.RobotsCustomization;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.model.AbsContactItem;
import com.tencent.im.model.RobotData;
import com.tencent.im.model.SourceInfo;
import com.tencent.im.model.SystemUserVo;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.im.viewholder.AbsContactViewHolder;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.ext.group.TIMGroupPendencyHandledStatus;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.group.TIMGroupPendencyOperationType;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;
import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;
import com.tencent.qcloud.timchat.model.FriendFuture;
import com.tencent.qcloud.timchat.model.GroupFuture;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the header's TitleCreator, so HuiXinHeader.create calls back createTitleObj to fill the
 * title. Also acts as the click listener for the search entry row.
 */
public class IMContactListParentFragment extends BaseFragment implements  View.OnClickListener,HuiXinHeader.TitleCreator {

    /**
     * Log tag used by the nested holder's unread-count logging.
     */
    private final static String TAG = "IMContactListParentFragment";
    /**
     * Static, so the static helpers and the static nested item classes can start activities
     * without a fragment instance. It holds whichever activity the most recently created instance
     * was attached to.
     */
    private static BaseActivity mActivity;
    private List<TIMGroupPendencyItem> message;
    private HuiXinHeader mHuiXinHeader;
    private FrameLayout mFragmentContainer;

    /**
     * The child list fragment, kept static because the static nested view holders call
     * setUpdateRobot, getActivity and getContext on it. Each call to addContactFragment overwrites
     * it, so every holder uses the latest child.
     */
    private static IMContactsFragment fragment;

    private RelativeLayout mRlSearch;
    private EditText mEtSearch;
    private  LinearLayout mLlSearch1;



    /**
     * Sets screenBase to the contacts-home screen id that the BaseFragment machinery reads for
     * this screen.
     */
    public IMContactListParentFragment(){
        super();
        this.screenBase = AppSettings2.ScreenId.SCREEN_TXL_HOME;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.yixin_contact_list_fragment, container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters. mActivity must be set before any row or title click can reach the
        // static helpers. initView needs the view from onCreateView. addContactFragment needs the
        // fragment_container inside that view.
        mActivity = ((BaseActivity) getActivity());
        initView();
        addContactFragment();


    }

    private void initView() {
        // The header id comes from a separate resource package. create() calls back createTitleObj
        // on this fragment, because this is passed as the TitleCreator.
        mHuiXinHeader = (HuiXinHeader)findView(com.ralviro.sdk.R.id.header);
        mHuiXinHeader.create(getContext(),this);

        mRlSearch = (RelativeLayout)findView(R.id.rl_search);
        mEtSearch = (EditText)findView(R.id.et_search);
        mLlSearch1 = (LinearLayout)findView(R.id.ll_search_1);
        // Only the outer search row listens for clicks. The EditText and RelativeLayout are bound
        // but given no listener here, so a tap opens IMGlobalSearchActivity rather than typing in
        // place.
        mLlSearch1.setOnClickListener(this);

    }
    private void addContactFragment() {
        // A new child fragment is created and stored in the static field before the customizations
        // are attached, so holders created later find it through that field.
        fragment = new IMContactsFragment();
        final BaseActivity activity = ((BaseActivity) getActivity());
        // commitAllowingStateLoss does not throw if the host state is already saved, but the
        // transaction may then be dropped. The commit is scheduled rather than run at once, so the
        // two setters below are in place before the child's own lifecycle callbacks run.
        getChildFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "dzh:IMContactListParentFragment")
                    .commitAllowingStateLoss();
        // Supplies the fixed function rows and their holder class. Clicks on those rows are routed
        // to FuncItem.handle with the host activity as the context.
        fragment.setContactsCustomization(new ContactsCustomization() {
                @Override
                public Class<? extends AbsContactViewHolder<? extends AbsContactItem>> onGetFuncViewHolderClass() {
                    return FuncItem.FuncViewHolder.class;
                }

                @Override
                public List<AbsContactItem> onGetFuncItems() {
                    return FuncItem.provide();
                }

                @Override
                public void onFuncItemClick(AbsContactItem item) {
                    FuncItem.handle(getActivity(),IMContactListParentFragment.this,item);
                }

        });
        // The child passes its robot list in. RobotItem.provide turns it into rows, including a
        // placeholder or a trailing add row, and clicks go to RobotItem.handle.
        fragment.setRobotsCustomization(new RobotsCustomization() {
            @Override
            public List<AbsContactItem> onGetRobotItems(List<RobotData> robots) {
                return RobotItem.provide(robots);
            }

            @Override
            public Class<? extends AbsContactViewHolder<? extends AbsContactItem>> onGetRobotViewHolderClass() {
                return RobotItem.RobotViewHolder.class;
            }

            @Override
            public void onRobotItemClick(AbsContactItem item) {
                RobotItem.handle(getActivity(), IMContactListParentFragment.this, item);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The analytics click hook runs first, so every click is tracked whichever branch runs.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.ll_search_1) {
            // When no IM user is logged in, the search launch is stored as
            // LoginMainScreen.afterLoginRun and the login screen is opened instead. Assigning the
            // static field replaces any runnable stored by an earlier click that never completed.
            if(!HuiXinLoginManager.getInstance().checkImLoginUser()){
                LoginMainScreen.afterLoginRun = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), IMGlobalSearchActivity.class);
                        getActivity().startActivity(intent);
                    }
                };
                Intent intent1 = new Intent(getActivity(), LoginMainScreen.class);
                getActivity().startActivity(intent1);

            }else{

                // The user is already logged in, so search opens directly, with the same intent
                // the deferred runnable would build.
                Intent intent = new Intent();
                intent.setClass(getActivity(), IMGlobalSearchActivity.class);
                getActivity().startActivity(intent);


            }
        }
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObj) {
        // The header style value and the two texts drive HuiXinHeader's layout. mRightStr is the
        // right-hand action label (add friend), and mTitle is the screen title (contacts).
        titleObj.style = 16424;
        titleObj.mTitle = "通讯录";
        titleObj.mRightStr = "添加好友";

        // The header tags each child view with an int id. Tag 0 finishes the host activity. Tag 3
        // records a usage statistic and opens the add-friend screen through the static mActivity.
        // True is returned for every tag, including unhandled ones.
        titleObj.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View v) {
                int id = (int) v.getTag();
                if (id == 0) {
                    getActivity().finish();
                } else if (id == 3) {
                    Functions.statisticsUserAction("", 20846);
                    HuixinAddFriendActivity.startActivity(mActivity);
                }
                return true;
            }
        };
    }
    /**
     * Left empty: all title setup happens in createTitleObj.
     */
    @Override
    public void getTitle(HuiXinHeader titleObj) {

    }

    @Override
    public void show() {
        super.show();
    }
    @Override
    public void beforeHidden() {
        super.beforeHidden();
    }

    @Override
    public void changeLookFace(ColorScheme scheme) {
        // Only the header is re-themed here; the child list fragment is not touched by this call.
        mHuiXinHeader.changeLookFace(scheme);
    }

    /**
     * Static so that the static FuncItem.handle, and the deferred post-login runnable, can call
     * it. It always works through mActivity, not through the context passed to handle. From API 23
     * on, READ_CONTACTS is requested at runtime through BaseActivity's helper. Below that level
     * the permission is granted at install, so the contacts screen opens at once.
     */
    private static void checkPermissionToContactList(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //拒绝后弹出自定义提示框
            mActivity.requestRunPermisssion(new String[] {
                    "android.permission.READ_CONTACTS"
            }, new BaseActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent(mActivity, PhoneContactActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing PhoneContactActivity at the top
                    // of the task instead of stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mActivity.startActivity(intent);
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    // A null mActivity ends the denial path quietly instead of throwing while
                    // building the dialog.
                    if(mActivity == null){
                        return;
                    }
                    CommonUtils.showPermissionDialog(mActivity, mActivity.getString(R.string.permission_contact));
                }
            });
        }else {
            Intent intent = new Intent(mActivity, PhoneContactActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mActivity.startActivity(intent);
        }

    }



    /** 机器人项 */
    static final class RobotItem extends AbsContactItem {
        /**
         * A null robot marks the "no robots yet" placeholder. A robot with robot_bottom set marks
         * the trailing add-robot row. Any other value is a real robot.
         */
        private final RobotData robot;
        /**
         * Stored from the constructor. provide always passes 5, which matches the fixed value
         * returned by getItemType.
         */
        private final int dataItemType;
        public RobotItem(RobotData robot, int dataItemType) {
            this.robot = robot;
            this.dataItemType = dataItemType;
        }

        public RobotData getRobot() {
            return robot;
        }

        /**
         * Builds the rows. A null or empty list yields a single placeholder row with a null robot.
         * Otherwise there is one row per robot plus a synthetic bottom row. For example, two
         * robots give three rows, and only the last has isRobot_bottom true.
         */
        static List<AbsContactItem> provide( List<RobotData> mRobots) {
            List<AbsContactItem> items = new ArrayList<>();
            if(mRobots == null || mRobots.size() ==0){
                items.add(new RobotItem(null,5));
                return items;
            }
            for(int i=0;i<mRobots.size();i++){
                items.add(new RobotItem(mRobots.get(i),5));
            }
            RobotData robot = new RobotData();
            robot.setRobot_bottom(true);
            items.add(new RobotItem(robot,5));
            return items;
        }

        /**
         * Only real robot rows navigate, opening that robot's home page by accid. Placeholder and
         * bottom rows do nothing here, because their add buttons carry their own listeners set in
         * RobotViewHolder.refresh.
         */
        static void handle(Context context, IMContactListParentFragment fragment, AbsContactItem item) {

            if (item instanceof RobotItem) {
                RobotItem robotItem = (RobotItem)item;
                if(robotItem.getRobot() == null || robotItem.getRobot().isRobot_bottom()){
                }else{
                    HuixinPersonalHomePageActivity.startActivity(context,((RobotItem) item).getRobot().getAccid(),true);
                }
            }

        }

        @Override
        public String belongsGroup() {
            return null;
        }

        @Override
        public int getItemType() {
            return 5;
        }

        /**
         * One layout serves all three robot row kinds. refresh decides which child views are
         * visible and what the right-hand button does, based on the item's robot.
         */
        public static final class RobotViewHolder extends AbsContactViewHolder<RobotItem> {

            private ImageView image;
            private TextView robotName,robotLabel,robotRight;
            private TextView addRobot;
            private SystemUserVo robotVo;

            @Override
            public View inflate(LayoutInflater inflater,RobotItem item) {
                View root = inflater.inflate(R.layout.robot_contacts_item, null);
                image = (ImageView) root.findViewById(R.id.img_head);
                robotName = (TextView)root.findViewById(R.id.tv_robot_name);
                robotLabel = (TextView)root.findViewById(R.id.tv_robot_label);
                robotRight = (TextView)root.findViewById(R.id.tv_robot_right);

                addRobot = (TextView)root.findViewById(R.id.tv_add_robot);

                return root;
            }

            @Override
            public void refresh(IMContactDataAdapter callBack, int position,final RobotItem item) {
                // Placeholder row, shown when the user has no robots. The avatar, label and add
                // view are hidden. The right text becomes a bordered "go add" button that leads to
                // the market page.
                if(item.getRobot() == null) {
                    Functions.statisticsUserAction("", 20757);
                    image.setVisibility(View.GONE);
                    robotName.setVisibility(View.VISIBLE);
                    robotName.setText("还未添加任何的机器人好友");

                    robotLabel.setVisibility(View.GONE);
                    addRobot.setVisibility(View.GONE);

                    robotRight.setVisibility(View.VISIBLE);
                    // Padding values are raw pixels. getShapeDrawable takes fill colour, corner
                    // radius 10, stroke width 1 and stroke colour, giving a light-blue pill with a
                    // blue border.
                    robotRight.setPadding(25,8,25,8);
                    robotRight.setBackgroundDrawable(getShapeDrawable(Color.parseColor("#E7F3FF"),10,1,Color.parseColor("#238efa")));
                    robotRight.setTextColor(Color.parseColor("#238efa"));
                    robotRight.setText("去添加");
                    robotRight.setTextSize(15);
                    robotRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            // The child fragment's update-robot flag is set before leaving for the
                            // market page, and the same happens in every add or renew path below.
                            fragment.setUpdateRobot(true);
                            LinkageJumpUtil.gotoPageAdv(LeftMenuConfigManager.getInstace().getMarketUrl(),context,null,null);
                        }
                    });

                }else{
                    // Trailing row after a real robot list. Only the add-robot view is shown, and
                    // it opens the same market page as the placeholder button.
                    if(item.getRobot().isRobot_bottom()){
                        Functions.statisticsUserAction("", 20757);
                        image.setVisibility(View.GONE);
                        robotName.setVisibility(View.GONE);
                        robotLabel.setVisibility(View.GONE);
                        robotRight.setVisibility(View.GONE);
                        addRobot.setVisibility(View.VISIBLE);
                        addRobot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                fragment.setUpdateRobot(true);
                                LinkageJumpUtil.gotoPageAdv(LeftMenuConfigManager.getInstace().getMarketUrl(),context,null,null);
                            }
                        });
                    }else {
                        // Real robot row. The add view is hidden and the avatar, name and right
                        // text are shown, because a reused holder may have hidden them for another
                        // row kind.
                        addRobot.setVisibility(View.GONE);
                        image.setVisibility(View.VISIBLE);
                        robotName.setVisibility(View.VISIBLE);
                        robotRight.setVisibility(View.VISIBLE);
                        // Display data comes from IMMessageManager's robot cache keyed by accid.
                        // It can be null, and every read below checks for that.
                        robotVo = IMMessageManager.getInstance().getRobot(item.getRobot().getAccid());
                        // The bundled robot icon is used when there is no cached record or no icon
                        // URL. It is also passed as the loader's default image.
                        if(robotVo != null && !TextUtils.isEmpty(robotVo.getIcon())){
                            ImageLoaderManager.getInstance().displayImage(robotVo.getIcon(),image,R.drawable.icon_robot_list);
                        }else{
                            image.setImageResource(R.drawable.icon_robot_list);
                        }

                        // Falls back to the raw accid as the name when no cached name exists.
                        if(robotVo != null && !TextUtils.isEmpty(robotVo.getName())){
                            robotName.setText(robotVo.getName());
                        }else{
                            robotName.setText(item.getRobot().getAccid());
                        }

                        String labelValue = "";
                        String productId = "";
                        robotLabel.setVisibility(View.VISIBLE);
                        // An exp value of 1 selects plain grey time text with no click action. Any
                        // other value turns the right text into an orange "renew" button.
                        if(1 == item.getRobot().getExp()){
                            //体验版
                            robotRight.setPadding(0, 0, 0, 0);
                            robotRight.setBackgroundColor(context.getResources().getColor(exocr.R.color.transparent));
                            robotRight.setTextColor(Color.parseColor("#999999"));
                            robotRight.setText(item.getRobot().getTime());
                            robotRight.setTextSize(12);
                            robotRight.setClickable(false);
                        }else{
                            Functions.statisticsUserAction("", 20834);
                            robotRight.setPadding(25,8,25,8);
                            robotRight.setBackgroundDrawable(getShapeDrawable(Color.parseColor("#FFF2E4"),10,1,Color.parseColor("#ff8800")));
                            robotRight.setTextColor(Color.parseColor("#ff8800"));
                            robotRight.setText("续费");
                            robotRight.setTextSize(15);
                            // Label and product id come from the cached record, or are empty when
                            // it is missing. They are copied into finals so the click listener can
                            // use them.
                            labelValue = robotVo!= null ?robotVo.getLabel():"";
                            productId = robotVo!= null ?robotVo.getProductId():"";
                            final String label =labelValue;
                            final String  toolId =productId;
                            robotRight.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    fragment.setUpdateRobot(true);
                                    // The label maps to a type: the news/information label gives
                                    // 2, the data-analysis label gives 3, and anything else gives
                                    // 0, which means the generic market page. Product ids "5026"
                                    // and "5027" get their own URLs. Any other id uses
                                    // ROBOT_TOOL_TYPE_URL filled with the id and the type. For
                                    // example, the data-analysis label with id "6001" yields
                                    // ROBOT_TOOL_TYPE_URL formatted with ("6001", 3).
                                    int labelType = 0;
                                    if ("信息资讯类".equals(label)) {
                                        labelType = 2;
                                    } else if ("数据分析类".equals(label)) {
                                        labelType = 3;
                                    }
                                    if (labelType == 0) {
                                        LinkageJumpUtil.gotoPageAdv(LeftMenuConfigManager.getInstace().getMarketUrl(),context,null,null);
                                    } else {
                                        String url;
                                        if ("5026".equals(toolId)) {
                                            url = String.format(NetworkConfig.ROBOT_TOOL_URL, toolId);
                                        } else if ("5027".equals(toolId)) {
                                            url = LeftMenuConfigManager.getInstace().getMarketUrl();
                                        } else {
                                            url = String.format(NetworkConfig.ROBOT_TOOL_TYPE_URL, toolId, Integer.valueOf(labelType));
                                        }
                                        LinkageJumpUtil.gotoPageAdv(url,context,null,null);
                                    }
                                }
                            });
                        }
                    }
                }


            }
        }
    }

    /**
     * Function rows are fixed singletons. Both handle and the view holder tell them apart by
     * reference identity (==), not by a field.
     */
    static final class FuncItem extends AbsContactItem {
        final static FuncItem VERIFY = new FuncItem();
        final static FuncItem VERIFY_TEAM = new FuncItem();
        final static FuncItem NORMAL_TEAM = new FuncItem();
        final static FuncItem ADVANCED_TEAM = new FuncItem();
        final static FuncItem BLACK_LIST = new FuncItem();
        final static FuncItem MY_COMPUTER = new FuncItem();
        final static FuncItem MOBILE_ADDRESS = new FuncItem();
        final static FuncItem OFFICIAL_ACCOUNT = new FuncItem();
        final static FuncItem FRIEND_GROUP = new FuncItem();

        /**
         * Returns six rows in display order: phone contacts, friend verify, group verify, groups,
         * official accounts and friend groups. The list is new on each call, but the item
         * instances are the shared singletons.
         */
        static List<AbsContactItem> provide() {
            List<AbsContactItem> items = new ArrayList<>();
            items.add(MOBILE_ADDRESS);
            items.add(VERIFY);
            items.add(VERIFY_TEAM);
            items.add(ADVANCED_TEAM);
            items.add(OFFICIAL_ACCOUNT);
            items.add(FRIEND_GROUP);

            return items;
        }

        /**
         * Dispatches by identity. Every branch except BLACK_LIST first checks the IM login. When
         * the user is logged out, the branch stores its action as LoginMainScreen.afterLoginRun
         * and opens the login screen, so the action runs only after login. The statistic logged in
         * each deferred runnable matches its direct branch.
         */
        static void handle(final Context context, IMContactListParentFragment fragment, AbsContactItem item) {
            if (item == VERIFY) {
                if(!HuiXinLoginManager.getInstance().checkImLoginUser()){
                    LoginMainScreen.afterLoginRun = new Runnable() {
                        @Override
                        public void run() {
                            Functions.statisticsUserAction("",20531);
                            FriendshipManageMessageActivity.start(context);
                        }
                    };

                    context.startActivity(new Intent(context, LoginMainScreen.class));


                }else{
                    Functions.statisticsUserAction("",20531);
                    FriendshipManageMessageActivity.start(context);
                }


            } else if (item == VERIFY_TEAM) {

                if(!HuiXinLoginManager.getInstance().checkImLoginUser()){
                    LoginMainScreen.afterLoginRun = new Runnable() {
                        @Override
                        public void run() {
                            Functions.statisticsUserAction("", 20702);
                            GroupshipManageMessageActivity.start(context);
                        }
                    };

                    context.startActivity(new Intent(context, LoginMainScreen.class));

                }else{
                    Functions.statisticsUserAction("", 20702);
                    GroupshipManageMessageActivity.start(context);
                }

            } else if (item == ADVANCED_TEAM) {

                if(!HuiXinLoginManager.getInstance().checkImLoginUser()){
                    LoginMainScreen.afterLoginRun = new Runnable() {
                        @Override
                        public void run() {
                            Functions.statisticsUserAction("", 20532);
                            IMTeamListActivity.start(context, 131074);
                        }
                    };

                    context.startActivity(new Intent(context, LoginMainScreen.class));

                }else {
                    Functions.statisticsUserAction("", 20532);
                    IMTeamListActivity.start(context, 131074);
                }

            } else if (item == BLACK_LIST) {
                IMBlackListActivity.start(context);
            } else if (item == MOBILE_ADDRESS) {

                if(!HuiXinLoginManager.getInstance().checkImLoginUser()){
                    LoginMainScreen.afterLoginRun = new Runnable() {
                        @Override
                        public void run() {
                            // Phone contacts go through the permission helper, which uses the
                            // static mActivity rather than the context passed in.
                            checkPermissionToContactList();
                        }
                    };

                    context.startActivity(new Intent(context, LoginMainScreen.class));

                }else {
                    checkPermissionToContactList();
                }

            }else if (item == OFFICIAL_ACCOUNT) {
                if(!HuiXinLoginManager.getInstance().checkImLoginUser()){
                    LoginMainScreen.afterLoginRun = new Runnable() {
                        @Override
                        public void run() {
                            Functions.statisticsUserAction("",21325);
                            Intent Challenge = new Intent(context, OfficialAccountsActivity.class);
                            context.startActivity(Challenge);
                        }

                    };
                    context.startActivity(new Intent(context, LoginMainScreen.class));

                }else {
                    Functions.statisticsUserAction("",21325);
                    context.startActivity(new Intent(context, OfficialAccountsActivity.class));
                }
            }else if(item == FRIEND_GROUP){
                if(!HuiXinLoginManager.getInstance().checkImLoginUser()){
                    LoginMainScreen.afterLoginRun = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent=new Intent(context, HuixinFriendGroupActivity.class);
                            context.startActivity(intent);

                        }

                    };
                    context.startActivity(new Intent(context, LoginMainScreen.class));

                }else {
                    context.startActivity(new Intent(context, HuixinFriendGroupActivity.class));
                }
            }
        }

        @Override
        public String belongsGroup() {
            return null;
        }

        @Override
        public int getItemType() {
            // Every function row reports item type 0, whichever singleton it is.
            return 0;
        }

        /**
         * Holds the row views and the request state for one function row. For VERIFY and
         * VERIFY_TEAM it also serves as the presenter's view, so the presenters' results come back
         * to the onGet* methods below. It keeps one receiver that is registered only while the row
         * is attached.
         */
        public static final class FuncViewHolder extends AbsContactViewHolder<FuncItem> implements FriendshipMessageView ,
                GroupManageMessageView, Observer {
            private ImageView image;
            private TextView funcName,unreadNum;

            private LinearLayout layout_one_or_none;
            private LinearLayout layout_msg_more;
            private NoScrollListView listView;
            private TextView tvUnreadCount;
            private TextView tvUnreadLabel;
            private TextView joinReason;
            /**
             * Shared by the friend and group paths. Each holder uses only one path, set by
             * whichever last-message callback arrives, and the receiver decrements it but never
             * below zero.
             */
            private long unReadCount;
            /**
             * Age limit in milliseconds for friend requests. It is set only when friend requests
             * are unread; until then it is 0, and isExpiredDays then compares against the current
             * day.
             */
            private long expirationTime;
            private View dividerLine;
            /**
             * Both presenters are created with this holder as their view, so their callbacks land
             * here even for rows that never start a request.
             */
            FriendshipManagerPresenter mFriendShipManagerPresenter = new FriendshipManagerPresenter(this);

            GroupManagerPresenter mGroupManagerPresenter = new GroupManagerPresenter(this);

            private FriendManageMessageAdapter friendAdapter;
            private GroupManageMessageAdapter groupAdapter;

            private List<FutureInfo> accList  = new ArrayList<>();
            private List<FutureInfo> imList = new ArrayList<>();
            /**
             * Backing lists handed to the adapters at inflate time. They are cleared, refilled and
             * pruned in place rather than replaced.
             */
            private ArrayList<FriendFuture> friendFutures = new ArrayList<>();
            private ArrayList<GroupFuture> groupFutures = new ArrayList<>();
            private View topLine;

            public class FutureInfo {
                public String nick;
                public String identifier;
            }

            /**
             * True only for the VERIFY row. It gates the friend badge update so other rows never
             * write to ContactRedManager.
             */
            private boolean isFriendVerify; //是否为好友验证消息

            /**
             * Built from the static child fragment at holder construction time, so holders must be
             * created only after addContactFragment has set that field.
             */
            private GroupSetManager mGroupSetManager = new GroupSetManager(fragment.getActivity());


            @Override
            public View inflate(LayoutInflater inflater, FuncItem item) {
                View root = null;
                // MOBILE_ADDRESS inflates its own layout and binds no fields. VERIFY and
                // VERIFY_TEAM share one layout with an embedded unread list. All other rows use
                // the generic item layout with a name and a badge.
                if (item == MOBILE_ADDRESS) {
                    root = inflater.inflate(R.layout.mobile_address_layout, null);
                }else if (item == VERIFY) {
                    root = inflater.inflate(R.layout.func_friend_verify_item, null);
                    image = (ImageView) root.findViewById(R.id.img_head);
                    funcName = (TextView) root.findViewById(R.id.tv_func_name);
                    isFriendVerify = true;


                    layout_one_or_none = (LinearLayout)root.findViewById(R.id.layout_one_or_none);
                    dividerLine = root.findViewById(R.id.dividerLine);

                    topLine = root.findViewById(R.id.topLine);
                    topLine.setVisibility(View.GONE);

                    layout_msg_more = (LinearLayout)root.findViewById(R.id.layout_msg_more);
                    //跳转过去显示未读消息
                    layout_msg_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            FriendshipManageMessageActivity.start(fragment.getContext());
                        }
                    });
                    //创建列表
                    listView = (NoScrollListView) root.findViewById(R.id.lv_msg_unread);
                    friendAdapter = new FriendManageMessageAdapter(fragment.getActivity(), R.layout.message_system_notification_view_item, friendFutures);
                    listView.setAdapter(friendAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                            //这里展示好友验证的具体页面
                            if (position >= friendFutures.size()){
                                return;
                            }
                            FriendFuture pendencyItem = friendFutures.get(position);
                            // Opens the detail for this pending request, passing the item along
                            // with its name and identifier.
                            FriendApplicationActivity.startActivity(fragment.getActivity(),
                                    pendencyItem,
                                    pendencyItem.getName(),
                                    pendencyItem.getIdentify(),
                                    pendencyItem.getIdentify(),
                                    0);

                        }
                    });
                    //显示未读信息个数
                    tvUnreadLabel = (TextView)root.findViewById(R.id.tv_msg_unread_label);
                    tvUnreadLabel.setText("新的朋友");
                    tvUnreadCount = (TextView)root.findViewById(R.id.tv_msg_unread_count);
                    // Starts the asynchronous unread lookup, whose result arrives in
                    // onGetFriendshipLastMessage. When no one is logged in, the badge is cleared
                    // at once instead of waiting.
                    mFriendShipManagerPresenter.getFriendshipLastMessage();
                    if(!HuiXinLoginManager.getInstance().checkImLoginUser()){
                        updateFriendUnreadNum(0);
                    }

                    // A stored count of new phone-contact users above zero is reset through
                    // PhoneContactProvider when this row is built.
                    if (AppPreferences.getInstance().getInt("new_user_count", "newUserCount", 0) > 0){
                        PhoneContactProvider.getInstance().resetNewUserNum();
                    }

                    IntentFilter filter = new IntentFilter();
                    filter.addAction("REFRESH_FRIENDSHIP_MESSAGE");
                    // Registered while a VERIFY row is in the window, and listens only for the
                    // friendship refresh action.
                    root.addOnAttachStateChangeListener(receiverWhileAttached(filter));

                }else if (item == VERIFY_TEAM) {
                    root = inflater.inflate(R.layout.func_friend_verify_item, null);
                    image = (ImageView) root.findViewById(R.id.img_head);
                    funcName = (TextView) root.findViewById(R.id.tv_func_name);
                    isFriendVerify = false;


                    layout_one_or_none = (LinearLayout)root.findViewById(R.id.layout_one_or_none);
                    dividerLine = root.findViewById(R.id.dividerLine);

                    topLine = root.findViewById(R.id.topLine);
                    topLine.setVisibility(View.VISIBLE);

                    layout_msg_more = (LinearLayout)root.findViewById(R.id.layout_msg_more);
                    //跳转过去显示未读消息
                    layout_msg_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            GroupshipManageMessageActivity.start(fragment.getContext());
                        }
                    });
                    //创建列表
                    listView = (NoScrollListView) root.findViewById(R.id.lv_msg_unread);
                    // Same pattern as the friend row, but group entries get no item click handler;
                    // taps on "more" open the group message screen.
                    groupAdapter = new GroupManageMessageAdapter(fragment.getActivity(), R.layout.message_system_notification_view_item, groupFutures);
                    listView.setAdapter(groupAdapter);

                    //显示未读信息个数
                    tvUnreadLabel = (TextView)root.findViewById(R.id.tv_msg_unread_label);
                    tvUnreadLabel.setText("群验证消息");
                    tvUnreadCount = (TextView)root.findViewById(R.id.tv_msg_unread_count);
                    // Starts the asynchronous group lookup, whose result comes back in
                    // onGetGroupManageLastMessage. When no one is logged in, updateGroupUnreadNum
                    // runs with zero immediately.
                    mGroupManagerPresenter.getGroupManageLastMessage();
                    if(!HuiXinLoginManager.getInstance().checkImLoginUser()){
                        updateGroupUnreadNum(0);
                    }
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("REFRESH_GROUPSHIP_MESSAGE");
                    // Registered while a VERIFY_TEAM row is in the window, and listens only for the
                    // group refresh action.
                    root.addOnAttachStateChangeListener(receiverWhileAttached(filter));
                }else {
                    root = inflater.inflate(R.layout.func_contacts_item, null);
                    image = (ImageView) root.findViewById(R.id.img_head);
                    funcName = (TextView) root.findViewById(R.id.tv_func_name);
                    unreadNum = (TextView)root.findViewById(R.id.tab_new_msg_label);


                }

                return root;
            }


            @Override
            public void refresh(IMContactDataAdapter contactAdapter, int position, final FuncItem item) {
                // Registering as an observer has no visible effect on the row, because update()
                // below is empty. Text and icon are set on each refresh.
                if (item == VERIFY) {
                    FriendshipEvent.getInstance().addObserver(this);
                    funcName.setText("新的朋友");
                    image.setImageResource(R.drawable.icon_verify_remind);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                } else if (item == VERIFY_TEAM) {
                    GroupEvent.getInstance().addObserver(this);
                    funcName.setText("群验证消息");
                    image.setImageResource(R.drawable.icon_verify_remind_group);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                } else if (item == ADVANCED_TEAM) {
                    funcName.setText("群组");
                    image.setImageResource(R.drawable.ic_advanced_team);
                } else if (item == BLACK_LIST) {
                    funcName.setText("黑名单");
                    image.setImageResource(R.drawable.ic_black_list);
                }else if (item == OFFICIAL_ACCOUNT){
                    funcName.setText("智慧号");
                    image.setImageResource(R.drawable.ic_gzh_list);
                }else if (item == FRIEND_GROUP){
                    funcName.setText("好友分组");
                    image.setImageResource(R.drawable.ic_friend_group);
                }

                // Rows with their own layouts are excluded: the verify rows have no unreadNum
                // view, and MOBILE_ADDRESS binds none of these fields. For all generic rows the
                // badge is hidden.
                if (item != VERIFY && item != VERIFY_TEAM && item != MOBILE_ADDRESS) {
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    unreadNum.setVisibility(View.GONE);
                }
            }

            /**
             * Registers the receiver while the row is attached, and unregisters it when the row
             * leaves the window.
             */
            private View.OnAttachStateChangeListener receiverWhileAttached(final IntentFilter filter) {
                // A single receiver instance per holder is registered on attach and unregistered
                // on detach. This keeps the two calls paired as long as attach and detach
                // alternate.
                return new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        context.registerReceiver(receiver, filter);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        context.unregisterReceiver(receiver);
                    }
                };
            }

            /**
             * For the friend action, the shown count drops by one (for example "3" becomes "2"),
             * and the first request whose identifier matches the accept, delete or refuse extra is
             * removed. For the group action, the matching entry is found by group id and from-user
             * and marked handled. Extras are checked in a fixed order, and only the first present
             * one is used.
             */
            private BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("REFRESH_FRIENDSHIP_MESSAGE")) {
                        //数量-1
                        if (unReadCount > 0){
                            unReadCount--;
                            tvUnreadCount.setText(unReadCount + "条申请");
                        }
                        //根据是否有列表展示什么页面
                        if (intent.hasExtra("accept_identify")) {
                            for (FriendFuture future:friendFutures ) {
                                if (future.getIdentify().equals(intent.getStringExtra("accept_identify"))) {
                                    deleteFriendShip(future);
                                    return;
                                }
                            }
                        } else if(intent.hasExtra("delete_identify")){
                            for (FriendFuture future:friendFutures ) {
                                if (future.getIdentify().equals(intent.getStringExtra("delete_identify"))) {
                                    deleteFriendShip(future);
                                    return;
                                }
                            }
                        } else if(intent.hasExtra("refuse_identify")){
                            for (FriendFuture future:friendFutures ) {
                                if (future.getIdentify().equals(intent.getStringExtra("refuse_identify"))) {
                                    deleteFriendShip(future);
                                    return;
                                }
                            }
                        }
                    } else if (intent.getAction().equals("REFRESH_GROUPSHIP_MESSAGE")) {
                        //数量-1
                        if (unReadCount > 0){
                            unReadCount--;
                            tvUnreadCount.setText(unReadCount + "条申请");
                        }
                        //根据是否有列表展示什么页面
                        if (intent.hasExtra("accept_identify")) {
                            // The group extras carry a serialized TIMGroupPendencyItem rather than
                            // a string, and matching uses two of its fields.
                            TIMGroupPendencyItem item = (TIMGroupPendencyItem) intent.getSerializableExtra("accept_identify");
                            for (GroupFuture future : groupFutures) {
                                if (future.getFutureItem().getGroupId().equals(item.getGroupId())
                                        && future.getFutureItem().getFromUser().equals(item.getFromUser())) {
                                    updateGroupShip(future,true);
                                    return;    //处理完之后不用继续遍历
                                }
                            }
                        } else if(intent.hasExtra("refuse_identify")){
                            TIMGroupPendencyItem item = (TIMGroupPendencyItem) intent.getSerializableExtra("refuse_identify");
                            for (GroupFuture future : groupFutures) {
                                if (future.getFutureItem().getGroupId().equals(item.getGroupId())
                                        && future.getFutureItem().getFromUser().equals(item.getFromUser())) {
                                    updateGroupShip(future,false);
                                    return;  //处理完之后不用继续遍历
                                }
                            }
                        }
                    }
                }
            };

            @SuppressLint("LongLogTag")
            private void updateFriendUnreadNum(long unreadCount) {
                // Only the VERIFY holder pushes its count to ContactRedManager.
                if (isFriendVerify) {
                    Log.d(TAG, "updateFriendUnreadNum unreadCount = " + unreadCount);
                    ContactRedManager.getInstance().setFriendUnreadNum(unreadCount);
                }
            }

            @SuppressLint("LongLogTag")
            private void updateGroupUnreadNum(long unreadCount) {
                // The group holder is recognised by its name text. That text is set in refresh, so
                // a call made from inflate before the first refresh sees the layout's own text.
                if (funcName.getText().toString().equals("群验证消息")) {
                    Log.d(TAG, "updateGroupUnreadNum unreadCount = " + unreadCount);
                    ContactRedManager.getInstance().setGroupUnreadNum(unreadCount);
                }
            }

            @Override
            public void update(Observable observable, Object data) {
            }

            /**
             * Collects the identifiers of the visible friend requests and asks for their source
             * details. A reply code of "0" means success. Each JSON object becomes a SourceInfo
             * with source, teamid, teamname, account and the capitalised "Grade" key, and the list
             * goes to the friend adapter. Non-object entries are skipped, and a parse failure is
             * only printed.
             */
            private void getSourceInfo(final List<FriendFuture> succFriends) {


                List<String> identifierList = new ArrayList<String>();

                for (FriendFuture future : succFriends) {
                    identifierList.add(future.getIdentify());
                }

                mGroupSetManager.getFriendSourceRequest(identifierList, new GroupSetManager.HandleCallBack() {
                    @Override
                    public void handleResult(String code, String message) {

                        if ("0" .equals(code)) {
                            JSONArray jsonArray;
                            try {
                                jsonArray = new JSONArray(message);
                                List<SourceInfo> infoList = new ArrayList<SourceInfo>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.optJSONObject(i);
                                    if (object != null) {
                                        SourceInfo info = new SourceInfo();
                                        info.source = object.optInt("source");
                                        info.teamid = object.optString("teamid");
                                        info.teamname = object.optString("teamname");
                                        info.account = object.optString("account");
                                        info.grade = object.optInt("Grade");
                                        infoList.add(info);
                                    }
                                }
                                friendAdapter.updateSourceInfo(infoList);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else{
                            Log.d("IMContactListParent", "code = " + code);
                        }

                    }
                });
            }

            /**
             * Sends one account/group-id pair per visible group request. The reply is parsed the
             * same way as the friend version and handed to the group adapter.
             */
            private void getGroupSourceInfo(final List<GroupFuture> groupFutures) {

                List<SourceInfo> infoList = new ArrayList<SourceInfo>();

                for (GroupFuture future : groupFutures) {
                    SourceInfo info = new SourceInfo();
                    info.account = future.getFutureItem().getFromUser();
                    info.teamid = future.getFutureItem().getGroupId();
                    infoList.add(info);
                }


                mGroupSetManager.getTeamSourceRequest(infoList, new GroupSetManager.HandleCallBack() {
                    @Override
                    public void handleResult(String code, String message) {
                        if ("0" .equals(code)) {
                            JSONArray jsonArray;
                            try {
                                jsonArray = new JSONArray(message);
                                List<SourceInfo> infoList = new ArrayList<SourceInfo>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.optJSONObject(i);
                                    if (object != null) {
                                        SourceInfo info = new SourceInfo();
                                        info.teamid = object.optString("teamid");
                                        info.teamname = object.optString("teamname");
                                        info.source = object.optInt("source");
                                        info.account = object.optString("account");
                                        info.grade = object.optInt("Grade");
                                        infoList.add(info);
                                    }
                                }
                                groupAdapter.updateSourceInfo(infoList);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else {
                            Log.d("IMContactListParent", "code = " + code);
                        }
                    }
                });
            }

            /**
             * The age limit is days converted to milliseconds with long factors. For example, 7
             * days gives 7·3600·24·1000 = 604,800,000, and 30 days gives 2,592,000,000, which
             * would overflow an int. At most two requests are fetched: an unread count of 5
             * fetches 2, and a count of 1 fetches 1. Messages are marked read up to the last
             * item's add time, and the badge is cleared in both branches.
             */
            @Override
            public void onGetFriendshipLastMessage(TIMFriendPendencyItem respone, long unreadCount) {
                //获得未读的个数

                this.unReadCount = unreadCount;
                //根据未读获得信息并且显示
                if (unreadCount > 0){
                    expirationTime = LeftMenuConfigManager.getInstace().getFriendTimeDay() * 3600L * 24L * 1000L;
                    if (unreadCount > 2){
                        mFriendShipManagerPresenter.getFriendshipMessage(2, true);
                    }else {
                        mFriendShipManagerPresenter.getFriendshipMessage((int) unreadCount, true);
                    }

                    layout_one_or_none.setVisibility(View.GONE);
                    dividerLine.setVisibility(View.GONE);
                    layout_msg_more.setVisibility(View.VISIBLE);
                    tvUnreadCount.setText(this.unReadCount + "条申请");
                    mFriendShipManagerPresenter.readFriendshipMessage(respone.getAddTime());

                } else {
                    displayUnreadNone();
                }
                updateFriendUnreadNum(0);

            }

            /**
             * Rebuilds the list, dropping requests older than the age limit, so it can end up
             * empty even when the count is positive. The adapter and the source lookup run only
             * while the stored count is positive.
             */
            @Override
            public void onGetFriendshipMessage(List<TIMFriendPendencyItem> pendencyItems, long suc) {
                friendFutures.clear();

                for (TIMFriendPendencyItem item:pendencyItems){

                    if (!isExpiredDays(item.getAddTime())) {
                        friendFutures.add(new FriendFuture(item));
                    }

                }

                if (unReadCount > 0){
                    friendAdapter.notifyDataSetChanged();
                    getSourceInfo(friendFutures);
                } else {
                    displayUnreadNone();
                }
            }

            /**
             * Mirrors the friend path without the age filter. Up to two items are fetched, and
             * everything is marked read as of now. The timestamp is converted from milliseconds to
             * seconds, for example 1,700,000,000,123 ms becomes 1,700,000,000.
             */
            @Override
            public void onGetGroupManageLastMessage(TIMGroupPendencyItem respone, long unReadCount) {
                //获得未读的个数
                this.unReadCount = unReadCount;
                //根据未读获得信息并且显示
                if (unReadCount > 0){

                    if (unReadCount > 2){
                        mGroupManagerPresenter.getGroupManageMessage(2, false);
                    }else {
                        mGroupManagerPresenter.getGroupManageMessage((int) unReadCount, false);
                    }


                    layout_one_or_none.setVisibility(View.GONE);
                    dividerLine.setVisibility(View.GONE);
                    layout_msg_more.setVisibility(View.VISIBLE);
                    tvUnreadCount.setText(this.unReadCount + "条申请");
                    mGroupManagerPresenter.readGroupManageMessage(Calendar.getInstance().getTimeInMillis() / 1000, new TIMCallBack() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Log.d("IMContactListParent", "code = " + errorCode + " error = " + errorMsg);
                        }

                        @Override
                        public void onSuccess() {
                            Log.d("IMContactListParent", "read all message succeed");
                        }
                    });

                } else {
                    displayUnreadNone();
                }
                updateGroupUnreadNum(0);

            }

            /**
             * Group items are not age-filtered. The adapter and the source lookup are refreshed
             * only when at least one item arrived; an empty result leaves the current list display
             * unchanged.
             */
            @Override
            public void onGetGroupManageMessage(List<TIMGroupPendencyItem> pendencyItems) {

                groupFutures.clear();
                for (TIMGroupPendencyItem item:pendencyItems){
                    groupFutures.add(new GroupFuture(item));
                }

                if (groupFutures.size() > 0){
                    groupAdapter.notifyDataSetChanged();
                    getGroupSourceInfo(groupFutures);
                }
            }

            /**
             * Switches back to the single-row view with its divider and hides the unread list and
             * the "more" entry.
             */
            private void displayUnreadNone() {
                layout_one_or_none.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
                layout_msg_more.setVisibility(View.GONE);

            }

            /**
             * Compares calendar days, not exact times. The add time in seconds is turned into a
             * Date, and the cutoff is now minus expirationTime. A request counts as expired when
             * the cutoff's year, then month, then day of month is later. With a cutoff on day 3 of
             * a month, a request added on day 2 of that month gives a day difference of 1 and is
             * expired, while one added on day 3 gives 0 and is kept. These Date getters use the
             * default time zone.
             */
            private boolean isExpiredDays(long addTime){
                Date now = new Date(addTime * 1000);
                Date expiredDays = new Date( new Date().getTime() - expirationTime);
                int year = expiredDays.getYear() - now.getYear();
                int month = expiredDays.getMonth() - now.getMonth();
                int date = expiredDays.getDate() - now.getDate();

                if (year > 0){
                    return true;
                }else if (year == 0){
                    if (month > 0){
                        return true;
                    }else if (month == 0){
                        if (date > 0){
                            return true;
                        }
                    }
                }

                return false;
            }

            /**
             * Removes the handled request. An emptied list switches to the single-row view;
             * otherwise the adapter redraws the rest.
             */
            private void deleteFriendShip(FriendFuture future){
                if (friendFutures.contains(future))
                    friendFutures.remove(future);
                if (friendFutures.size() == 0)
                    displayUnreadNone();
                else
                    friendAdapter.notifyDataSetChanged();


            }

            /**
             * Marks the entry handled locally instead of removing it. Only an accept also sets the
             * ACCEPT operation, and a refusal changes only the status. The method is called only
             * with an entry found in groupFutures, so that list is non-empty here and the adapter
             * is notified.
             */
            private void updateGroupShip(GroupFuture future, boolean accept){
                future.setType(TIMGroupPendencyHandledStatus.HANDLED_BY_SELF);
                if (accept) {
                    future.setLocalOperationType(TIMGroupPendencyOperationType.ACCEPT);
                }
                if (groupFutures.size() == 0)
                    displayUnreadNone();
                else
                    groupAdapter.notifyDataSetChanged();
            }


        }
    }

    /**
     * 创建带圆角和描边的矩形背景drawable
     * @param bkgColor 背景颜色
     * @param cornerRadius 圆角尺寸
     * @param strokeWidth 描边宽度
     * @param strokeColor 描边颜色
     */
    public static Drawable getShapeDrawable(int bkgColor,int cornerRadius,int strokeWidth,int strokeColor){
        // Corner radius and stroke width are in pixels, as GradientDrawable takes them. For
        // example, (fill, 10, 1, stroke) gives a 1px border on a rectangle with 10px rounded
        // corners.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(bkgColor); //设置背景色
        gd.setCornerRadius(cornerRadius); //设置圆角
        gd.setStroke(strokeWidth, strokeColor); //设置描边色
        gd.setShape(GradientDrawable.RECTANGLE);
        return gd;
    }
}
