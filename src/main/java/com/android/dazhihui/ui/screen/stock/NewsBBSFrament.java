/*
 * Builds the comment page in code: a title bar whose back text switches the NewsDetailInfo screen
 * to page 0, a stock line hidden until it has text, and a list of comment rows. Nothing is fetched
 * here; loadData and loadStock receive text prepared elsewhere and only take effect after
 * onCreateView has made the views, so text handed over earlier is dropped.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The comment page of a news item under its title bar: the comments, each with its time, and the
 * stocks of the news as the article's script hands them over (loadData, loadStock).
 */
public class NewsBBSFrament extends BaseFragment {

    /**
     * Stays GONE while it has no text, so the list moves up into its place.
     */
    private TextView mStocks;
    private ArrayAdapter<String> mAdapter;

    public static NewsBBSFrament newInstance(Bundle pageArgs) {
        NewsBBSFrament fragment = new NewsBBSFrament();
        fragment.setArguments(pageArgs);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // 12 dp in pixels, used for the padding of the back text and the stock line.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        // the title bar: its back key leads back to the article, as the back button does
        RelativeLayout bar = new RelativeLayout(getActivity());
        bar.setBackgroundColor(0xFFF2F4F8);
        TextView back = new TextView(getActivity());
        back.setText("返回");
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        back.setTextColor(0xFF3F6FB5);
        back.setPadding(pad, pad, pad, pad);
        back.setOnClickListener(v -> {
            // Outside a NewsDetailInfo screen the back text does nothing.
            if (getActivity() instanceof NewsDetailInfo) {
                ((NewsDetailInfo) getActivity()).switchPage(0);
            }
        });
        bar.addView(back);
        TextView title = new TextView(getActivity());
        title.setText("评论");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(0xFF333333);
        RelativeLayout.LayoutParams centre = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centre.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(title, centre);
        root.addView(bar);
        mStocks = new TextView(getActivity());
        mStocks.setPadding(pad, pad, pad, pad);
        mStocks.setVisibility(View.GONE);
        root.addView(mStocks);
        ListView list = new ListView(getActivity());
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /**
     * Shows the comments: a JSON array of comments, or an object with them under "reply".
     */
    public void loadData(String data) {
        // Before the view exists, or with null text, the call is ignored.
        if (mAdapter == null || data == null) {
            return;
        }
        try {
            String text = data.trim();
            // Text starting with "[" is read as the array itself; anything else must be an object,
            // whose missing "reply" gives null and an empty list. E.g.
            // {"reply":[{"nick":"a","content":"b","otime":"t"}]} gives one row "a: b" with "t" on
            // the next line.
            JSONArray replies = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).optJSONArray("reply");
            // Cleared only after the text has parsed, so malformed text keeps the previous
            // comments.
            mAdapter.clear();
            for (int i = 0; replies != null && i < replies.length(); i++) {
                JSONObject reply = replies.optJSONObject(i);
                // Entries that are not objects are skipped; missing fields print as empty text.
                if (reply != null) {
                    mAdapter.add(reply.optString("nick") + ": " + reply.optString("content") + "\n" + reply.optString("otime"));
                }
            }
        } catch (Exception e) {
            // Parse errors are printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * Shows the stocks the news is about.
     */
    public void loadStock(String data) {
        if (mStocks != null) {
            mStocks.setText(data);
            // Null or empty text hides the line.
            mStocks.setVisibility(data == null || data.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
