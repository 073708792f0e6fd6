/*
 * A contact search screen: each edit of the search box sends the text to the adapter's query, and
 * the result list is shown only while the text is non-empty. Results are grouped by
 * SearchGroupStrategy. Tapping a friend does one of three things, depending on the launch extras.
 * In share mode it opens a share dialog. With a nonzero request code it returns the contact id.
 * Otherwise it opens a one-to-one chat. The title and requestCode are read from the intent before
 * the header is created with this activity as its title creator.
 */
package com.tencent.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BBSRealNameDialog;
import com.android.dazhihui.util.CommonUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.IMContactDataAdapter;
import com.tencent.im.bean.IMShareData;
import com.tencent.im.helper.SessionHelper;
import com.tencent.im.model.AbsContactItem;
import com.tencent.im.model.ContactGroupStrategy;
import com.tencent.im.model.ContactItem;
import com.tencent.im.provider.ContactDataProvider;
import com.tencent.im.utils.StringUtil;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.im.view.IMShareDialog;
import com.tencent.im.viewholder.ContactHolder;
import com.tencent.im.viewholder.LabelHolder;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局搜索
 */
public class IMGlobalSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, HuiXinHeader.TitleCreator{

    /**
     * Registers two groups, "?" and FRIEND, and sorts items into them by item type.
     */
    private static class SearchGroupStrategy extends ContactGroupStrategy {
        public static final String GROUP_FRIEND = "FRIEND";

        SearchGroupStrategy() {
            add("?", 0, "");
            add(GROUP_FRIEND, 2, "好友");
        }

        @Override
        public String belongs(AbsContactItem item) {
            // Only item type 1 maps to the friend group. Every other type returns null.
            switch (item.getItemType()) {
                case 1:
                    return GROUP_FRIEND;
            }
            return null;
        }
    }

    /**
     * Intent key under which the chosen contact id is returned with RESULT_OK.
     */
    public final static String EXTRA_DATA = "EXTRA_DATA";
    private EditText et_search;
    private ImageView iv_search_cancel;
    private ListView lvContacts;
    private IMContactDataAdapter adapter;
    private HuiXinHeader mHuiXinHeader;
    private String title;

    /**
     * Set only by the share-mode start methods, and it switches onItemClick to the sharing path.
     */
    private boolean isShare;
    /**
     * Holds the whole launch extras only in share mode, and is handed to IMShareDialog unchanged.
     */
    private Bundle extras;
    /**
     * Zero means the caller expects no result. Any other value makes a tap return the contact id
     * and makes back set RESULT_CANCELED.
     */
    private int requestCode;

