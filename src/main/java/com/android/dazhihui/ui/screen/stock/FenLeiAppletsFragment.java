/*
 * Shows a row of category labels in a grid above an applets view that lists the entries of the
 * selected category. Labels come from the applet config manager's menu. They are read when the
 * view is built and read again whenever the manager calls back through its listener. Tapping a
 * label stores its position in selected, redraws the grid so only that cell is highlighted, and
 * refreshes the applets view with that label's value. show starts a timestamp and beforeHidden
 * records the elapsed uptime as screen time.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.huixinhome.HuiXinHomeAppletConfigManager;
import com.android.dazhihui.ui.huixinhome.model.HuiXinAppletLabVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.AppletsView;

import java.util.ArrayList;
import java.util.List;

public class FenLeiAppletsFragment extends AdvertBaseFragment implements View.OnClickListener, HuiXinHomeAppletConfigManager.HuiXinAppletVoHaveListener {
    public static String TAG = "FenLeiAppletsFragment";
    private LayoutInflater mInflater;
    private View rootView;
    private View div;
    private GridView mlabel;
    private AppletsView appletsView;
    MyTabGridAdapter myTabGridAdapter;
    /**
     * Index into labs of the highlighted label; it is not reset when labs is reloaded, so show and
     * huiXinAppletDataHave check it against the list size before use.
     */
    private int selected = 0;
    List<HuiXinAppletLabVo.MenuItem> labs = new ArrayList<>();
    /**
     * Start of the current visible period in uptime milliseconds, set at construction, on each
     * show and after each recording.
     */
    private long mStartTime = SystemClock.uptimeMillis();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        rootView = inflater.inflate(R.layout.fenlei_applets_layout_fragment, null);
        // Must run before initData, which uses mlabel, div and appletsView.
        initView();
        initData();
        changeLookFace(AppSettings2.getInstance().getLookFace());
        return rootView;
    }

    private void initView() {
        div = rootView.findViewById(R.id.div);
        mlabel = (GridView) rootView.findViewById(R.id.label);
        appletsView = (AppletsView) rootView.findViewById(R.id.appletsView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        HuiXinHomeAppletConfigManager.getInstace().loadHuiXinAppletVoConfig(false);
        labs.clear();
        // Later menu changes arrive through huiXinAppletDataHave, which is registered as a
        // listener at the end of this method.
        labs.addAll(HuiXinHomeAppletConfigManager.getInstace().getMenu());
        myTabGridAdapter = new MyTabGridAdapter();

        mlabel.setAdapter(myTabGridAdapter);
        mlabel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before notifyDataSetChanged so getView highlights the new position on
                // redraw.
                selected = position;
                myTabGridAdapter.notifyDataSetChanged();
                appletsView.refresh(labs.get(selected).value);
            }
        });
        // Nothing in this method shows the grid again; only huiXinAppletDataHave can make it
        // visible later.
        if (labs.size() <= 1) { //当栏目只有一个的时候，我们不显示出来，再有多个的时候 显示出来
            mlabel.setVisibility(View.GONE);
            div.setVisibility(View.GONE);
        }
        HuiXinHomeAppletConfigManager.getInstace().addHuiXinAppletVoHaveListener(this);
    }

    @Override
    public void show() {
        super.show();
        // show can be reached before onCreateView has found the views, so this guard avoids a null
        // dereference.
        if (appletsView == null) {
            return;
        }
        // If a reload shrank labs to two items while selected was 3, the view is refreshed with
        // null instead of indexing past the end.
        if (labs.size() > selected) {
            appletsView.refresh(labs.get(selected).value);
        } else {
            appletsView.refresh(null);
        }
        mStartTime = SystemClock.uptimeMillis();
    }


    @Override
    public void beforeHidden() {
        addUserTime();
        super.beforeHidden();
    }

    private void addUserTime() {
        // Time since the last show or recording, e.g. shown at 10000 and hidden at 25000 records
        // 15000 ms.
        long time = SystemClock.uptimeMillis() - mStartTime;
        // Reset so a second hide without a show in between does not count the same interval twice.
        mStartTime = SystemClock.uptimeMillis();
        AppSettings2.getInstance().recordScreenTime(AppSettings2.ScreenType.SCREEN_FRAGMENT_APPLETS_HOME, time);
    }

    @Override
    public void onDestroy() {
        // Pairs with addHuiXinAppletVoHaveListener in initData so the manager stops calling this
        // fragment after it is destroyed.
        HuiXinHomeAppletConfigManager.getInstace().removeHuiXinAppletVoHaveListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void handleResponse(com.android.dazhihui.network.packet.Request2 request, com.android.dazhihui.network.packet.Response2 response) {

    }

    @Override
    public void huiXinAppletDataHave() {
        // Refills the same list object the adapter reads, so the notifyDataSetChanged below picks
        // up the new items.
        labs.clear();
        labs.addAll(HuiXinHomeAppletConfigManager.getInstace().getMenu());
        if (labs.size() <= 1) {
            mlabel.setVisibility(View.GONE);
            div.setVisibility(View.GONE);
        } else {
            mlabel.setVisibility(View.VISIBLE);
            div.setVisibility(View.VISIBLE);
        }
        myTabGridAdapter.notifyDataSetChanged();
        // Unlike show, an out-of-range selection leaves the applets view with its previous
        // content.
        if (labs.size() > selected) {
            appletsView.refresh(labs.get(selected).value);
        }
    }


    class MyTabGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return labs.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; the click handler reads labs by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells reuse the holder stored in their tag, skipping inflation and view
            // lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.applet_tab_grid_item, null);
                holder.contentView = convertView.findViewById(R.id.content);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.contentView.setBackgroundResource(R.drawable.applets_lab_radius_select);
            // The selected cell gets the selected state and a fixed text color; every other cell
            // gets the textColor resource.
            if (selected == position) {
                holder.contentView.setSelected(true);
                holder.nameView.setTextColor(0xff477ce7);
            } else {
                holder.contentView.setSelected(false);
                holder.nameView.setTextColor(getResources().getColor(R.color.textColor));
            }
            holder.nameView.setText(labs.get(position).name);
            return convertView;
        }

        class ViewHolder {
            private View contentView;
            private TextView nameView;
        }

        public void changeLookFace(ColorScheme colorScheme) {
            // Redrawing every cell reapplies the text color resource in getView.
            notifyDataSetChanged();
        }
    }

    @Override
    public void netException(Request2 request, Exception exception) {
        super.netException(request, exception);
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
    }

    @Override
    public void changeLookFace(ColorScheme lookFace) {
        super.changeLookFace(lookFace);
        switch (lookFace) {
            case BLACK:

                break;

            case WHITE:

                break;
        }
    }
}
