/*
 * Shows one kind of short-video message (likes, comments and replies, or mentions of the user) as
 * a list built in code: a title TextView above a RecyclerView. start() puts the role and title
 * into the intent, and init() reads them back. init() builds the views and the adapter and then
 * calls request(). request() asks UgsvManager for page 1 of the list that matches the role. The
 * callback hands the JSON array to show(), which parses it and refills datas on the UI thread.
 */
package com.tencent.qcloud.xiaoshipin.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.CheckSumBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.adapter.TCMessageListAdapter;
import com.tencent.qcloud.xiaoshipin.common.bean.TCMessageListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 短视频消息列表：role 12 赞了我的，13 评论与回复，14 @ 我的
 */
public class TCMessageListActivity extends BaseActivity {

    /**
     * Role codes passed through the intent and to the adapter; request() treats any value other
     * than ROLE_LOVE and ROLE_AT_ME as ROLE_COMMENT via its default branch.
     */
    public static final int ROLE_LOVE = 12;
    public static final int ROLE_COMMENT = 13;
    public static final int ROLE_AT_ME = 14;

    protected static final String KEY_ROLE = "role";
    protected static final String KEY_NAME = "name";

    /**
     * The same list object is given to the adapter in init; show() clears and refills it in place
     * and then notifies the adapter.
     */
    private final ArrayList<TCMessageListBean> datas = new ArrayList<>();
    private TCMessageListAdapter adapter;
    private int role;

    /**
     * The role and name extras written here are read back in init under the same keys.
     */
    public static void start(Context context, int role, String name) {
        Intent intent = new Intent(context, TCMessageListActivity.class);
        intent.putExtra(KEY_ROLE, role);
        intent.putExtra(KEY_NAME, name);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // With no role extra the screen falls back to comments and replies.
        role = getIntent().getIntExtra(KEY_ROLE, ROLE_COMMENT);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        // Converts 12 dp to pixels, e.g. at density 3.0 the padding is 36 px on every side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        title.setText(getIntent().getStringExtra(KEY_NAME));
        root.addView(title);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TCMessageListAdapter(this, datas, role, new TCMessageListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // Must run after the adapter is created, because show() calls
        // adapter.notifyDataSetChanged() when the result arrives.
        request();
    }

    /**
     * Asks only for the first page; if building the JSON params throws, no request is sent and the
     * list stays empty.
     */
    private void request() {
        JSONObject params = new JSONObject();
        try {
            params.put("page", 1);
            params.put("qid", CheckSumBuilder.generateRandom());
        } catch (JSONException e) {
            return;
        }
        UgsvManager manager = UgsvManager.getInstance(this);
        // Picks the UgsvManager call for the role; all three callbacks route their array to
        // show().
        switch (role) {
            case ROLE_LOVE:
                manager.requestGetLoveMeList(params.toString(), new UgsvManager.GetLoveMeListCallBack() {
                    @Override
                    public void onGetLoveMeList(JSONArray result) {
                        show(result);
                    }
                });
                break;
            case ROLE_AT_ME:
                manager.requestGetAtMeList(params.toString(), new UgsvManager.GetAtMeListCallBack() {
                    @Override
                    public void onGetAtMeList(JSONArray result) {
                        show(result);
                    }
                });
                break;
            default:
                manager.requestGetCommentReplyList(params.toString(), new UgsvManager.GetCommentReplyListCallBack() {
                    @Override
                    public void onGetCommentReplyList(JSONArray result) {
                        show(result);
                    }
                });
                break;
        }
    }

    /**
     * May be called from any thread, since it posts to the UI thread before touching datas or the
     * adapter.
     */
    private void show(final JSONArray result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null result keeps whatever rows are already shown.
                if (result == null) {
                    return;
                }
                // Gson turns the array's text into TCMessageListBean objects by matching JSON keys
                // to field names; if it yields null, the rows are still cleared, so the list ends
                // up empty.
                List<TCMessageListBean> list = new Gson().fromJson(result.toString(),
                        new TypeToken<ArrayList<TCMessageListBean>>() {
                        }.getType());
                datas.clear();
                if (list != null) {
                    datas.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