    /**
     * Passes no title and no share flag, so requestCode stays 0 and tapping a friend opens a chat.
     */
    public static final void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, IMGlobalSearchActivity.class);
        context.startActivity(intent);
    }


    /**
     * Passing 0 as requestCode makes the screen behave like start(Context), because init treats 0
     * as no result wanted.
     */
    public static final void startForResult(Activity activity , String title ,int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, IMGlobalSearchActivity.class);
        intent.putExtra("Title",title);
        intent.putExtra("RequestCode",requestCode);
        activity.startActivityForResult(intent,requestCode);
    }

    public static final void start(Activity context , String title,Bundle extras) {
        Intent it = new Intent(context, IMGlobalSearchActivity.class);
        it.putExtra("Title",title);
        it.putExtra("isShare", true);
        // putExtras runs after the two putExtra calls, so an extras bundle carrying "Title" or
        // "isShare" overrides those values.
        if(extras != null) {
            it.putExtras(extras);
        }
        context.startActivity(it);
    }

    /**
     * Uses request code 2 but puts no "RequestCode" extra, so the activity's requestCode stays 0
     * unless the extras bundle supplies one.
     */
    public static final void startForResult(Activity context , String title,Bundle extras) {
        Intent it = new Intent(context, IMGlobalSearchActivity.class);
        it.putExtra("Title",title);
        it.putExtra("isShare", true);
        if(extras != null) {
            it.putExtras(extras);
        }
        context.startActivityForResult(it,2);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.yixin_global_search_result);
        Intent intent = getIntent();
        if(intent != null) {
            // A missing extra defaults to 0, which selects the chat path or the share path instead
            // of returning a result.
            requestCode = intent.getIntExtra("RequestCode",0);
            title = intent.getStringExtra("Title");

            isShare = intent.getBooleanExtra("isShare",false);
            if(isShare) {
                extras = intent.getExtras();
            }
        }

        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);

        lvContacts = (ListView) findViewById(R.id.searchResultList);
        // The list stays hidden until text is typed.
        lvContacts.setVisibility(View.GONE);

        et_search = (EditText) findViewById(R.id.et_search);
        iv_search_cancel = (ImageView) findViewById(R.id.search_cancel);
        iv_search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                et_search.setText("");
            }
        });
        SearchGroupStrategy strategy = new SearchGroupStrategy();
        ContactDataProvider searchResultProvider = new ContactDataProvider(1);
        adapter = new IMContactDataAdapter(this, strategy, searchResultProvider);
        // Type -1 rows are group labels. Types 1 and 2 both use ContactHolder, but onItemClick
        // acts only on type 1.
        adapter.addViewHolder(-1, LabelHolder.class);
        adapter.addViewHolder(1, ContactHolder.class);
        adapter.addViewHolder(2, ContactHolder.class);
        lvContacts.setAdapter(adapter);
        lvContacts.setOnItemClickListener(this);
        lvContacts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state hides the keyboard, including the start of a drag.
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged and afterTextChanged both run for each edit, so adapter.query runs
                // twice with the same text. Only afterTextChanged toggles the cancel icon.
                if(StringUtil.isEmpty(s.toString())){
                    lvContacts.setVisibility(View.GONE);
                }else{
                    lvContacts.setVisibility(View.VISIBLE);
                }

                adapter.query(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(StringUtil.isEmpty(s.toString())){
                    lvContacts.setVisibility(View.GONE);
                    iv_search_cancel.setVisibility(View.GONE);
                }else{
                    lvContacts.setVisibility(View.VISIBLE);
                    iv_search_cancel.setVisibility(View.VISIBLE);
                }

                adapter.query(s.toString());
            }
        });

        // The keyboard is requested 500 ms after focus, not at once.
        et_search.setFocusable(true);
        et_search.requestFocus();
        et_search.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showSoftInput(et_search.getContext(), et_search);
            }
        }, 500);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void createTitleObj(Context ctx, HuiXinHeader.TitleObjects o) {
        // If title is null or empty, the header falls back to "搜索联系人".
        o.style = 4392;
        o.mTitle = TextUtils.isEmpty(title)?"搜索联系人":title;
        o.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View view) {
                // Tag 0 is handled as back: it cancels a pending result, hides the keyboard and
                // finishes. Every tag returns true, so the click counts as consumed.
                switch (((Integer) view.getTag()).intValue()) {
                    case 0 :
                        if(requestCode != 0) {
                            setResult(Activity.RESULT_CANCELED);
                        }
                        CommonUtils.hideSoftInput(et_search.getContext(), et_search);
                        finish();
                        break;
                }
                return true;
            }
        };
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        mHuiXinHeader.changeLookFace(scheme);
    }

    @Override
    public void getTitle(HuiXinHeader huiXinHeader) {

    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        AbsContactItem item = adapter.getItem(position);
        // Only type 1 items react. Labels and type 2 rows fall through to the default branch.
        switch (item.getItemType()) {
            case 1: {

                if(isShare) {
                    // Sharing needs a bound phone number. If the number is null or empty, the
                    // real-name dialog opens instead and nothing is shared.
                    if(TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
                        BBSRealNameDialog dialog = new BBSRealNameDialog(this);
                        dialog.show();
                    }else {
                        // Builds a single C2C share target from the contact's id and display name.
                        IMShareData shareData = new IMShareData();
                        List<IMShareData> datas = new ArrayList<>();
                        shareData.accid = ((ContactItem) item).getContact().getContactId();
                        shareData.name = ((ContactItem) item).getContact().getDisplayName();
                        shareData.sessiontype = TIMConversationType.C2C;
                        datas.add(shareData);

                        IMShareDialog shareDialog = new IMShareDialog(this, datas,extras);
                        shareDialog.show();
                    }
                }else {
                    // When a result is expected, the contact id goes back under EXTRA_DATA and the
                    // screen closes.
                    if(requestCode != 0) {
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_DATA, ((ContactItem) item).getContact().getContactId());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }else {
                        // Without a request code, the screen stays open underneath while the chat
                        // opens.
                        IMP2PMessageActivity.start(this, ((ContactItem) item).getContact().getContactId(),
                                SessionHelper.getP2pCustomization());
                    }
                }
            }
            break;
            default:
                break;
        }
    }


}
