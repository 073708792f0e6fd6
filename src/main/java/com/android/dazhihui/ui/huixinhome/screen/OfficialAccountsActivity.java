/*
 * Shows the service accounts the user follows, sorted by leading letter, with a side letter index
 * and an in-memory search filter. Each onResume sends an HTTP request; handleResponse parses the
 * JSON with Gson into OfficialAccountBean objects, sorts them and passes them to the main
 * adapter's updateData. updateData refills the adapter's list and its letter-to-first-row map in
 * place, and both the letter index and row labels read that map. Typing in the search box filters
 * the loaded list into a second list shown by a second adapter.
 */
package com.android.dazhihui.ui.huixinhome.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.SearchHuiXinHomeScreen;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;
import com.tencent.im.activity.PublicAccountHomeActivity;
import com.tencent.im.bean.OfficialAccountBean;
import com.tencent.im.liv.LetterIndexView;
import com.tencent.im.liv.LivIndex;
import com.tencent.im.model.HuiXinGZHVo;
import com.tencent.im.query.PinYin;
import com.tencent.im.query.TextComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Title 服务号中心
 */
public class OfficialAccountsActivity extends BaseActivity implements View.OnClickListener, DzhHeader.HeaderCallback {
    private final String TAG = "OfficialAccounts";
    private DzhHeader mDzhHeader;
    private View layout_gzh_search;
    private ListView lv_official_accounts;
    private OfficialAccountsAdapter officialAccountsAdapter;
    private ListView lv_search_accounts;
    private OfficialAccountsAdapter searchAccountsAdapter;
    /**
     * The same list object the main adapter holds, because the constructor keeps any non-null
     * list; updateData refills it in place, so the search filter sees the latest loaded accounts.
     */
    private List<OfficialAccountBean> officialAccounts;
    private List<OfficialAccountBean> searchAccounts;
    private EditText searchContentEt;
    private ImageView close_search;
    private View layout_gzh_list_empty; // 自选服务号为空时，显示的界面
    private Button btn_gzh_follow; // 去关注
    /**
     * Kept so handleResponse can match a response to this request by identity.
     */
    private HttpRequest2 mGZHRequest;
    /**
     * Built over the main adapter's index map; it is shown for the full list and hidden while
     * search results are displayed.
     */
    private LivIndex letterIdx;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.official_accounts_activity);
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        mDzhHeader = (DzhHeader) findViewById(R.id.dzh_header);
        mDzhHeader.create(this, this);

        lv_official_accounts = (ListView) findViewById(R.id.official_accounts_lv);
        lv_search_accounts = (ListView) findViewById(R.id.search_accounts_lv);

        layout_gzh_search = findViewById(R.id.layout_gzh_search);
        layout_gzh_search.setOnClickListener(this);
        // 清除搜索内容
        close_search = (ImageView) findViewById(R.id.close_search);
        close_search.setOnClickListener(this);
        // 搜索内容
        searchContentEt = (EditText) findViewById(R.id.search_accounts_et);
        searchContentEt.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs on every edit, so each keystroke rebuilds the search results from the full
            // list.
            public void afterTextChanged(Editable s) {
                String query = s.toString().trim();
                setSearchAccounts(query);
            }
        });

        LetterIndexView letterIndex = (LetterIndexView) findViewById(R.id.letter_index);// 字母索引
        letterIndex.setLetters(getResources().getStringArray(R.array.letter_list2));
        letterIndex.setNormalColor(getResources().getColor(R.color.contacts_letters_color));
        ImageView hitLetter = (ImageView) findViewById(R.id.img_hit_letter);// 字母击中背景
        TextView letterValue = (TextView) findViewById(R.id.tv_hit_letter);// 字母值

        officialAccounts = new ArrayList<OfficialAccountBean>();
        officialAccountsAdapter = new OfficialAccountsAdapter(this, officialAccounts, false);
        lv_official_accounts.setAdapter(officialAccountsAdapter);
        lv_official_accounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OfficialAccountBean bean = officialAccountsAdapter.getItem(position);
                if (bean != null) {
                    PublicAccountHomeActivity.startActivity(OfficialAccountsActivity.this, bean.getDzhac());
                }
            }
        });
        // Receives the adapter's own index map object, which updateData clears and refills rather
        // than replaces.
        letterIdx = officialAccountsAdapter.createLivIndex(lv_official_accounts, letterIndex,
                letterValue, hitLetter);
        letterIdx.show();

        searchAccounts = new ArrayList<OfficialAccountBean>();
        searchAccountsAdapter = new OfficialAccountsAdapter(this, searchAccounts, true);
        lv_search_accounts.setAdapter(searchAccountsAdapter);
        lv_search_accounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OfficialAccountBean bean = searchAccountsAdapter.getItem(position);
                if (bean != null) {
                    PublicAccountHomeActivity.startActivity(OfficialAccountsActivity.this, bean.getDzhac());
                }
            }
        });

        // 没有关注服务号时显示的空界面
        layout_gzh_list_empty = findViewById(R.id.layout_gzh_list_empty);
        btn_gzh_follow = (Button) findViewById(R.id.btn_gzh_follow);
        btn_gzh_follow.setOnClickListener(this);
    }

    /**
     * 根据搜索内容，展示搜索结果
     */
    private void setSearchAccounts(String query) {
        // Cleared first so results never carry over from an earlier query.
        searchAccounts.clear();
        // An empty or all-space query (trimmed by the watcher) brings back the full list and
        // letter index.
        if (TextUtils.isEmpty(query)) {
            lv_official_accounts.setVisibility(View.VISIBLE);
            lv_search_accounts.setVisibility(View.GONE);
            close_search.setVisibility(View.GONE);
            letterIdx.show();
        } else {
            close_search.setVisibility(View.VISIBLE);
            lv_official_accounts.setVisibility(View.GONE);
            for (int i = 0; i < officialAccounts.size(); i++) {
                OfficialAccountBean contacts = officialAccounts.get(i);
                // 按名称、名称拼音或账号匹配关键字
                if (contacts.getName().contains(query) || PinYin.getPinYin(contacts.getName()).contains(query) ||
                        contacts.getAccid().contains(query)) {
                    searchAccounts.add(contacts);
                }
            }
            // With no matches both lists stay hidden, so the screen shows neither list.
            if (searchAccounts.size() != 0) {
                lv_search_accounts.setVisibility(View.VISIBLE);
            } else {
                lv_search_accounts.setVisibility(View.GONE);
            }
            letterIdx.hide();
        }
        searchAccountsAdapter.notifyDataSetChanged();
    }

    /**
     * 请求数据
     */
    private void getData() {
        sendRequest();
    }


    /**
     * 服务号列表
     */
    private void sendRequest() {
        // The token is only added when logged in; the version and account-type parameters are
        // always appended.
        String url = NetworkConfig.gzhServerUrl + "/fwh/gzh_follow?";
        if (UserManager.getInstance().isLogin()) {
            url += "token=" + UserManager.getInstance().getToken();
        }
        url += "&version=" + AppSettings2.getInstance().getAppVersion();
        url += "&ac_type=1,2";
        // The regex masks everything after "token=" up to the next '&', so the token value never
        // reaches the log.
        Log.d(TAG, "huiXinGZHVoFollowRequest url = " + url.replaceAll("token=[^&]*", "token=***"));
        mGZHRequest = new HttpRequest2();
        mGZHRequest.setHost(url);
        registRequestListener(mGZHRequest);
        sendRequest(mGZHRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads every time the screen comes to the foreground, including on return from
        // the search screen opened here.
        getData();
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        mDzhHeader.changeLookFace(colorScheme);
    }

    @Override
    public void getTitle(DzhHeader header) {

    }

    @Override
    public void createTitleObj(final Context context, final DzhHeader.TitleConfig tc) {
        tc.type = 8232;
        tc.title = "智慧号";
        if (AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE) {
            tc.icon = getResources().getDrawable(R.drawable.yixin_icon_add_image_white);
        } else {
            tc.icon = getResources().getDrawable(R.drawable.yixin_icon_add_image_black);
        }
        tc.childClickListener = new DzhHeader.OnChildClickListener() {
            @Override
            public boolean OnChildClick(View v) {
                // The header tags its child views with integer ids; 0 is the back button and 3 is
                // the search button.
                int id = (Integer) v.getTag();
                switch (id) {
                    case 0: // 返回
                        // The keyboard is hidden before finish so it does not stay up over the
                        // previous screen.
                        CommonUtils.hideSoftInput(OfficialAccountsActivity.this, searchContentEt);
                        finish();
                        break;
                    case 3: // 搜索
                        Intent intent0 = new Intent();
                        intent0.setClass(context, SearchHuiXinHomeScreen.class);
                        Bundle bundle0 = new Bundle();
                        // The same extras as the empty-list follow button, so both open the same
                        // search mode.
                        bundle0.putInt("searchType", 4);
                        bundle0.putString("name", "");
                        intent0.putExtras(bundle0);
                        context.startActivity(intent0);
                        break;
                    default:
                        break;
                }
                return true;
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_search:
                // Clearing the text fires afterTextChanged with an empty query, which restores the
                // full list and letter index; the extra GONE on the next line repeats that.
                searchContentEt.setText("");
                lv_search_accounts.setVisibility(View.GONE);
                break;
            case R.id.layout_gzh_search:
                Functions.statisticsUserAction("", 21326); // 唯一标识统计功能使用频次
                break;
            case R.id.btn_gzh_follow:
                Intent intent3 = new Intent();
                intent3.setClass(this, SearchHuiXinHomeScreen.class);
                Bundle bundle3 = new Bundle();
                bundle3.putInt("searchType", 4);
                bundle3.putString("name", "");
                intent3.putExtras(bundle3);
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Responses to other requests are ignored here.
        if (request == mGZHRequest) {
            try {
                RawResponse result = (RawResponse) response;
                // The body is decoded with the platform default charset before being parsed as
                // JSON.
                String str = new String(result.getData());
                Log.d(TAG, "mGZHRequest result = " + str);
                Gson gson = new Gson();
                HuiXinGZHVo gzhSetVo = gson.fromJson(str, HuiXinGZHVo.class);
                // A missing result or data block is treated like an empty list: the empty-state
                // view is shown and the previous rows stay in the adapter.
                if (gzhSetVo != null && gzhSetVo.result != null && gzhSetVo.result.data != null) {
                    // 解析list数据
                    List<OfficialAccountBean> list = new ArrayList<OfficialAccountBean>();
                    for (HuiXinGZHVo.MenuItem menuItem : gzhSetVo.result.data) {
                        OfficialAccountBean officialAccount = new OfficialAccountBean();
                        officialAccount.setAccid(menuItem.userid);
                        officialAccount.setDzhac(menuItem.dzhac);
                        // If the display name is blank, the user id is used, so every bean has a
                        // name to sort and search on.
                        if (TextUtils.isEmpty(menuItem.username)) {
                            officialAccount.setName(menuItem.userid);
                        } else {
                            officialAccount.setName(menuItem.username);
                        }
                        // Names with no leading letter from TextComparator are grouped under "#".
                        if (TextUtils.isEmpty(TextComparator.getLeadingUp(officialAccount.getName()))) {
                            officialAccount.setFirstLetter("#");
                        } else {
                            officialAccount.setFirstLetter(TextComparator.getLeadingUp(officialAccount.getName()));
                        }
                        officialAccount.setIcon(menuItem.logo);
                        officialAccount.setUrl(menuItem.url);
                        list.add(officialAccount);
                    }
                    // Sorting must happen before updateData, because updateData records the first
                    // row of each letter in list order.
                    if (list.size() > 0) {
                        layout_gzh_list_empty.setVisibility(View.GONE);
                        Collections.sort(list, new OfficialAccountsComparator());
                    } else {
                        layout_gzh_list_empty.setVisibility(View.VISIBLE);
                    }
                    // An empty list is still passed on, so the adapter clears its earlier rows and
                    // index map.
                    if (officialAccountsAdapter != null) {
                        officialAccountsAdapter.updateData(list);
                    }
                } else {
                    layout_gzh_list_empty.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
    }

    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
    }

    /**
     * @Title OfficialAccountsComparator
     * @Description: 列表排序
     */
    public class OfficialAccountsComparator implements Comparator<OfficialAccountBean> {
        @Override
        public int compare(OfficialAccountBean lhs, OfficialAccountBean rhs) {
            // 根据拼音首字母来排序
            if (lhs.getFirstLetter().compareTo(rhs.getFirstLetter()) == 0) {
                // A tie on the letter falls back to the name, so "abc" comes before "Bcd" only
                // when both share the same first letter.
                return TextComparator.compareIgnoreCase(lhs.getName(), rhs.getName());
            } else {
                return lhs.getFirstLetter().compareTo(rhs.getFirstLetter());
            }
        }
    }

    /**
     * Serves both the full list (isSearch false, with letter headers) and the search results
     * (isSearch true, no headers); the index map is only filled through updateData.
     */
    private class OfficialAccountsAdapter extends BaseAdapter {
        private Context context;
        private List<OfficialAccountBean> dataList;
        private LayoutInflater inflater;
        /**
         * Maps each first letter to the row of its first account in the current sorted list.
         */
        private HashMap<String, Integer> indexes = new HashMap<String, Integer>();
        private boolean isSearch;

        OfficialAccountsAdapter(Context context, List<OfficialAccountBean> dataList, boolean isSearch) {
            this.context = context;
            // A non-null list is kept by reference rather than copied, which is what lets the
            // activity's list fields and the adapter share one list.
            if (dataList != null) {
                this.dataList = dataList;
            } else {
                this.dataList = new ArrayList<OfficialAccountBean>();
            }
            inflater = LayoutInflater.from(this.context);
            this.isSearch = isSearch;
        }

        /**
         * 创建LivIndex实例
         *
         * @param listView    服务号列表
         * @param letterIndex A~Z 字母
         * @param letterValue 中间的大字母值
         * @param hitLetter   中间字母背景图片
         */
        public final LivIndex createLivIndex(ListView listView, LetterIndexView letterIndex,
                                             TextView letterValue, ImageView hitLetter) {
            return new LivIndex(listView, letterIndex, letterValue, hitLetter, getIndexes());
        }

        /**
         * 更新数据并建立索引表
         */
        private void updateData(List<OfficialAccountBean> data) {
            if (data == null) {
                return;
            }
            dataList.clear();
            indexes.clear();
            // Only the first row for each letter is stored. For sorted letters A, A, B the map
            // becomes {A: 0, B: 2}.
            for (int i = 0; i < data.size(); i++) {
                dataList.add(data.get(i));
                if (!indexes.containsKey(data.get(i).getFirstLetter())) {
                    indexes.put(data.get(i).getFirstLetter(), i);
                }
            }
            // The refresh is triggered here, so callers only need to pass the new list.
            notifyDataSetChanged();
        }

        /**
         * 取得索引表
         *
         * @return indexes
         */
        private Map<String, Integer> getIndexes() {
            return indexes;
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public OfficialAccountBean getItem(int position) {
            // Out-of-range positions give null, which both click listeners check before opening an
            // account.
            if (dataList == null || position >= dataList.size()) {
                return null;
            }
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = null;

            // Rows are recycled through the ViewHolder kept in the view's tag, so a reused row
            // must have all its fields and label visibility set again below.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_official_accounts_list, null);
                holder.LabelTv = (TextView) view.findViewById(R.id.accounts_item_label);
                holder.iconIv = (CircleImageView) view.findViewById(R.id.accounts_item_head);
                holder.nameTv = (TextView) view.findViewById(R.id.accounts_item_name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            OfficialAccountBean data = dataList.get(position);

            holder.LabelTv.setText(data.getFirstLetter());
            holder.nameTv.setText(data.getName());
            // The default icon drawable is passed to the image load for when no image is shown.
            holder.iconIv.doLoadImage(data.getIcon(), R.drawable.icon);
            if (isSearch) {
                holder.LabelTv.setVisibility(View.GONE);
            } else {
                // Row 0 always shows its letter. Any later row shows it only when it is the first
                // row for that letter: with map {A: 0, B: 2}, row 1 hides its label and row 2
                // shows "B".
                if (position >= 1) {
                    if (position != indexes.get(data.getFirstLetter())) {
                        holder.LabelTv.setVisibility(View.GONE);
                    } else {
                        holder.LabelTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.LabelTv.setVisibility(View.VISIBLE);
                }
            }
            return view;
        }

        /**
         * Caches the row's three child views so findViewById runs once per inflated row.
         */
        private class ViewHolder {
            TextView LabelTv; // 字母
            CircleImageView iconIv; // 头像
            TextView nameTv; // 名称
        }
    }
}
