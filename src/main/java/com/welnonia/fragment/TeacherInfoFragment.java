/*
 * Shows a teacher's info page with a back button in its own header and an entry that opens group
 * sending. onCreateView looks up the views through initView. onViewCreated attaches click handlers
 * through initData, which needs those lookups to have run. onClick either finishes the activity or
 * starts GroupSendActivity, and changeLookFace recolours the header for the black and white
 * schemes.
 */
package com.welnonia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.welnonia.activity.GroupSendActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TeacherInfoFragment extends BaseFragment implements View.OnClickListener {

    private CheckBox ask;
    private RelativeLayout header;
    private View mFinishActicity;
    private LinearLayout send_qun;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.teacher_info, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    public void initView(View view) {
        // The header id comes from the com.ralviro.sdk resource set, while the other ids come from
        // this app's R.
        header = (RelativeLayout) view.findViewById(com.ralviro.sdk.R.id.header);
        mFinishActicity = view.findViewById(R.id.head_menu_left);

        ask = (CheckBox) view.findViewById(R.id.ask);
        send_qun = (LinearLayout) view.findViewById(R.id.send_qun);
    }

    public void initData() {
        mFinishActicity.setOnClickListener(this);
        send_qun.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Only the two views wired in initData reach this switch, and any other id passes through
        // with no action.
        switch (v.getId()) {
            case R.id.head_menu_left:
                getActivity().finish();
                break;
            case R.id.send_qun:

                GroupSendActivity.startActivity(getActivity());
                break;
        }
    }

    @Override
    public void changeLookFace(ColorScheme cs) {
        super.changeLookFace(cs);
        // A null scheme, or any scheme other than BLACK or WHITE, leaves the header colour as it
        // is.
        if (cs != null) {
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
