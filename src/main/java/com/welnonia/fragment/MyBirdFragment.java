/*
 * Shows the user's own profile page with a header titled 我的 and a set of switches. onCreateView
 * binds every view from the layout. onViewCreated, which needs those bindings, creates the header
 * with this fragment as its callback and attaches check listeners. The master ask switch shows the
 * answer, recommend and self-select rows when checked, and hides them behind a text view when
 * unchecked. The three row switches only report their clicks to Sensors Data analytics.
 */
package com.welnonia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MyBirdFragment extends BaseFragment implements DzhHeader.HeaderCallback {
    private DzhHeader dzhheader;
    private ImageView avatar;
    private TextView name;
    private TextView account;
    private LinearLayout coinsDetail;
    private LinearLayout askSetting;
    private CheckBox ask;
    private TextView textView;
    private LinearLayout answer;
    private ImageView answerIv;
    private CheckBox answerCb;
    private LinearLayout recommand;
    private ImageView recommandIv;
    private CheckBox recommandCb;
    private LinearLayout selfSelect;
    private ImageView selfSelectIv;
    private TextView textView7;
    private CheckBox selfSelectCb;

    /**
     * An empty public no-argument constructor, which is the form the Android framework uses when
     * it re-creates a fragment.
     */
    public MyBirdFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each field is looked up once here, and the listeners set in onViewCreated use them, so
        // onCreateView must run first.
        View inflate = inflater.inflate(R.layout.fragment_my_bird, container, false);
        dzhheader = (DzhHeader) inflate.findViewById(R.id.dzhheader);
        avatar = (ImageView) inflate.findViewById(R.id.avatar);
        name = (TextView) inflate.findViewById(R.id.name);
        account = (TextView) inflate.findViewById(R.id.account);
        coinsDetail = (LinearLayout) inflate.findViewById(R.id.coins_detail);
        askSetting = (LinearLayout) inflate.findViewById(R.id.ask_setting);
        ask = (CheckBox) inflate.findViewById(R.id.ask);
        // This id comes from the com.ralviro.sdk resource set, not from this app's R.
        textView = (TextView) inflate.findViewById(com.ralviro.sdk.R.id.textView);
        answer = (LinearLayout) inflate.findViewById(R.id.answer);
        answerIv = (ImageView) inflate.findViewById(R.id.answer_iv);
        answerCb = (CheckBox) inflate.findViewById(R.id.answer_cb);
        recommand = (LinearLayout) inflate.findViewById(R.id.recommand);
        recommandIv = (ImageView) inflate.findViewById(R.id.recommand_iv);
        recommandCb = (CheckBox) inflate.findViewById(R.id.recommand_cb);
        selfSelect = (LinearLayout) inflate.findViewById(R.id.self_select);
        selfSelectIv = (ImageView) inflate.findViewById(R.id.self_select_iv);
        textView7 = (TextView) inflate.findViewById(R.id.textView7);
        selfSelectCb = (CheckBox) inflate.findViewById(R.id.self_select_cb);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passing this makes the fragment the header's title callback; dzhheader must already be
        // bound by onCreateView.
        dzhheader.create(getContext(), this);
        // Visibility changes only when the checked state changes, so what shows before the first
        // toggle comes from the layout file.
        ask.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                // When checked, the explanatory text goes away and the three option rows appear.
                // When unchecked, the reverse happens; GONE is used so hidden rows take no space.
                if(isChecked){
                    textView.setVisibility(View.GONE);
                    answer.setVisibility(View.VISIBLE);
                    recommand.setVisibility(View.VISIBLE);
                    selfSelect.setVisibility(View.VISIBLE);
                }else {
                    textView.setVisibility(View.VISIBLE);
                    answer.setVisibility(View.GONE);
                    recommand.setVisibility(View.GONE);
                    selfSelect.setVisibility(View.GONE);
                }
            }
        });

        // The three row switches do nothing beyond the analytics call, and nothing in this class
        // reads their checked state.
        answerCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        recommandCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        selfSelectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // The title flag value is set as given. Only a header child tagged 0 finishes the host
        // activity, and every click returns true as handled.
        titleConfig.titleFlags = 8232;
        titleConfig.title = "我的";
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
