/*
 * The list type, account and code come in through newInstance's bundle and are read once in
 * onCreate. Each onResume calls refresh, which builds the query, sends it and keeps the request;
 * handleResponse parses only the reply to that latest request into the list, and then shows or
 * hides the empty text.
 */
package com.tencent.im.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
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
 * A tab of the personal page that lists articles: the user's own articles (type 0), or for a news
 * account the news of its plate (type 1) or of its stock (type 2), the plate or stock given by
 * code.
 */
public class ArticleFragment extends BaseFragment {

    /**
     * Base address ending in "?", so refresh appends the parameters straight after it.
     */
    public static final String ARTICLE_LIST = NetworkConfig.HUIXIN_BASE_URL + "/csapi/articles?";

    public static final int TYPE_USER = 0;
    public static final int TYPE_PLATE_NEWS = 1;
    public static final int TYPE_STOCK_NEWS = 2;

    private String accid;
    private boolean isMySelf;
    private int type;
    private String code;

    private ListView mListView;
    private TextView mTvEmpty;
    private ArticleListAdapter mAdapter;
    private final ArrayList<ArticleVo.ResultBean> mList = new ArrayList<>();
    private HttpRequest2 articleRequest;

    /**
     * The arguments go through setBundle and are read back with getBundle in onCreate.
     */
    public static ArticleFragment newInstance(String accid, boolean isMySelf, int type, String code) {
        ArticleFragment instance = new ArticleFragment();
        Bundle args = new Bundle();
        args.putString("accid", accid);
        args.putBoolean("isMySelf", isMySelf);
        args.putInt("type", type);
        args.putString("code", code);
        instance.setBundle(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getBundle();
        if (args != null) {
            accid = args.getString("accid");
            isMySelf = args.getBoolean("isMySelf");
            type = args.getInt("type");
            code = args.getString("code");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_personal_holding, container, false);
        mListView = (ListView) root.findViewById(R.id.listView);
        mTvEmpty = (TextView) root.findViewById(R.id.tv_empty);
        // The empty text stays hidden until the first reply has been handled.
        mTvEmpty.setVisibility(View.GONE);
        // The adapter shares mList, so changes show once notifyDataSetChanged is called.
        mAdapter = new ArticleListAdapter(this, mList, null);
        mListView.setAdapter(mAdapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads each time the fragment comes back into view.
        refresh();
    }

    @Override
    public void refresh() {
        StringBuilder sb = new StringBuilder(ARTICLE_LIST);
        sb.append("type=").append(type);
        // A null account is sent as an empty value; for example, type 1, account x and code y
        // while logged in give ...articles?type=1&accid=x&code=y&token=<token>.
        sb.append("&accid=").append(StringUtils.encodeUrlParameter(accid == null ? "" : accid));
        // The code is sent only for the two news types.
        if (type != TYPE_USER) {
            sb.append("&code=").append(StringUtils.encodeUrlParameter(code == null ? "" : code));
        }
        if (UserManager.getInstance().isLogin()) {
            sb.append("&token=").append(UserManager.getInstance().getToken());
        }
        // The new request is kept so handleResponse can ignore replies to earlier ones.
        articleRequest = new HttpRequest2();
        articleRequest.setHost(sb.toString());
        articleRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(articleRequest);
    }

    @Override
    public View getScroolView() {
        return mListView;
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // Only the latest request counts; a failed parse keeps the list as it was.
        if (request != articleRequest || !(response instanceof RawResponse) || mAdapter == null) {
            return;
        }
        try {
            byte[] data = ((RawResponse) response).getData();
            ArticleVo vo = new Gson().fromJson(new String(data, "UTF-8"), ArticleVo.class);
            // A reply without a list leaves the old items; a reply with an empty list clears them.
            if (vo != null && vo.getResult() != null && vo.getResult().getList() != null) {
                mList.clear();
                mList.addAll(vo.getResult().getList());
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after a failed parse too, so the empty text matches what the list still holds.
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (mList.isEmpty()) {
            // News tabs say there is no news; the user tab tells the owner they have published no
            // articles and other viewers that this user has none.
            mTvEmpty.setText(type != TYPE_USER ? "暂无新闻" : isMySelf ? "你还没有发表过文章" : "TA还没有发表过文章");
            mTvEmpty.setVisibility(View.VISIBLE);
        } else {
            mTvEmpty.setVisibility(View.GONE);
        }
    }
}
