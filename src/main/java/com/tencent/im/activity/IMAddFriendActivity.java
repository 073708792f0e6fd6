/*
 * Lets the user search accounts and add them as friends. Each edit of the search box, or the
 * header's right-hand button, sends an HTTP query. handleResponse parses the JSON reply with Gson
 * and either toasts its error text or hands the result list to AddFriendAdapter. The adapter draws
 * avatar, account and name with the search word highlighted. Tapping a row opens a personal home
 * page; the row's add button opens AddGroupActivity for that id. The soft keyboard is shown
 * shortly after resume and hidden on pause.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.helper.IMSearchManager;
import com.tencent.im.model.SearchFriendVo;
import com.tencent.im.view.ClearableEditTextWithIcon;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView;
import com.tencent.qcloud.timchat.model.FriendshipInfo;

import java.util.ArrayList;
import java.util.List;

public class IMAddFriendActivity extends BaseActivity implements HuiXinHeader.TitleCreator,
        FriendshipManageView {
    public static String TAG = "AddFriendActivity";
    private HuiXinHeader mHuiXinHeader;
    private ListView mResultListView;
    private ClearableEditTextWithIcon searchEdit;
    private AddFriendAdapter mResultAdapter;
    private FriendshipManagerPresenter presenter;
    /**
     * Shared by the activity and the adapter; refreshData replaces it with the server's list,
     * which may be null, so getCount returns 0 and no row is drawn in that case.
     */
    private List<SearchFriendVo.SearchFriendInfo> dataList = new ArrayList<>();
    /**
     * Read once when the activity object is created; getView compares it with each row's im_id to
     * hide the add button on the user's own entry.
     */
    private String mUserName = HuiXinLoginManager.getInstance().getHuiXinAccount();
    /**
     * Holds only the latest query, so handleResponse ignores replies to earlier queries or to
     * other requests.
     */
    HttpRequest2 queryRequest;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, IMAddFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_friend_activity);
        // All view setup happens here, which is why init is left empty.
        findViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showSoftInput();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftInput();
    }

    /***
     * 显示软件盘
     */
    private void showSoftInput() {
        // Posted 100 ms later on the decor view so the focus request and keyboard call run after
        // onResume has returned.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 显示软键盘
                InputMethodManager inputMan = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMan != null) {
                    searchEdit.requestFocus();
                    inputMan.showSoftInput(searchEdit, 0);
                }
            }
        }, 100);
    }

    /***
     * 隐藏软件盘
     */
    private void hideSoftInput() {
        //隐藏软键盘
        InputMethodManager inputMan = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // A null service simply leaves the keyboard as it is.
        if (inputMan != null)
            inputMan.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    public void onChangeGroup(int code, String info) {

    }

    @Override
    public void onDelFriend(int code) {

    }

    private void findViews() {
        // The presenter reports back through this activity as its FriendshipManageView, which is
        // how onAddFriend, onDelFriend and onChangeGroup are reached.
        presenter = new FriendshipManagerPresenter(this);
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        searchEdit = (ClearableEditTextWithIcon) findViewById(R.id.search_friend_edit);
        // Making the box focusable in touch mode lets the delayed showSoftInput put the keyboard
        // on it.
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        searchEdit.setDeleteImage(R.drawable.nim_grey_delete_icon);
        mResultListView = (ListView) findViewById(R.id.search_result_listview);
        mResultAdapter = new AddFriendAdapter(this);
        mResultListView.setAdapter(mResultAdapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit sends a request, so typing "abc" queries "a", "ab" and "abc" in turn;
                // text that is empty after trimming, or equals the user's own account, sends
                // nothing.
                String str = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(str) || str.equals(HuiXinLoginManager.getInstance().getHuiXinAccount())) {
                    return;
                }
                sendQueryRequest(str);
            }
        });
    }

    private void sendQueryRequest(String str) {
        // A fresh request replaces the field each time, which is what makes replies to older
        // queries fail the identity check in handleResponse.
        queryRequest = new HttpRequest2();
        // The text is percent-encoded before it is formatted into the URL template.
        queryRequest.setHost(String.format(IMSearchManager.SEARCH_FRIEND_BASE_URL, Uri.encode(str)));
        // Registering routes the reply to handleResponse on this activity.
        registRequestListener(queryRequest);
        sendRequest(queryRequest);
    }

    private void query(String id) {
        // Adding oneself is refused with a toast before any screen is opened.
        if (id.equals(HuiXinLoginManager.getInstance().getHuiXinAccount())) {
            showShortToast(getString(R.string.im_not_add_self));
            return;
        }
        Intent intent = new Intent(IMAddFriendActivity.this, AddGroupActivity.class);
        Bundle data = new Bundle();
        // The id goes under "GroupId" together with Type 0 and source 3 for AddGroupActivity to
        // read from its extras.
        data.putInt("Type", 0);
        data.putString("GroupId", id);
        data.putInt("source", 3);
        intent.putExtras(data);
        startActivity(intent);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Replies to anything but the latest query are dropped, so a slow answer for "ab" cannot
        // overwrite the list for "abc".
        if (queryRequest == request) {
            RawResponse httpResponse = (RawResponse) response;
            // The body bytes are decoded with the platform default charset.
            String content = new String(httpResponse.getData());
            Log.d(TAG, "content = " + content);
            Gson gson = new Gson();
            SearchFriendVo friendVo = gson.fromJson(content, SearchFriendVo.class);
            // The error is shown when it is non-empty and not the literal text "null"; otherwise
            // the result list, which may be null, replaces the adapter data.
            if (!TextUtils.isEmpty(friendVo.error) && !"null".equals(friendVo.error)) {
                ToastMaker.showToast(this, friendVo.error);
            } else {
                mResultAdapter.refreshData(friendVo.result);
                // The list is made visible on the first successful reply and stays visible
                // afterwards.
                if (mResultListView.getVisibility() != View.VISIBLE) {
                    mResultListView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    protected void onFinish() {
        // RESULT_OK is set each time the screen finishes through onFinish, whether or not anything
        // was added.
        setResult(RESULT_OK);
        super.onFinish();
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects obj) {
        obj.style = 0x4128;
        obj.mTitle = "添加好友";
        obj.mRightStr = getResources().getString(R.string.search);
        obj.mListener = new HuiXinHeader.OnChildClickedListener() {

            @Override
            public boolean OnChildClick(View view) {
                // Tag 0 closes the screen and tag 3 is the search button.
                Integer index = (Integer) view.getTag();
                if (index == 0) {
                    finish();
                } else if (index == 3) {
                    // Unlike the text watcher, these checks and the query use the untrimmed text.
                    if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                        Toast.makeText(IMAddFriendActivity.this, R.string.not_allow_empty, Toast.LENGTH_SHORT).show();
                    } else if (searchEdit.getText().toString().equals(HuiXinLoginManager.getInstance().getHuiXinAccount())) {
                        Toast.makeText(IMAddFriendActivity.this, R.string.add_friend_self_tip, Toast.LENGTH_SHORT).show();
                    } else {
                        sendQueryRequest(searchEdit.getText().toString());
                    }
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
    public void getTitle(HuiXinHeader titleBar) {

    }

    @Override
    public void onAddFriend(int code) {
        Log.d(TAG, "status = " + code);
        // 30515 shows nothing, 0 and each other listed code show their own message, and any
        // unlisted code shows the generic error message.
        switch (code) {
            case 30515:
                break;
            case 30516:
                Toast.makeText(this, getResources().getString(R.string.add_friend_refuse_all), Toast.LENGTH_SHORT).show();
                break;
            case 30525:
                Toast.makeText(this, getResources().getString(R.string.add_friend_to_blacklist), Toast.LENGTH_SHORT).show();
                break;
            case 30539:
                Toast.makeText(this, getResources().getString(R.string.add_friend_succeed), Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(this, getResources().getString(R.string.add_friend_added), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, getResources().getString(R.string.add_friend_error), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Cached in each row's tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        CircleImageView img_add_friend;
        TextView tv_account_id;
        TextView tv_name;
        TextView tv_add_friend;
    }

    class AddFriendAdapter extends BaseAdapter {
        Context mContext;

        public AddFriendAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return dataList != null ? dataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The word is read at draw time, so highlighting follows the box's current text, not
            // the query that produced the list.
            String searchWord = searchEdit.getText().toString();
            View view = null;
            final SearchFriendVo.SearchFriendInfo searchFriendInfo = dataList.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.add_friend_item_layout, null);
                holder.img_add_friend = (CircleImageView) view.findViewById(R.id.img_add_friend);
                holder.tv_account_id = (TextView) view.findViewById(R.id.tv_account_id);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_add_friend = (TextView) view.findViewById(R.id.tv_add_friend);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.img_add_friend.doLoadImage(searchFriendInfo.icon, R.drawable.nim_avatar_default);
            setSpecifiedTextsColor(holder.tv_account_id, searchFriendInfo.gw_user, searchWord, Color.parseColor("#3366CC"));
            // With no name the account id is shown in the name line as well.
            if (!TextUtils.isEmpty(searchFriendInfo.name))
                setSpecifiedTextsColor(holder.tv_name, searchFriendInfo.name, searchWord, Color.parseColor("#3366CC"));
            else
                setSpecifiedTextsColor(holder.tv_name, searchFriendInfo.gw_user, searchWord, Color.parseColor("#3366CC"));
            // Both click listeners are set again on every bind so a recycled row acts on its
            // current item, not the one it showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    HuixinPersonalHomePageActivity.startActivity(IMAddFriendActivity.this, searchFriendInfo.im_id, 3);
                }
            });
            holder.tv_add_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    query(searchFriendInfo.im_id);
                }
            });
            // Existing friends get a disabled "已添加" label, the user's own row hides the button,
            // and others get an enabled "添加" button; each branch sets visibility and state because
            // recycled rows keep the last row's settings.
            if (FriendshipInfo.getInstance().isFriend(searchFriendInfo.im_id)) {
                holder.tv_add_friend.setText("已添加");
                holder.tv_add_friend.setTextColor(getResources().getColor(R.color.added_friend_tv_color));
                holder.tv_add_friend.setEnabled(false);
                holder.tv_add_friend.setVisibility(View.VISIBLE);
            } else if (searchFriendInfo.im_id != null && searchFriendInfo.im_id.equals(mUserName)) {
                holder.tv_add_friend.setVisibility(View.GONE);
            } else {
                holder.tv_add_friend.setText("添加");
                holder.tv_add_friend.setTextColor(getResources().getColor(R.color.add_friend_tv_color));
                holder.tv_add_friend.setEnabled(true);
                holder.tv_add_friend.setVisibility(View.VISIBLE);
            }


            return view;
        }

        public void refreshData(List<SearchFriendVo.SearchFriendInfo> resultList) {
            // The list reference itself is kept, so later changes to that list show up at the next
            // redraw.
            dataList = resultList;
            notifyDataSetChanged();
        }
    }

    /**
     * 将指定文字设置为指定颜色
     * 可以用于给搜索条件指定颜色
     *
     * @param textView      要改变颜色的TextView
     * @param text          要改变成的文字
     * @param needColorText 要改变颜色的文字
     * @param color         要改为的颜色
     */
    public void setSpecifiedTextsColor(TextView textView, String text, String needColorText, int color) {
        // Finds the search word case-insensitively and colours its first match only; for text
        // "Zhang123" and word "ZH", indexOf on the lower-cased strings gives 0 and characters 0 to
        // 2 are coloured.
        List<Integer> indexes = new ArrayList<>();
        int start = 0;
        // With no text or no word the text is set uncoloured.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(needColorText)) {
            textView.setText(text);
            return;
        }
        int length = needColorText.length();
        int temp = text.toLowerCase().indexOf(needColorText.toLowerCase());
        if (temp != -1) {
            start = start + temp;
            indexes.add(start);
            String newText = text.substring(start + length);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // indexes holds at most one position, so at most one span is applied.
        for (Integer index : indexes) {
            // 设置字体颜色
            builder.setSpan(new ForegroundColorSpan(color), index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 将修改过的文本设置给text
        textView.setText(builder);
    }
}
