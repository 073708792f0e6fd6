/*
 * Hosts HomeViewOtherFragment under a DzhHeader and passes on the jsonUrl extra it was started
 * with. start() puts the URL into the intent. init reads the URL, creates the header with this
 * activity as its callback, and adds the fragment to fragment_container with the URL in its
 * arguments. It then applies the app's current look face to the header.
 */
package com.android.dazhihui.ui.huixinhome.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

public class HomeViewOtherActivity extends BaseActivity implements DzhHeader.HeaderCallback {

    private DzhHeader mHuiXinHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * jsonUrl is passed through unchanged and may be null; the fragment receives it as a string
     * argument.
     */
    public static void start(Context context, String jsonUrl) {
        Intent intent = new Intent();
        intent.setClass(context, HomeViewOtherActivity.class);
        intent.putExtra("jsonUrl", jsonUrl);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_self_more);
        String jsonUrl = getIntent().getStringExtra("jsonUrl");

        mHuiXinHeader = (DzhHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);

        Bundle bundle = new Bundle();
        bundle.putString("jsonUrl",jsonUrl);
        HomeViewOtherFragment fragment = HomeViewOtherFragment.newInstance(bundle);
        fragment.setContainerId(R.id.fragment_container);
        // The fragment is added after its container id is set, so it is placed in
        // fragment_container.
        addFragment(fragment);


        mHuiXinHeader.changeLookFace(AppSettings2.getInstance().getLookFace());
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        titleConfig.title = "更多";
        titleConfig.onChildClickListener = new DzhHeader.OnChildClickListener() {
            @Override
            public boolean OnChildClick(View v) {
                // Only the header child tagged 0 closes the screen. Returning true consumes the
                // click for every child.
                if ((int) v.getTag() == 0) {
                    finish();
                }
                return true;
            }
        };
    }

    @Override
    public void getTitle(DzhHeader header) {

    }
}
