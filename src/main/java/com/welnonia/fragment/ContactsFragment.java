/*
 * Shows a contacts list with two labelled sections in one ListView: followed experts, then
 * recommended experts. onCreateView binds the list. onViewCreated puts a text label row and a
 * BirdContactsAdapter for each section into a MergeAdapter, then fills both section lists with
 * sample users and refreshes. onItemClick turns a flat list position back into an index within the
 * right section and passes the click to that section's adapter. The label rows and section order
 * set up in onViewCreated must match that arithmetic.
 */
package com.welnonia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.adapter.MergeAdapter;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.PageLoadTip;
import com.welnonia.adapter.BirdContactsAdapter;
import com.welnonia.bean.User;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends BaseFragment implements AdapterView.OnItemClickListener , DzhHeader.HeaderCallback{
    private MergeAdapter adapter;
    private BirdContactsAdapter attentionAdapter;
    private BirdContactsAdapter recommandAdapter;
    private ListView listView;

    private PageLoadTip pageloadtip;
    private TextView textView;

    /**
     * These lists belong to the fragment instance, not its view, so they keep their contents when
     * the view is rebuilt.
     */
    private List<User> attention = new ArrayList<User>();
    private List<User> recommand = new ArrayList<User>();

    private DzhHeader dzhHeader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_listview, container, false);
        listView = (ListView) inflate.findViewById(R.id.listview);
        pageloadtip = (PageLoadTip) inflate.findViewById(R.id.pageloadtip);
        return inflate;
    }

    /**
     * Fills the followed list with five users that carry only fixed ids. It then adds the same
     * five User references to the recommended list, so both sections show identical entries.
     */
    private void addData() {
        User user = new User();
        user.setId("user0001");
        attention.add(user);

        User user1 = new User();
        user1.setId("user0002");
        attention.add(user1);

        User user2 = new User();
        user2.setId("user0003");
        attention.add(user2);

        User user3 = new User();
        user3.setId("user0004");
        attention.add(user3);

        User user4 = new User();
        user4.setId("user0005");
        attention.add(user4);

        recommand.addAll(attention);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (dzhHeader != null) {
            dzhHeader.create(getContext(), this);
        }
        attentionAdapter = new BirdContactsAdapter( getContext(), attention);
        recommandAdapter = new BirdContactsAdapter(getContext(), recommand);

        // Row order in the merged list is label, followed users, label, recommended users;
        // onItemClick relies on this order.
        adapter = new MergeAdapter();

        adapter.addView(getLaybelView("我关注的专家"));
        adapter.addAdapter(attentionAdapter);

        adapter.addView(getLaybelView("专家推荐"));
        adapter.addAdapter(recommandAdapter);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Clearing before addData stops a second onViewCreated on the same fragment from appending
        // another five users to each list.
        attention.clear();
        recommand.clear();
        addData();
        adapter.notifyDataSetChanged();

    }

    /**
     * Builds a section label row: a padded LinearLayout holding one TextView.
     * AbsListView.LayoutParams are set because the merge adapter hands this view to a ListView as
     * a row.
     */
    private View getLaybelView(String s) {
        LinearLayout layout = new LinearLayout(getContext());
        int padding = getResources().getDimensionPixelSize(R.dimen.dip5);
        layout.setPadding(padding,padding,padding,padding);
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        TextView  textView = new TextView(getContext());

        layout.addView(textView);
        textView.setText(s);
        return layout;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // This is the flat position of the second label: one for the first label plus the followed
        // count. With five followed users it is 6, so positions 1 to 5 map to followed indexes 0
        // to 4, and position 7 maps to recommended index 7 - 6 - 1 = 0.
        int attentionSize = attentionAdapter.getCount()+1;

        // Label rows are not clickable
        if(position == 0 || position == attentionSize )
            return;

        if(position < attentionSize){
            attentionAdapter.onItemClick(parent,view,position-1,id);
        }else {
            recommandAdapter.onItemClick(parent,view,position-attentionSize-1,id);
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // Only a header child tagged 0 finishes the host activity, and every click is reported as
        // handled by returning true.
        titleConfig.titleFlags = 8232;
        titleConfig.title = "通讯录";
        titleConfig.childClickListener = new DzhHeader.OnChildClickListener() {
            @Override
            public boolean OnChildClick(View header) {
                Integer id = (Integer) header.getTag();
                if (id.intValue() == 0) {
                    getActivity().finish();
                }
                return true;
            }
        };
    }

    @Override
    public void getTitle(DzhHeader header) {

    }
}
