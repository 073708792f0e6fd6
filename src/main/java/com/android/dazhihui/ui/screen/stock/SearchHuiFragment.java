/*
 * Searches content as the user types. Each text change cancels the pending search, and non-blank
 * text posts mSearch to run 500 ms later, so a request is sent only when typing pauses.
 * searchRequest builds the url and keeps the request in mSearchRequest. handleResponse parses the
 * JSON reply with Gson and replaces mList, which the adapter shows. Blank text drops
 * mSearchRequest so a late answer is ignored, and empties the list. show and beforeHidden move
 * focus to the box and hide the keyboard.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.android.dazhihui.ui.huixinhome.adapter.ArticleListAdapter;
import com.android.dazhihui.ui.huixinhome.model.ArticleVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The search screen's 搜内容: the content search (汇搜, of all kinds: "type=全部&q=", as the people
 * search's 汇搜 row asks it) of the query typed, its news, articles and circle posts listed as
 * ArticleVo items by ArticleListAdapter, whose rows open them.
 */
public class SearchHuiFragment extends BaseFragment {

    private EditText searchEdit;
    private View searchCancel;
    private TextView mTvEmpty;
    private ArticleListAdapter mAdapter;
    /**
     * Shared with the adapter and changed in place, so notifyDataSetChanged is enough to show new
     * results.
     */
    private final ArrayList<ArticleVo.ResultBean> mList = new ArrayList<>();
    private HttpRequest2 mSearchRequest;
    private final Handler mHandler = new Handler();
    /**
     * Reads the box when it runs, not when it is posted, so it searches the latest trimmed text.
     */
    private final Runnable mSearch = new Runnable() {
        @Override
        public void run() {
            searchRequest(searchEdit.getText().toString().trim());
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.search_hui_fragment, container, false);
        searchEdit = (EditText) root.findViewById(R.id.searchEdit);
        searchCancel = root.findViewById(R.id.searchstock_cancel);
        mTvEmpty = (TextView) root.findViewById(R.id.tv_empty);
        ListView listView = (ListView) root.findViewById(R.id.listView);
        mAdapter = new ArticleListAdapter(this, mList, null);
        listView.setAdapter(mAdapter);
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the box fires onTextChanged, which clears the results and hides this
                // button.
                searchEdit.setText("");
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removing the pending run first means that typing "abc" with gaps under 500 ms
                // sends one search, for "abc".
                mHandler.removeCallbacks(mSearch);
                if (TextUtils.isEmpty(s.toString().trim())) {
                    searchCancel.setVisibility(View.GONE);
                    // Dropping the request makes an answer still in flight fail the check in
                    // handleResponse, so it cannot refill the cleared list.
                    mSearchRequest = null;
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    mTvEmpty.setVisibility(View.GONE);
                } else {
                    searchCancel.setVisibility(View.VISIBLE);
                    mHandler.postDelayed(mSearch, 500);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return root;
    }

    /** Asks the content search for the query, with the user's token (or the device) as the other searches do. */
    private void searchRequest(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The type and the query are URL-encoded; the token, device id, version and platform are
        // appended as they are.
        String url = NetworkConfig.SEARCH_CONTENT_URL + "type=" + StringUtils.encodeUrlParameter("全部")
                + "&q=" + StringUtils.encodeUrlParameter(key);
        if (UserManager.getInstance().isLogin()) {
            url += "&token=" + UserManager.getInstance().getToken();
        } else {
            url += "&devicename=" + AppSettings2.getScreenInfo().getDeviceId();
        }
        url += "&version=" + AppSettings2.getScreenInfo().getVersion();
        url += "&platform=" + AppSettings2.getScreenInfo().getPlatform();
        mSearchRequest = new HttpRequest2();
        mSearchRequest.setHost(url);
        registRequestListener(mSearchRequest);
        sendRequest(mSearchRequest);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // only the answer to the latest query counts
        if (request != mSearchRequest || !(response instanceof RawResponse) || getActivity() == null) {
            return;
        }
        try {
            // A null body or bad JSON throws before mList is cleared, so the exception is logged
            // and the previous results stay.
            ArticleVo vo = new Gson().fromJson(new String(((RawResponse) response).getData(), "UTF-8"), ArticleVo.class);
            mList.clear();
            if (vo != null && vo.getResult() != null && vo.getResult().getList() != null) {
                mList.addAll(vo.getResult().getList());
            }
            mAdapter.notifyDataSetChanged();
            // The empty notice appears only after a reply with no items, never while the box is
            // blank.
            mTvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();
        if (searchEdit != null) {
            searchEdit.requestFocus();
        }
    }

    @Override
    public void beforeHidden() {
        if (searchEdit != null) {
            // The keyboard is hidden before the base class hides the fragment.
            hideKeyboard(searchEdit);
        }
        super.beforeHidden();
    }
}
