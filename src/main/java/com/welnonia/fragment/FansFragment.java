/*
 * Shows a list of fan users under its own header bar with a back button. onCreateView binds the
 * views. onViewCreated wires the back button and builds a FansListAdapter over the field list; the
 * adapter also receives item clicks. It then fills the list with sample users and refreshes.
 * changeLookFace recolours the header for the black and white colour schemes.
 */
package com.welnonia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.welnonia.adapter.FansListAdapter;
import com.welnonia.bean.User;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class FansFragment extends BaseFragment implements View.OnClickListener {
    private ListView listView;
    private FansListAdapter adapter;

    private List<User> list = new ArrayList<User>();
    private RelativeLayout header;
    private View mFinishActicity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_fans, container, false);
        header = (RelativeLayout) view.findViewById(
                com.ralviro.sdk.R.id.header);
        mFinishActicity = view.findViewById(R.id.head_menu_left);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(adapter);
        return view;
    }

    /**
     * Adds five users that carry only fixed ids and no other data.
     */
    private void addData() {
        User user = new User();
        user.setId("user0001");
        list.add(user);

        User user1 = new User();
        user1.setId("user0002");
        list.add(user1);

        User user2 = new User();
        user2.setId("user0003");
        list.add(user2);

        User user3 = new User();
        user3.setId("user0004");
        list.add(user3);

        User user4 = new User();
        user4.setId("user0005");
        list.add(user4);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFinishActicity.setOnClickListener(this);

        // The adapter is created over the field list before the list is filled, and the
        // notifyDataSetChanged call that follows asks the list to redraw.
        adapter = new FansListAdapter(getContext(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        // Clearing first keeps a rebuilt view on the same fragment from doubling the five users,
        // since the field list outlives the view.
        list.clear();
        addData();
        adapter.notifyDataSetChanged();
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Only the header's left menu view is routed here, and it closes the host activity.
        switch (v.getId()) {
            case R.id.head_menu_left:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void changeLookFace(ColorScheme cs) {
        super.changeLookFace(cs);
        // A null scheme leaves the header colour unchanged, as does any scheme other than BLACK or
        // WHITE.
        if(cs !=null) {
            switch (cs) {
                case BLACK:
                    header.setBackgroundColor(getResources().getColor(R.color.menutem_bg_color));
                    break;
                case WHITE:
                    header.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                    break;
            }
        }
    }


}
