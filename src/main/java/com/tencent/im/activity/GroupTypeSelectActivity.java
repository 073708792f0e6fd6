/*
 * Lets the user pick what kind of group to set up and, for theme, stock-index and fund groups, one
 * linked item, then hands the choice back to the caller. The extras bind_type and stock_list seed
 * the starting state. The type tag row shows five built-in types, then types loaded through
 * IMMessageManager. Tapping a tag updates mBindType and typeSelPos; the three linked types first
 * wait for an asynchronous user certification reply. The lower row mirrors mStockList, which ends
 * with the ADD placeholder, while mBIDataList, mOSDataList and mFundList hold what is returned.
 * Items arrive from GroupSearchStockActivity through onActivityResult, and the confirm button
 * validates, writes the result and finishes.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.welnonia.widget.FlowLayout;
import com.welnonia.widget.TagAdapter;
import com.welnonia.widget.TagFlowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.bean.GroupBindTypeBean;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.view.HuiXinHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for the large add view and the confirm button, and as TitleCreator for
 * the header.
 */
public class GroupTypeSelectActivity extends BaseActivity implements View.OnClickListener,
        HuiXinHeader.TitleCreator {
    private static final String TAG = "GroupTypeSelectActivity";
    private HuiXinHeader mDzhHeader;
    //群类型
    private TagFlowLayout mTflType;
    private TagAdapter mTflTypeAdapter;

    /**
     * Tag positions 0 to 4 follow this array, but position 4 (fund) maps to bind type 5, because 4
     * is the code for configured types, which sit at tag positions 5 and up.
     */
    private String[] strGroupType = {"普通群", "自选股群", "主题群",
            "股票指数群", "基金群"};
    private int mBindType = 0;//群类型：0普通群，1自选股群，2主题群，3股票指数群，4配置的群类型，5基金群
    /**
     * Starts enabled until the asynchronous self-check reply says otherwise; getView reads it at
     * draw time to show the label on tag 1.
     */
    private boolean mSelfEnable = true;
    /**
     * Labels for the type row: the built-ins first, then configured names appended by
     * getOtherGroupType, so a configured tag at position p is mConfigTypeList entry p - 5.
     */
    private ArrayList<String> mTypeData = new ArrayList<>();
    //自定义选择
    private RelativeLayout mStockLayout;
    /**
     * Placeholder with code and name "ADD", kept as the last element of mStockList so the final
     * tag renders the add control; results are taken from the per-type lists, so it is never
     * returned.
     */
    private GroupBindTypeBean mAddData = new GroupBindTypeBean();
    private TextView mStockType;
    private TagFlowLayout mTflStock;
    private TagAdapter<GroupBindTypeBean> mTflStockAdapter;
    /**
     * Chosen theme items for bind type 2, in the same order as mStockList minus the placeholder,
     * so a delete by position removes the same item from both.
     */
    private ArrayList<GroupBindTypeBean> mBIDataList = new ArrayList<>();
    /**
     * Chosen items for bind type 3, ordered like mStockList without the placeholder.
     */
    private ArrayList<GroupBindTypeBean> mOSDataList = new ArrayList<>();
    //配置过来的类型
    private ArrayList<GroupBindTypeBean> mConfigTypeList = new ArrayList<>();
    //已经选中的配置群类型
    private ArrayList<GroupBindTypeBean> mOCSelectList = new ArrayList<>();
    private Button mBtnConfirm;
    /**
     * Large add view, shown only while the lower row holds nothing but the placeholder.
     */
    private View addStock;
    /**
     * Issues the self-check and user certification requests.
     */
    private GroupSetManager manager;
    /**
     * Items shown in the lower tag row for the current type, plus the trailing placeholder;
     * rebuilt from the matching per-type list when a certified linked type is chosen.
     */
    private ArrayList<GroupBindTypeBean> mStockList = new ArrayList<>();
    /**
     * Cap on real items: with 1, the add controls hide once one item is present, and
     * onActivityResult inserts only while the size, placeholder included, is at most 1.
     */
    private int maxSize = 1;
    private static final int REQUEST_CODE_ADD_STOCK = 1;
    private HttpRequest2 groupCertRequest;
    private ArrayList<String> groupCertList = new ArrayList<>();
    //当前选中的群类型位置
    private int typeSelPos;
    /**
     * Chosen items for bind type 5, ordered like mStockList without the placeholder.
     */
    private ArrayList<GroupBindTypeBean> mFundList = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_type_select);
        // initData must run first: parseIntent sets mBindType and fills mStockList before initView
        // builds adapters and the initial selection from them; reversed, the screen would open on
        // type 0 with an empty row.
        initData();
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        mDzhHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mDzhHeader.create(this, this);
        initGroupTypeAndStockView(inflater);
        mBtnConfirm = (Button) findViewById(R.id.btn_ok);
        mBtnConfirm.setOnClickListener(this);
    }

    private void initData() {
        manager = new GroupSetManager(this);
        // The reply is asynchronous; if it lands before the type adapter exists, only mSelfEnable
        // changes, and getView applies it when the tags are first drawn.
        selfCheck();
        parseIntent();
    }

    private void selfCheck() {
        manager.requestselfcheck(new GroupSetManager.SelfCheckCallBackListener() {
            @Override
            public void handleResult(String code, String msg) {
                // Only code "0" changes state: msg "1" keeps the self-stock type enabled, any
                // other msg disables tag 1 (once the adapter exists) and its label becomes
                // visible.
                if (code.equals("0")) {//成功
                    mSelfEnable = msg.equals("1");
                    if (mTflTypeAdapter != null) {
                        if (!mSelfEnable) {
                            mTflTypeAdapter.setDisableList(new int[]{1});
                            mTflTypeAdapter.notifyDataChanged();
                        }
                    }
                }
            }
        });
    }

    private void getOtherGroupType() {
        List<GroupBindTypeBean> list = IMMessageManager.getInstance().getGroupTypeList();
        // Does nothing when the manager's list is null or empty, so the row then keeps only the
        // five built-in types.
        if (list != null && list.size() > 0 && mConfigTypeList != null) {
            mConfigTypeList.clear();
            mConfigTypeList.addAll(list);
            // Appends each configured name after the built-ins and, when the first incoming
            // configured selection has the same code, highlights it; e.g. a match at i = 1 selects
            // tag 6.
            for (int i = 0; i < mConfigTypeList.size(); i++) {
                mTypeData.add(mConfigTypeList.get(i).getName());
                if (mOCSelectList.size() > 0) {
                    if (!TextUtils.isEmpty(mOCSelectList.get(0).getCode())) {
                        if (mOCSelectList.get(0).getCode().equals(mConfigTypeList.get(i).getCode())) {
                            mTflTypeAdapter.setSelectedList(new int[]{i + strGroupType.length});
                            typeSelPos = i + strGroupType.length;
                        }
                    }
                }
            }
            //未找到已选的配置群类型时恢复为普通群
            if (mBindType == 4 && typeSelPos < strGroupType.length) {
                // typeSelPos below 5 means no configured code matched (for type 4 it was never set
                // from the intent), so the selection falls back to the normal group, type 0,
                // instead of leaving type 4 with no tag highlighted.
                mBindType = 0;
                mTflTypeAdapter.setSelectedList(new int[]{0});
                typeSelPos = 0;
            }
            mTflTypeAdapter.notifyDataChanged();
        }
    }

    private void parseIntent() {
        // The placeholder gets its values before extras are read, since it is appended to
        // mStockList below.
        mAddData.setCode("ADD");
        mAddData.setName("ADD");
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mBindType = bundle.getInt("bind_type", 0);
                // For type 4 the list holds the previously chosen configured type; for other types
                // it holds the linked items.
                ArrayList<GroupBindTypeBean> tempList = (ArrayList<GroupBindTypeBean>) bundle.getSerializable("stock_list");
                if (tempList != null) {
                    if (mBindType == 4) {
                        mOCSelectList.addAll((ArrayList<GroupBindTypeBean>) bundle.getSerializable("stock_list"));
                    } else {
                        mStockList.addAll((ArrayList<GroupBindTypeBean>) bundle.getSerializable("stock_list"));
                    }
                }
                // Copies the incoming items into the list for their type so they reappear when
                // that tag is chosen again; for types 0 and 1 they stay only in mStockList, which
                // is cleared once a linked type is chosen.
                if (mStockList.size() > 0) {
                    if (mBindType == 3) {
                        mOSDataList.addAll(mStockList);
                    } else if (mBindType == 2) {
                        mBIDataList.addAll(mStockList);
                    } else if (mBindType == 5) {
                        mFundList.addAll(mStockList);
                    }
                }
            }
            // Appended after the copies, so the per-type lists never hold the placeholder; this
            // happens only when an intent exists.
            mStockList.add(mAddData);
        }
    }

    private void initGroupTypeAndStockView(LayoutInflater inflater) {
        // Built-ins are added here, before getOtherGroupType appends configured names, which keeps
        // the configured offset at 5.
        for (String type : strGroupType) {
            mTypeData.add(type);
        }
        mStockLayout = (RelativeLayout) findViewById(R.id.stock_layout);
        mStockType = (TextView) findViewById(R.id.stock_type);
        mTflType = (TagFlowLayout) findViewById(R.id.tfl_type);
        // getView labels each tag from mTypeData and reads mSelfEnable each time, so a
        // notifyDataChanged after the self-check updates tag 1.
        mTflTypeAdapter = new TagAdapter<String>(mTypeData) {
            @Override
            public View getView(FlowLayout parent, int position, String strings) {
                View topLabelView = inflater.inflate(R.layout.tag_flow_item_blue, mTflType, false);
                TextView tv = topLabelView.findViewById(R.id.tv_name);
                tv.setText(mTypeData.get(position));
                TextView topLabel = topLabelView.findViewById(R.id.tv_topLabel);
                //自选股群不可用时显示标签
                if (position == 1 && !mSelfEnable) {
                    topLabel.setVisibility(View.VISIBLE);
                } else {
                    topLabel.setVisibility(View.GONE);
                }
                return topLabelView;
            }
        };
        mTflType.setAdapter(mTflTypeAdapter);
        //群类型点击
        mTflType.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, final int position, FlowLayout parent) {
                // A configured type hides the stock row and replaces mOCSelectList with the tapped
                // entry, so exactly one configured type is returned.
                if (position >= strGroupType.length) {
                    mBindType = 4;
                    typeSelPos = position;
                    mStockLayout.setVisibility(View.GONE);
                    mOCSelectList.clear();
                    mOCSelectList.add(mConfigTypeList.get(position - strGroupType.length));
                } else if (position == 1) {//自选股群
                    mBindType = position;
                    typeSelPos = position;
                    mStockLayout.setVisibility(View.GONE);
                } else if (position == 2 || position == 3 || position == 4) {
                    manager.requestUserCert(HuiXinLoginManager.getInstance().getHuiXinAccount(), 3,
                            new GroupSetManager.UserCertCallBack() {
                                @Override
                                public void handleResult(String code, String content, int cert_state,
                                                         String valid_time, String errMsg) {
                                    if ("0".equals(code)) {
                                        if (1 == cert_state) {
                                            // Tag 4 becomes bind type 5, the fund code.
                                            if (position == 4) {
                                                mBindType = 5;
                                            } else {
                                                mBindType = position;
                                            }
                                            typeSelPos = position;
                                            // The row is rebuilt from the type's own list plus the
                                            // placeholder, so items chosen for each linked type
                                            // survive switching between types.
                                            mStockList.clear();
                                            mStockLayout.setVisibility(View.VISIBLE);
                                            if (position == 2) {
                                                mStockType.setText("添加相关主题");
                                                mStockList.addAll(mBIDataList);
                                                mStockList.add(mAddData);
                                            } else if (position == 3) {
                                                mStockType.setText("添加关联股票");
                                                mStockList.addAll(mOSDataList);
                                                mStockList.add(mAddData);
                                            } else if (position == 4) {//基金
                                                mStockType.setText("添加关联基金");
                                                mStockList.addAll(mFundList);
                                                mStockList.add(mAddData);
                                            }
                                            mTflStockAdapter.notifyDataChanged();
                                        } else if (cert_state == 0) {//未认证
                                            // Not certified: the highlight goes back to the last
                                            // accepted tag, and the dialog shows the server's
                                            // errMsg if present, else a default message.
                                            mTflTypeAdapter.setSelectedList(new int[]{typeSelPos});
                                            if (!TextUtils.isEmpty(errMsg)) {
                                                showUserCertDialog(errMsg, position);
                                            } else {
                                                showUserCertDialog("只有经过认证的用户才可创建该类型群", position);
                                            }
                                        }
                                    } else {
                                        //其他状态失败
                                        Log.d(TAG, "code = " + code + ", desc = " + errMsg);
                                        // Any other code also puts the highlight back on the last
                                        // accepted tag without changing the type.
                                        mTflTypeAdapter.setSelectedList(new int[]{typeSelPos});
                                    }
                                }

                                @Override
                                public void handlefailure() {
                                    // On a failed request the highlight likewise returns to
                                    // typeSelPos.
                                    if (mTflTypeAdapter != null) {
                                        mTflTypeAdapter.setSelectedList(new int[]{typeSelPos});
                                    }
                                }
                            });
                } else {
                    // The only position left here is 0, the normal group.
                    mBindType = position;
                    typeSelPos = position;
                    mStockLayout.setVisibility(View.GONE);
                }
                return true;
            }
        });
        // A configured selection (type 4) is highlighted later, in getOtherGroupType, once those
        // tags exist.
        if (mBindType != 4) {
            if (mBindType == 5) {
                mTflTypeAdapter.setSelectedList(new int[]{4});
            } else {
                mTflTypeAdapter.setSelectedList(new int[]{mBindType});
            }
            // For bind type 5 this stores the tag index 4. Later restores call
            // setSelectedList with typeSelPos.
            typeSelPos = mBindType == 5 ? 4 : mBindType;
            if (mBindType == 2) {
                mStockLayout.setVisibility(View.VISIBLE);
                mStockType.setText("添加相关主题");
            } else if (mBindType == 3) {
                mStockLayout.setVisibility(View.VISIBLE);
                mStockType.setText("添加关联股票");
            } else if (mBindType == 5) {//基金
                mStockLayout.setVisibility(View.VISIBLE);
                mStockType.setText("添加关联基金");
            }
        }
        //获取其他群类型
        if (IMMessageManager.getInstance().getGroupTypeList() == null) {
            IMMessageManager.getInstance().getGroupType(new IMMessageManager.IMMessageCallBack() {
                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getOtherGroupType();
                        }
                    });
                }

                @Override
                public void onError() {

                }
            });
        }
        // Covers the already-loaded case; when the list is still null this call changes nothing,
        // so names are not appended twice together with the callback.
        getOtherGroupType();
        addStock = findViewById(R.id.add_stock);
        addStock.setOnClickListener(this);
        //股票
        mTflStock = (TagFlowLayout) findViewById(R.id.tfl_stock);
        //股票、基金
        mTflStockAdapter = new TagAdapter<GroupBindTypeBean>(mStockList) {
            @Override
            public View getView(FlowLayout parent, int position, GroupBindTypeBean bean) {
                // The placeholder's position equals the number of real items. With maxSize 1: 0
                // items hides the small icon and shows the large add view; 1 item hides both, so
                // no more can be added.
                if (position == mStockList.size() - 1) {//最后的那个+
                    ImageView iv = (ImageView) LayoutInflater.from(GroupTypeSelectActivity.this).
                            inflate(R.layout.yixin_add_stock_item_layout, mTflStock, false);
                    if (position == 0 || position >= maxSize) {
                        iv.setVisibility(View.GONE);
                        if (position == 0) {
                            addStock.setVisibility(View.VISIBLE);
                        } else {
                            addStock.setVisibility(View.GONE);
                        }
                    } else {
                        addStock.setVisibility(View.GONE);
                    }
                    return iv;
                }
                View layout = LayoutInflater.from(GroupTypeSelectActivity.this).
                        inflate(R.layout.tag_flow_have_icon_item, mTflStock, false);
                TextView tv = (TextView) layout.findViewById(R.id.tfl_tv);
                // The label is the name followed directly by the code.
                tv.setText(bean.getName() + bean.getCode());
                ImageView close = (ImageView) layout.findViewById(R.id.tfl_del);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        // Removes the same index from mStockList and the type's list, relying on
                        // their shared order; the refresh right after rebuilds the views so later
                        // deletes use updated positions.
                        mStockList.remove(position);
                        if (mBindType == 2) {
                            mBIDataList.remove(position);
                        } else if (mBindType == 3) {
                            mOSDataList.remove(position);
                        } else if (mBindType == 5) {
                            mFundList.remove(position);
                        }
                        if (parent instanceof TagFlowLayout) {
                            ((TagFlowLayout) parent).getAdapter().notifyDataChanged();
                        }
                    }
                });
                return layout;
            }
        };
        mTflStock.setAdapter(mTflStockAdapter);
        mTflStock.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping the placeholder opens the search with searchType 1 whatever the bind
                // type; the large add view in onClick chooses searchType per type.
                if (position == mStockList.size() - 1) {
                    Intent intent = new Intent();
                    intent.setClass(GroupTypeSelectActivity.this, GroupSearchStockActivity.class);
                    intent.putExtra("searchType", 1);
                    startActivityForResult(intent, REQUEST_CODE_ADD_STOCK);
                }
                return true;
            }
        });
    }

    //无权限的弹窗提示
    private void showUserCertDialog(String message, final int clickPos) {
        BaseDialog dialog = new BaseDialog();
        dialog.setContent(message);
        dialog.setConfirm("去认证", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                // Statistics events are sent for tags 2 and 3 only; the fund tag 4 records none.
                if (clickPos == 2) {//主题群
                    Functions.statisticsUserAction("", 21272);
                } else if (clickPos == 3) {//关联股票
                    Functions.statisticsUserAction("", 21269);
                }
                // Opens the certification page at NetworkConfig.dq followed by the user's token.
                LinkageJumpUtil.gotoPageAdv(
                        NetworkConfig.dq +
                                UserManager.getInstance().getToken(), GroupTypeSelectActivity.this, "", null);
            }
        });
        dialog.setCancel(getResources().getString(R.string.cancel), new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                if (clickPos == 2) {//主题群
                    Functions.statisticsUserAction("", 21273);
                } else if (clickPos == 3) {//关联股票
                    Functions.statisticsUserAction("", 21270);
                }
            }
        });
        // The dialog closes only through one of its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with data count; a reply with both name and code null means nothing was
        // picked.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case REQUEST_CODE_ADD_STOCK:
                    String stockName = data.getStringExtra("stock_name");
                    String stockCode = data.getStringExtra("stock_code");
                    int stockType = data.getIntExtra("stock_type", 0);
                    if (stockName == null && stockCode == null) {
                        return;
                    }
                    GroupBindTypeBean bean = new GroupBindTypeBean();
                    bean.setName(stockName);
                    bean.setCode(stockCode);
                    bean.setType(stockType);
                    // size includes the placeholder, so with maxSize 1 insertion happens only when
                    // the row is otherwise empty (size 1); the loop skips an item whose code and
                    // name both match an existing entry.
                    int size = mStockList.size();
                    if (mStockList != null && size <= maxSize) {
                        for (int i = 0; i < size - 1; i++) {
                            if (mStockList.get(i).getCode().equals(stockCode) &&
                                    mStockList.get(i).getName().equals(stockName)) {
                                return;
                            }
                        }
                        //倒数第二项插入该项
                        mStockList.add(size - 1, bean);
                        // Theme keeps only the new bean; stock and fund copy every real item. E.g.
                        // size 1: the list becomes [bean, ADD], and subList(0, 1) is [bean].
                        if (mBindType == 2) {
                            mBIDataList.clear();
                            mBIDataList.add(bean);
                        } else if (mBindType == 3) {
                            mOSDataList.clear();
                            mOSDataList.addAll(mStockList.subList(0, size));
                        } else if (mBindType == 5) {
                            mFundList.clear();
                            mFundList.addAll(mStockList.subList(0, size));
                        }
                        if (mTflStockAdapter != null) {
                            mTflStockAdapter.notifyDataChanged();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Types 0 and 1 send no stock_list; this only sets the result, and the caller finishes the
     * activity.
     */
    protected void setResultData() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("bind_type", mBindType);
        if (mBindType == 4) {
            bundle.putSerializable("stock_list", mOCSelectList);
        } else if (mBindType == 3) {
            bundle.putSerializable("stock_list", mOSDataList);
        } else if (mBindType == 2) {
            bundle.putSerializable("stock_list", mBIDataList);
        } else if (mBindType == 5) {//基金
            bundle.putSerializable("stock_list", mFundList);
        }
        intent.putExtras(bundle);
        // 设置返回结果
        setResult(RESULT_OK, intent);
    }

    //股票项是否只有+号
    private boolean isStockEmpty() {
        // Checks the per-type lists rather than mStockList, which always holds at least the
        // placeholder; types 0, 1 and 4 always pass.
        if (mBindType == 2) {//主题群
            if (mBIDataList == null || mBIDataList.size() == 0) {
                showShortToast("请选择具体主题板块");
                return true;
            }
        } else if (mBindType == 3) {// 股票指数群
            if (mOSDataList == null || mOSDataList.size() == 0) {
                showShortToast("请选择具体股票");
                return true;
            }
        } else if (mBindType == 5) {//基金
            if (mFundList == null || mFundList.size() == 0) {
                showShortToast("请选择具体基金");
                return true;
            }
        }
        return false;
    }

    @Override
    public void getTitle(HuiXinHeader header) {
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObj) {
        // Sets the header style and title; a click on child tag 0 finishes without calling
        // setResult.
        titleObj.style = 0x1128;
        titleObj.mTitle = "群类型";
        titleObj.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View activer) {
                int tag = (Integer) activer.getTag();
                if (tag == 0) {
                    finish();
                }
                return true;
            }
        };
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        // Passes the new color scheme to the header as well as the base screen.
        mDzhHeader.changeLookFace(colorScheme);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            // The large add view opens the search with searchType 0, 1 or 2 for bind types 2, 3
            // and 5; other types send no searchType.
            case R.id.add_stock:
                intent.setClass(this, GroupSearchStockActivity.class);
                //第一项是2、第二项是3、第三项是5
                if (mBindType == 2) {
                    intent.putExtra("searchType", 0);
                } else if (mBindType == 3) {
                    intent.putExtra("searchType", 1);
                } else if (mBindType == 5) {//基金
                    intent.putExtra("searchType", 2);
                }
                startActivityForResult(intent, REQUEST_CODE_ADD_STOCK);
                break;
            case R.id.btn_ok:
                // If validation fails, a toast is shown and the screen stays open.
                if (!isStockEmpty()) {
                    setResultData();
                    finish();
                }
                break;
        }
    }
}
