/*
 * Lets the user pick one bind category for a group from six checkboxes that act as a single
 * choice, and returns that choice to the calling activity along with any picked comparison stock,
 * other stocks, fund or other-sector type. The current choice and preselected items arrive as
 * intent extras and are shown in the checkboxes and two tag flow layouts; the sector types come
 * from the message manager's cached group type list. Choosing the comparison, other-stock or fund
 * category first asks the server whether the user is certified. Picking a stock through the search
 * activity triggers a lookup of certified groups already tied to that stock. The OK button
 * validates the choice and sets the result bundle, while back and the header back button finish
 * without a result.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.huixinhome.model.DzhGroupInfo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.GroupLimitDialog;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.welnonia.widget.FlowLayout;
import com.welnonia.widget.TagAdapter;
import com.welnonia.widget.TagFlowLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.im.bean.GroupBindTypeBean;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.view.HuiXinHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联类别
 */

public class GroupRelatedCategoryActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,
        HuiXinHeader.OnChildClickedListener , HuiXinHeader.TitleCreator {

    private String TAG = "GroupRelatedCategoryActivity";
    private HuiXinHeader mHuiXinHeader;

    //是否超时标志位
    private boolean mTimeoutFlag = true;

    private LinearLayout layout_self,layout_oc;
    private RelativeLayout layout_bi,layout_fund,layout_os;
    /**
     * Each index doubles as a bind_type value: 0 none, 1 self-built, 2 comparison stock, 3 other
     * stocks, 4 other sector type, 5 fund. getSelectCategory returns the index of the checked box.
     */
    private CheckBox[] checkBoxes = new CheckBox[6];//关联类型checkbox
    private Button okButton;//确定按钮

    /**
     * Reused to launch the stock search for each add action, with searchType overwritten each
     * time; setResultData replaces it with a fresh Intent that carries the result.
     */
    private Intent intent = new Intent();//用于跳转到其他Activity

    /**
     * Filled once from the cached group type list; setResultData cuts it down to the single
     * selected entry before returning it.
     */
    private ArrayList<GroupBindTypeBean> mOCDataList= new ArrayList<>();//其他板块类别的ocdata

    private TagFlowLayout tflOC;//其他板块类别流布局
    private TagAdapter mOCTagAdapter;//其他板块类别Adapter

    /**
     * Set when onActivityResult inserts an other stock, so that onResume, which runs after the
     * result is delivered, refreshes the tag layout once.
     */
    private boolean mUpdate = false;//是否刷新
    private boolean mCreateEnable = true;//是否可以创建群类别 默认true
    /**
     * Read from the bind_type extra and used directly as an index into checkBoxes, so it must lie
     * in 0..5.
     */
    private int mSelectCategory = 0;//选择的类别

    //选择的其他板块类别下标 默认值是 -1
    private int mSelectOtherIndex = -1;

    /**
     * Length cap for the other-stock list, counting the trailing placeholder. An add is accepted
     * only while the list holds at most this many entries, so with 1 only one real stock can be
     * added.
     */
    private final static int MAX_COUNT = 1;
    private ImageView addBI, addOS, add_fund;//添加比价、其他股票、基金
    private ArrayList<GroupBindTypeBean> mBIDataList = new ArrayList<GroupBindTypeBean>();    //比价股票的list
    /**
     * Ends with a placeholder bean named and coded "ADD", appended in initViews. The adapter
     * renders that last slot as the add button, and setResultData strips it before returning the
     * list.
     */
    private ArrayList<GroupBindTypeBean> mOSDataList = new ArrayList<GroupBindTypeBean>();   //其他股票的list
    private ArrayList<GroupBindTypeBean> mFUNDDataList = new ArrayList<GroupBindTypeBean>();   //基金的list

    private TagFlowLayout tflOS;
    private TagAdapter mOSTagAdapter;

    private ImageView delBI, del_fund;
    private TextView mBIStock;        //比价股票名
    private ArrayList<GroupBindTypeBean> mSelectOtherTypeData = new ArrayList<GroupBindTypeBean>();    //传入的已选其他板块类别
    private TextView mSelf, mFund;    //不可创建自建群时的提示、基金名

    private static final int REQUEST_CODE_ADD_BI = 1;       //请求添加比价股票
    private static final int REQUEST_CODE_ADD_OS = 2;       //请求添加其他股票
    private static final int REQUEST_CODE_ADD_FUND = 3;       //请求添加基金

    /**
     * Keeps the most recent certified-group lookup so that handleResponse ignores replies to any
     * other request.
     */
    private HttpRequest2 groupCertRequest;
    private GroupSetManager manager = new GroupSetManager(this);
    /**
     * Group ids from the last lookup reply; cleared before each fill.
     */
    private ArrayList<String> groupCertList = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_related_category);
        // parseIntent must run before initViews, which reads mSelectCategory and mBIDataList and
        // appends the placeholder to whichever other-stock list the intent supplied.
        // requestNetData and initAdapter come after because they bind data into views that
        // initViews looks up.
        parseIntent();
        initViews();
        requestNetData();
        initAdapter();
    }

    /**
     * 获取数据 本地
     */
    private void requestNetData(){
        // Starts the asynchronous self-built-group check; its callback updates the self checkbox
        // through refreshView whenever the reply arrives.
        selfCheck();
        DzhApplication.getAppInstance().getInnerCacheMgr();
        new TypeToken<ArrayList<GroupBindTypeBean>>(){};
        List<GroupBindTypeBean> _typeList = IMMessageManager.getInstance().getGroupTypeList();
        // With no cached types the method returns here. The sector layout then gets no adapter or
        // click listener, and mSelectOtherIndex stays -1.
        if(_typeList != null && _typeList.size() > 0 && mOCDataList != null){
            mOCDataList.addAll(_typeList);
        }else{
            return;
        }
        int size = mOCDataList.size();
        // Preselects the first cached type whose name or code equals that of the first passed
        // other_type entry. For example, a passed code matching the entry at index 2 sets
        // mSelectOtherIndex to 2; the break keeps the first match.
        for(int pos = 0;pos < size;pos++){
            if(mSelectOtherTypeData != null && mSelectOtherTypeData.size() > 0
                    && (mSelectOtherTypeData.get(0).getName().equals(mOCDataList.get(pos).getName())
                    || mSelectOtherTypeData.get(0).getCode().equals(mOCDataList.get(pos).getCode()))){
                //其他板块内 获取选择的下标
                mSelectOtherIndex = pos;
                break;
            }
        }
        setOtherTypeLayout();
    }

    private void selfCheck(){
        manager.requestselfcheck(new GroupSetManager.SelfCheckCallBackListener() {
            @Override
            public void handleResult(String errorcode, String Text) {
                // Only a "0" error code changes mCreateEnable; any other code keeps the previous
                // value, which is true by default. A Text of "1" allows creating self-built
                // groups, and anything else greys out that option.
                if(errorcode.equals("0")){
                    if(Text.equals("1")){
                        mCreateEnable = true;
                    }else{
                        mCreateEnable = false;
                    }
                    refreshView();
                }
            }
        });
    }

    private void refreshView(){
        // The null check covers a callback that arrives before initViews has bound the views.
        if(null != mSelf){
            if(mCreateEnable){
                checkBoxes[1].setEnabled(true);
                checkBoxes[1].setTextColor(Color.parseColor("#222222"));
                mSelf.setVisibility(View.GONE);
                layout_self.setEnabled(true);
            } else {
                checkBoxes[1].setEnabled(false);
                checkBoxes[1].setTextColor(Color.parseColor("#c8c8c8"));
                mSelf.setVisibility(View.VISIBLE);
                layout_self.setEnabled(false);
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initViews(){
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);

        layout_self = (LinearLayout) findViewById(R.id.layout_self);
        layout_self.setOnClickListener(this);
        layout_bi = (RelativeLayout) findViewById(R.id.layout_bi);
        layout_bi.setOnClickListener(this);
        layout_fund = (RelativeLayout) findViewById(R.id.layout_fund);
        layout_fund.setOnClickListener(this);
        layout_os = (RelativeLayout) findViewById(R.id.layout_os);
        layout_os.setOnClickListener(this);
        layout_oc = (LinearLayout) findViewById(R.id.layout_oc);

        checkBoxes[0] = (CheckBox) findViewById(R.id.cb_none);
        checkBoxes[1] = (CheckBox) findViewById(R.id.cb_self);
        checkBoxes[2] = (CheckBox) findViewById(R.id.cb_bi);
        checkBoxes[3] = (CheckBox) findViewById(R.id.cb_os);
        checkBoxes[4] = (CheckBox) findViewById(R.id.cb_oc);
        checkBoxes[5] = (CheckBox) findViewById(R.id.cb_fund);
        mSelf = (TextView) findViewById(R.id.tv_self);
        for(int i = 0;i < checkBoxes.length; i++){
            checkBoxes[i].setOnCheckedChangeListener(this);
        }
        // Unless the self-check callback has already run, mCreateEnable still holds its initial
        // value here, so this only repeats refreshView's disabled branch.
        if(!mCreateEnable){
            checkBoxes[1].setEnabled(false);
            checkBoxes[1].setTextColor(Color.parseColor("#c8c8c8"));
            mSelf.setVisibility(View.VISIBLE);
            layout_self.setEnabled(false);
        }

        addBI = (ImageView) findViewById(R.id.add_bi);
        addBI.setOnClickListener(this);
        addOS = (ImageView) findViewById(R.id.add_os);
        addOS.setOnClickListener(this);
        add_fund = (ImageView) findViewById(R.id.add_fund);
        add_fund.setOnClickListener(this);
        mBIStock = (TextView) findViewById(R.id.tv_bi);
        mFund = (TextView) findViewById(R.id.tv_fund);
        delBI = (ImageView) findViewById(R.id.del_bi);
        delBI.setOnClickListener(this);
        del_fund = (ImageView) findViewById(R.id.del_fund);
        del_fund.setOnClickListener(this);

        tflOS = (TagFlowLayout) findViewById(R.id.tfl_os);
        tflOC = (TagFlowLayout) findViewById(R.id.tfl_oc);

        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        // Shows the comparison stock passed in through the intent and hides the add icon, because
        // only one comparison stock is kept.
        if(mBIDataList != null && mBIDataList.size() > 0){
            mBIStock.setVisibility(View.VISIBLE);
            mBIStock.setText(mBIDataList.get(0).getName() + mBIDataList.get(0).getCode());
            delBI.setVisibility(View.VISIBLE);
            addBI.setVisibility(View.GONE);
        }

        //处理选中选项效果
        setCheckBoxState(checkBoxes[mSelectCategory].getId(), 2);

        // Placeholder that the other-stock adapter turns into its add slot. It must stay last,
        // because insertions go at size - 1 and setResultData removes the last element.
        GroupBindTypeBean bean = new GroupBindTypeBean();
        bean.setName("ADD");
        bean.setCode("ADD");
        mOSDataList.add(bean);
    }

    /**
     * 初始化传递过来的GroupBindTypeBean
     */
    private void parseIntent(){
        Intent intent = getIntent();
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                mSelectCategory = bundle.getInt("bind_type",0);
                // Each list is replaced only when its extra exists and is non-null; otherwise the
                // empty field defaults remain. The casts expect ArrayList<GroupBindTypeBean>
                // values.
                if(bundle.containsKey("bi_stock") && bundle.getSerializable("bi_stock") != null){
                    mBIDataList = (ArrayList<GroupBindTypeBean>) bundle.getSerializable("bi_stock");
                }

                if(bundle.containsKey("other_stock") && bundle.getSerializable("other_stock") != null){
                    mOSDataList = (ArrayList<GroupBindTypeBean>) bundle.getSerializable("other_stock");
                }

                //获取选择类别的数据
                if(bundle.containsKey("other_type") && bundle.getSerializable("other_type") != null){
                    mSelectOtherTypeData = (ArrayList<GroupBindTypeBean>) bundle.getSerializable("other_type");
                }
            }
        }
    }

    /**
     * 设置流布局Adapter
     */
    private void initAdapter(){
        mOSTagAdapter = new TagAdapter<GroupBindTypeBean>(mOSDataList) {
            @Override
            public View getView(FlowLayout parent, final int position, GroupBindTypeBean bean) {
                // The last position is the placeholder. With no real stocks (position 0), the
                // inline slot is hidden and the separate addOS icon is shown. Once a real stock
                // exists, the position reaches MAX_COUNT and both are hidden. For example, in [A,
                // ADD] position 1 is the placeholder, 1 >= 1, so addOS is hidden.
                if (position == mOSDataList.size() - 1){
                    ImageView tv = (ImageView) LayoutInflater.from(GroupRelatedCategoryActivity.this).inflate(R.layout.yixin_add_stock_item_layout,tflOS,false);
                    if (position == 0 || position >= MAX_COUNT){
                        tv.setVisibility(View.GONE);
                        if (position == 0){
                            addOS.setVisibility(View.VISIBLE);
                        } else {
                            addOS.setVisibility(View.GONE);
                        }

                    } else {
                        addOS.setVisibility(View.GONE);
                    }
                    return tv;
                }
                // A real stock tag shows its name followed by its code, with a delete icon.
                View view = LayoutInflater.from(GroupRelatedCategoryActivity.this).inflate(R.layout.tag_flow_have_icon_item,tflOS,false);
                TextView tvt = (TextView) view.findViewById(R.id.tfl_tv);
                tvt.setText(bean.getName() + bean.getCode());
                ImageView del_os = (ImageView) view.findViewById(R.id.tfl_del);
                del_os.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured when this view was bound. Notifying the
                        // adapter rebinds every tag, so later tags get fresh positions and the
                        // placeholder stays last.
                        mOSDataList.remove(position);
                        if (parent instanceof TagFlowLayout){
                            ((TagFlowLayout) parent).getAdapter().notifyDataChanged();
                        }
                    }
                });
                return view;
            }
        };
        tflOS.setAdapter(mOSTagAdapter);
        tflOS.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping the placeholder selects the other-stock box and opens the stock search
                // with searchType 1. The search starts at once, while the checkbox change waits
                // for the certification reply.
                if (position == mOSDataList.size() - 1){
                    setCheckBoxState(R.id.cb_os,2);
                    intent.setClass(GroupRelatedCategoryActivity.this, GroupSearchStockActivity.class);
                    intent.putExtra("searchType",1);
                    startActivityForResult(intent,REQUEST_CODE_ADD_OS);
                }
                return true;
            }
        });
    }

    /**
     * 其他板块类别tablayout set data
     */
    private void setOtherTypeLayout(){
        layout_oc.setVisibility(View.VISIBLE);
        // Each sector type is rendered as a plain text tag that shows only its name.
        mOCTagAdapter = new TagAdapter<GroupBindTypeBean>(mOCDataList) {
            @Override
            public View getView(FlowLayout parent, int position, GroupBindTypeBean bean) {
                String tabText = bean.getName();
                TextView tvt = (TextView) LayoutInflater.from(GroupRelatedCategoryActivity.this).inflate(
                        R.layout.tag_flow_item, tflOC, false);
                tvt.setText(tabText);
                return tvt;
            }
        };
        tflOC.setAdapter(mOCTagAdapter);
        tflOC.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                setCheckBoxState(R.id.cb_oc,2);
                // Tapping the selected tag again clears the choice to -1, which setResultData
                // rejects for category 4; tapping another tag moves the choice there.
                if(mSelectOtherIndex != position){
                    mSelectOtherIndex = position;
                } else{
                    mSelectOtherIndex = -1;
                }
                return true;
            }
        });

        //其他板块内容设置选中项
        if(mSelectOtherIndex != -1){
            // Restores the preselection found in requestNetData.
            mOCTagAdapter.setSelectedList(mSelectOtherIndex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results missing both name and code are ignored. Otherwise the
        // certified-group lookup for the code is sent first, for all three request codes, and then
        // the list for the request code is updated.
        if (resultCode == RESULT_OK && data != null){
            String stock_name = data.getStringExtra("stock_name");
            String stock_code = data.getStringExtra("stock_code");
            int stockType = data.getIntExtra("stock_type", 0);
            if(stock_name == null && stock_code == null){
                return;
            }
            sendGroupCertListRequest(stock_code);
            GroupBindTypeBean bean = new GroupBindTypeBean();
            bean.setName(stock_name);
            bean.setCode(stock_code);
            bean.setType(stockType);
            switch (requestCode){
                case REQUEST_CODE_ADD_BI:
                    // The comparison stock and the fund each hold at most one bean. A new pick
                    // replaces the old one, and the row switches from the add icon to the name
                    // plus a delete icon.
                    mBIDataList.clear();
                    mBIDataList.add(bean);
                    mBIStock.setVisibility(View.VISIBLE);
                    mBIStock.setText(stock_name + stock_code);
                    delBI.setVisibility(View.VISIBLE);
                    addBI.setVisibility(View.GONE);
                    break;
                case REQUEST_CODE_ADD_OS:
                    int size = mOSDataList.size();
                    // The pick is accepted only while the list has at most MAX_COUNT entries,
                    // placeholder included. For example, [ADD] has size 1, the duplicate loop over
                    // real entries runs 0 times, and the bean goes in at index 0, giving [bean,
                    // ADD]. [A, ADD] has size 2, so the pick is dropped.
                    if (mOSDataList != null && size <= MAX_COUNT){
                        // 如果添加的股票内容有重复，直接返回。
                        for(int i = 0; i < size-1;i++){
                            if(mOSDataList.get(i).getCode().equals(stock_code) && mOSDataList.get(i).getName().equals(stock_name)){
                                return;
                            }
                        }
                        mOSDataList.add(size - 1, bean);
                        // The adapter refresh is deferred to onResume.
                        mUpdate = true;
                    }

                    break;
                case REQUEST_CODE_ADD_FUND:
                    mFUNDDataList.clear();
                    mFUNDDataList.add(bean);
                    mFund.setVisibility(View.VISIBLE);
                    mFund.setText(stock_name + stock_code);
                    del_fund.setVisibility(View.VISIBLE);
                    add_fund.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs the refresh deferred by onActivityResult before the screen resumes, then clears the
        // flag so that later resumes do nothing.
        if(mUpdate && null != mOSTagAdapter){
            mOSTagAdapter.notifyDataChanged();
            mUpdate = false;
        }
        super.onResume();
    }

    /**
     * 返回按钮点击事件
     */
    @Override
    public boolean OnChildClick(View v) {
        // Header children carry their index as an Integer tag. Index 0 acts as back and closes the
        // screen without setting a result.
        int index = ((Integer) v.getTag()).intValue();
        if(index == 0){
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller receives RESULT_CANCELED.
        finish();
    }

    /**
     * 设置返回数据
     */
    private void setResultData() {
        // Each category that needs a concrete item is blocked with a toast when the item is
        // missing: 4 needs a selected sector type, 2 a comparison stock, 3 more than the
        // placeholder in the other-stock list, and 5 a fund. No list is changed before these
        // checks pass.
        mSelectCategory = getSelectCategory();
        if(mSelectCategory == 4 && mSelectOtherIndex == -1){
            showShortToast(R.string.group_select_specific_category);
            return;
        }
        if(mSelectCategory == 2 && mBIDataList != null && mBIDataList.size() == 0){
            showShortToast(R.string.group_select_specific_bi);
            return;
        }
        if(mSelectCategory == 3 && mOSDataList != null && mOSDataList.size() <= 1){
            showShortToast(R.string.group_select_specific_stock);
            return;
        }
        if(mSelectCategory == 5 && mFUNDDataList != null && mFUNDDataList.size() == 0){
            showShortToast("请选择具体基金");
            return;
        }

        intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("bind_type",mSelectCategory);
        bundle.putSerializable("bi_stock", mBIDataList);
        bundle.putSerializable("fund_stock", mFUNDDataList);

        // Drops the trailing placeholder so the caller gets only real stocks; for example, [A,
        // ADD] becomes [A]. The field itself is trimmed, and the activity finishes right after.
        if (mOSDataList != null && mOSDataList.size() > 0) {
            mOSDataList.remove(mOSDataList.size() - 1);
        }
        bundle.putSerializable("other_stock", mOSDataList);
        //返回其他板块类别坐标
        if(mSelectOtherIndex != -1 && mOCDataList != null && mOCDataList.size() > 0){
            GroupBindTypeBean data = mOCDataList.get(mSelectOtherIndex);
            mOCDataList.clear();
            mOCDataList.add(data);
            bundle.putSerializable("other_type", mOCDataList);
        }
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void createTitleObj(Context appContext, HuiXinHeader.TitleObjects title) {
        // Sets the header's style and title text and registers this activity as its child-click
        // listener, which routes header taps to OnChildClick.
        title.style = 296;
        title.mTitle = getResources().getString(R.string.chat_setting_relate_type);
        title.mListener = this;
    }


    @Override
    public void getTitle(HuiXinHeader header) {

    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        // 头部风格修改
        mHuiXinHeader.changeLookFace(colorScheme);
    }

    /**
     * Checkbox的处理
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reacts only when a box becomes checked, so the unchecks done inside setCheckBoxState
        // fire this with false and do not recurse. A box checked there fires it with true and
        // re-enters with flag 0, which leaves that box checked and only unchecks the others again.
        if(isChecked){
            setCheckBoxState(buttonView.getId(),0);
        }
    }

    /**
     * Returns the index of the first checked box, which is the bind_type. With no box checked it
     * falls back to 0, the none category.
     */
    private int getSelectCategory() {
        for(int i =0;i<checkBoxes.length;i++){
            if(checkBoxes[i].isChecked()){
                return i;
            }
        }
        return 0;
    }

    /**
     * 处理Checkbox选中效果
     * flag: 0 勾选变化, 1 切换, 2 选中, 3 添加比价股票, 4 添加其他股票, 5 添加基金
     */
    private void setCheckBoxState(final int id, final int flag){
        // The comparison, other-stock and fund boxes are gated. The change is applied only inside
        // the asynchronous certification callback, and this method returns at once.
        if(checkBoxes[2].getId() == id || checkBoxes[3].getId() == id || checkBoxes[5].getId() == id){
            manager.requestUserCert(HuiXinLoginManager.getInstance().getHuiXinAccount(), 3, new GroupSetManager.UserCertCallBack() {
                @Override
                public void handleResult(String errorCode, String desc,int certType,String certName,String orgName) {

                    if("0".equals(errorCode)){
                        //认证用户
                        if (1 == certType) {
                            // For a certified user, flags 1 to 5 toggle the target, check it, or
                            // check it and then open the stock search, with searchType 0, 1 or 2
                            // matching the request code. Every other box is unchecked so that one
                            // category stays selected, and flag 0 leaves the target as it is.
                            for (int i = 0; i < checkBoxes.length; i++) {
                                if(checkBoxes[i].getId() == id){
                                    if(flag == 1){
                                        checkBoxes[i].setChecked(!checkBoxes[i].isChecked());
                                    } else if(flag == 2){
                                        if(!checkBoxes[i].isChecked()){
                                            checkBoxes[i].setChecked(true);
                                        }
                                    } else if(flag == 3){
                                        checkBoxes[i].setChecked(true);
                                        intent.setClass(GroupRelatedCategoryActivity.this,GroupSearchStockActivity.class);
                                        intent.putExtra("searchType", 0);
                                        startActivityForResult(intent, REQUEST_CODE_ADD_BI);
                                    } else if(flag == 4){
                                        checkBoxes[i].setChecked(true);
                                        intent.setClass(GroupRelatedCategoryActivity.this, GroupSearchStockActivity.class);
                                        intent.putExtra("searchType", 1);
                                        startActivityForResult(intent, REQUEST_CODE_ADD_OS);
                                    } else if(flag == 5){
                                        checkBoxes[i].setChecked(true);
                                        intent.setClass(GroupRelatedCategoryActivity.this,GroupSearchStockActivity.class);
                                        intent.putExtra("searchType", 2);
                                        startActivityForResult(intent, REQUEST_CODE_ADD_FUND);
                                    }
                                } else {
                                    checkBoxes[i].setChecked(false);
                                }
                            }

                        } else{
                            // An uncertified user gets a dialog offering certification, showing
                            // the org name from the reply when present. When the box was ticked
                            // directly (flag 0) it is unchecked again, because the click had
                            // already checked it before the request. The position is 2 for the
                            // comparison box and 3 otherwise.
                            if(certType == 0){
                                //未认证用户
                                int position = checkBoxes[2].getId() == id ? 2 : 3;
                                if(flag == 0){
                                    checkBoxes[position].setChecked(false);
                                }
                                if(!TextUtils.isEmpty(orgName)){
                                    showUserCertDialog(orgName,position);
                                } else {
                                    showUserCertDialog("只有经过认证的用户才可创建该类型群",position);
                                }
                            }
                        }

                    }else {
                        // Non-zero codes are only logged, and the checkboxes stay as they are.
                        Log.d(TAG, "code = " + errorCode + ", desc = " + orgName);
                    }
                }

                @Override
                public void handlefailure() {
                    // On request failure, a directly ticked box is unchecked again; other flags
                    // change nothing.
                    int position = checkBoxes[2].getId() == id ? 2 : 3;
                    if(flag == 0){
                        checkBoxes[position].setChecked(false);
                    }
                }
            });
            return;
        }
        // For ungated ids, the matching box is toggled for flag 1 or checked for flags 2 to 4, and
        // all others are unchecked, which keeps a single selection. Flag 0 only clears the others.
        for(int i =0;i<checkBoxes.length;i++){
            if(checkBoxes[i].getId() == id){
                if(flag == 1){
                    checkBoxes[i].setChecked(!checkBoxes[i].isChecked());
                } else if((flag == 2 || flag == 3 || flag == 4) && !checkBoxes[i].isChecked()){
                    checkBoxes[i].setChecked(true);
                }
            } else {
                checkBoxes[i].setChecked(false);
            }
        }
    }

    private void showUserCertDialog(String desc, final int clickPos){

        // Confirm records a statistic for the comparison (2) or other-stock (3) position, then
        // opens the certification page built from the certification URL plus the user token.
        // Cancel records a different statistic.
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setContent(desc);
        baseDialog.setConfirm("去认证", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                if(clickPos == 2){
                    Functions.statisticsUserAction("",21272);
                } else if(clickPos == 3){
                    Functions.statisticsUserAction("",21269);
                }
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.userCertUrl + UserManager.getInstance().getToken(), GroupRelatedCategoryActivity.this, "", null);

            }
        });
        baseDialog.setCancel(getResources().getString(R.string.cancel), new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                if(clickPos == 2){
                    Functions.statisticsUserAction("",21273);
                } else if(clickPos == 3){
                    Functions.statisticsUserAction("",21270);
                }

            }
        });
        // Touching outside does not close the dialog, so one of the two buttons must be used.
        baseDialog.setCanceledOnTouchOutside(false);
        baseDialog.show(this);
    }

    @Override
    public void onClick(View view) {
        // Row clicks toggle their category. The add icons use flags 3 to 5 so the search opens
        // after the check, and the delete icons clear the single comparison or fund pick and show
        // the add icon again.
        switch (view.getId()) {
            case R.id.layout_self:
                setCheckBoxState(R.id.cb_self,1);
                break;
            case R.id.layout_bi:
                setCheckBoxState(R.id.cb_bi,1);
                break;
            case R.id.layout_os:
                setCheckBoxState(R.id.cb_os,1);
                break;
            case R.id.btn_ok:
                setResultData();
                break;

            case R.id.add_bi:
                //给它一个选中选项 与多选框区分开
                setCheckBoxState(R.id.cb_bi,3);
                break;

            case R.id.add_os:
                //给它一个选中选项 与多选框区分开
                setCheckBoxState(R.id.cb_os,4);
                break;

            case R.id.del_bi:
                mBIDataList.clear();
                mBIStock.setText("");
                mBIStock.setVisibility(View.GONE);
                delBI.setVisibility(View.GONE);
                addBI.setVisibility(View.VISIBLE);
                break;
            case R.id.del_fund:
                mFUNDDataList.clear();
                mFund.setText("");
                mFund.setVisibility(View.GONE);
                del_fund.setVisibility(View.GONE);
                add_fund.setVisibility(View.VISIBLE);
                break;
            case R.id.add_fund:
                setCheckBoxState(R.id.cb_fund,5);
                break;

        }
    }

    private void showGroupCertDialog(ArrayList<String> groupCertList){

        // Lists the certified groups already tied to the picked stock. Confirm only records a
        // statistic chosen by mSelectCategory, which holds the intent's bind_type until
        // setResultData reassigns it; the pick itself stays.
        String title = "该品种已有" + groupCertList.size() + "个认证服务群，如下：";
        GroupLimitDialog dialog = new GroupLimitDialog();
        dialog.setTitle(title, "");
        dialog.setStyle(1);
        dialog.setLimit(groupCertList.size() + 1);
        dialog.setConfirmText("继续修改");
        dialog.setCallback(new GroupLimitDialog.ConfirmCallback() {
            @Override
            public void confirm() {
                if(mSelectCategory == 2){
                    Functions.statisticsUserAction("",21274);
                } else if(mSelectCategory == 3){
                    Functions.statisticsUserAction("",21271);
                }
            }
        });
        dialog.setGroupData(groupCertList);
        dialog.show(this);
    }

    private void sendGroupCertListRequest(String stockCode){

        // Replacing the field means handleResponse accepts only the reply to the latest lookup.
        // The query carries the stock code, then the token only when logged in, then device id,
        // marked and version, each joined with &.
        groupCertRequest = new HttpRequest2();
        String url = NetworkConfig.groupServerUrl + "/groups/cert?stocks="+ stockCode + "&";
        if(UserManager.getInstance().isLogin()){
            url = url + "token=" + UserManager.getInstance().getToken() + "&";
        }
        url = url + "deviceId=" + AppSettings2.getInstance().getDeviceId();
        url = url + "&marked=" + AppSettings2.getInstance().getMarked();
        url = url + "&version=" + AppSettings2.getInstance().getVersion();

        groupCertRequest.setHost(url);
        // The activity is the listener, so the reply comes back through handleResponse,
        // handleTimeout or netException below.
        groupCertRequest.setListener(this);

        NetworkManager.getInstance().send(groupCertRequest);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Matches by identity, so replies to an earlier, overwritten lookup are ignored.
        if (request == groupCertRequest) {

            try{

                RawResponse raw = (RawResponse) response;
                String data;
                // The raw bytes are decoded as UTF-8 and mapped onto DzhGroupInfo with Gson.
                data = new String(raw.getData(), "UTF-8");
                Gson gs = new Gson();
                DzhGroupInfo info = gs.fromJson(data, DzhGroupInfo.class);
                // Clears the previous ids, then collects each item's im_id. The dialog appears
                // only when at least one certified group exists, so an empty or missing list shows
                // nothing.
                groupCertList.clear();
                if(info != null && info.result != null && info.result.list != null && info.result.list.size() > 0){
                    for(DzhGroupInfo.GroupInfoItem item : info.result.list){
                        groupCertList.add(item.im_id);
                    }
                    showGroupCertDialog(groupCertList);
                }

            }catch(Exception e){
                // Any decoding or parsing error is printed and swallowed, leaving the selection
                // untouched.
                e.printStackTrace();
            }

        }
    }
    @Override
    public void handleTimeout(Request2 request) {

        // Delegates to the base handling, then logs the request; the selection is not changed.
        super.handleTimeout(request);


        Log.d(TAG, "handleTimeout request = " + request);
    }

    @Override
    public void netException(Request2 request, Exception e) {

        // Delegates to the base handling, then logs the request and the exception message.
        super.netException(request, e);


        Log.d(TAG, "netException request = " + request + ",ex = " + e.getMessage());
    }

}
