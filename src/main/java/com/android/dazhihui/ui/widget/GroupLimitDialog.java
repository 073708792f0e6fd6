/*
 * Lists chat groups given by id, lets the user quit them one by one, and offers a confirm action
 * once fewer groups than a limit remain. setGroupData fills the list and asks TIMGroupManager for
 * each group's details. Group names go into groupNameMap; the first stock in a group's Stock
 * custom field goes into stockMap and into items handed to HuiXinHomeExtraInformationManager.
 * While the view is shown, that manager refreshes quotes and calls onHomeInfoChange, which redraws
 * the rows with each group's price and change. onCreateView reads the title, confirm text, style
 * and limit once, so their setters must run before the dialog is shown.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.huixinhome.HuiXinHomeExtraInformationManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.util.Functions;
import com.google.gson.JsonSyntaxException;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.util.MD5;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupLimitDialog extends DialogFragment implements HuiXinHomeExtraInformationManager.OnHomeInfoChangeListener {

    ListView listv = null;

    ArrayList<String> groupDatas = new ArrayList<String>();
    Button confirm;

    GroupAdapter adapter = null;
    ConfirmCallback callBack = null;

    /**
     * -1 means no limit was set; confirm then never calls callBack, and quitting never enables the
     * button.
     */
    int limit = -1;
    String titlestr = "提示";
    String title2str = "";

    TextView title2;
    TextView title;

    /**
     * Becomes true only when a quit succeeds and leaves fewer groups than limit; outside style 1,
     * confirm ignores taps until then.
     */
    boolean canAddGroup = false;

    ImageView close;

    TIMCallBack cb;

    /**
     * 1 selects the alternate row layout and the blue confirm button from the start, and lets
     * confirm act without a prior quit; any other value uses the default look.
     */
    private int mStyle = 0;

    public static class GroupViewHolder {
        public TextView nameText;
        public TextView stockNameText;
        public TextView priceText;
        public TextView changeText;
        public TextView quitButton;

        public CircleImageView avatar;
    }

    String confirmStr;

    /**
     * Group id and stock code pairs built from group details; every lookup appends to this list
     * and the full list goes to the manager.
     */
    List<HuiXinHomeExtraInformationManager.Item> codesTid = new ArrayList<HuiXinHomeExtraInformationManager.Item>();

    /**
     * Group id to stock name, shown in a row while no quote is available.
     */
    public HashMap<String, String> stockMap = new HashMap<String, String>();

    /**
     * Group id to group name; rows show the raw id until an entry exists.
     */
    public HashMap<String, String> groupNameMap = new HashMap<String, String>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window to 90% of the screen width with wrapping height over a transparent
        // background, so only the layout's own shape shows; a 1080-pixel-wide screen gives 972 px.
        if (getDialog() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Has to come before the content is added, since a window feature cannot be requested
        // after that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.group_limit_quit, container);
        listv = (ListView) root.findViewById(R.id.listview);

        title = (TextView) root.findViewById(R.id.title);
        title2 = (TextView) root.findViewById(R.id.title2);
        close = (ImageView) root.findViewById(R.id.close);
        confirm = (Button) root.findViewById(R.id.confirm);

        title.setText(titlestr);

        title2.setText(title2str);
        // title2 gets its text but stays hidden.
        title2.setVisibility(View.GONE);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                dismiss();
            }
        });

        confirm.setBackgroundResource(R.drawable.bg_btn_blue_gray);

        // Outside style 1, taps do nothing until a quit succeeds. The callback runs only if a
        // limit is set and the list is below it, and the dialog closes in either case.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (!canAddGroup && mStyle != 1) {
                    return;
                }
                if (limit != -1) {
                    if (groupDatas != null && groupDatas.size() < limit) {
                        if (callBack != null) {
                            callBack.confirm();
                        }
                    }
                }
                dismiss();
            }
        });
        if (!TextUtils.isEmpty(confirmStr)) {
            confirm.setText(confirmStr);
        }

        if (mStyle == 1) {
            confirm.setBackgroundResource(R.drawable.shape_corner_btn_blue);
        }

        adapter = new GroupAdapter();
        listv.setAdapter(adapter);

        // Registers for quote updates and starts refreshing; onDismiss undoes all three steps.
        HuiXinHomeExtraInformationManager.getInstance().setStockChangeListener(this);
        HuiXinHomeExtraInformationManager.getInstance().setShow(true);
        HuiXinHomeExtraInformationManager.getInstance().refreshStock();

        return root;
    }

    public void setTitle(String title, String title2) {
        this.titlestr = title;
        this.title2str = title2;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setConfirmText(String value) {
        confirmStr = value;
    }

    /**
     * Null or empty input hides the list if it is built and drops the callback, leaving groupDatas
     * as it was. Otherwise the ids are copied, the detail lookup starts and the list redraws.
     * Called before onCreateView, this only fills groupDatas, which the adapter reads once
     * created.
     */
    public void setGroupData(ArrayList datas) {
        if (datas == null || datas.size() == 0) {
            if (listv != null) {
                listv.setVisibility(View.GONE);
            }
            callBack = null;
        } else {
            groupDatas.clear();
            groupDatas.addAll(datas);
            getGroupStockCode(datas);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        HuiXinHomeExtraInformationManager.getInstance().setShow(false);
        HuiXinHomeExtraInformationManager.getInstance().stopRefreshStock();//停止刷新
        HuiXinHomeExtraInformationManager.getInstance().setStockChangeListener(null);
    }

    /**
     * Copies the ids into a typed list for the SDK call; results arrive later through the
     * callback, and errors are only logged.
     */
    public void getGroupStockCode(final ArrayList ids) {
        ArrayList<String> tmp = new ArrayList<>();
        tmp.addAll(ids);
        TIMGroupManager.getInstance().getGroupInfo(tmp, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                parseGroupInfo((List<TIMGroupDetailInfoResult>) o);
            }

            @Override
            public void onError(int i, String s) {
                Log.e("tag", "error=" + s + i);

            }

            // For each group, stores its name, then reads the Stock custom value as bytes and
            // decodes them with the platform default charset into a JSON array. Only the first
            // element's name and code are used. Example: [{"name":"N","code":"C"}] maps the group
            // to N in stockMap and adds an item with code C. A group with no such field, an empty
            // array or bad JSON keeps just its name.
            public void parseGroupInfo(List<TIMGroupDetailInfoResult> results) {
                for (TIMGroupDetailInfo info : results) {
                    groupNameMap.put(info.getGroupId(), info.getGroupName());
                    Map map = info.getCustom();
                    if (map != null) {
                        byte[] value = (byte[]) map.get("Stock");
                        if (value != null) {
                            String code = new String(value);
                            if (!TextUtils.isEmpty(code)) {
                                try {
                                    JSONArray array = new JSONArray(code);
                                    if (array.length() > 0) {
                                        JSONObject object = array.optJSONObject(0);
                                        String n = object.optString("name");
                                        String c = object.optString("code");
                                        Log.e("tag", "code=" + c);
                                        stockMap.put(info.getGroupId(), n);

                                        HuiXinHomeExtraInformationManager.Item item = new HuiXinHomeExtraInformationManager.Item(info.getGroupId(), c);
                                        codesTid.add(item);
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // The manager gets the pairs only when at least one stock was found.
                if (codesTid.size() > 0) {
                    HuiXinHomeExtraInformationManager.getInstance().setGroupCode(codesTid);
                }
            }
        });
    }

    /**
     * Skips showing when the activity is null or already finishing.
     */
    public void show(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            show(activity.getFragmentManager(), "");
        }
    }

    public void setStyle(int style) {
        mStyle = style;
    }

    /**
     * Rows read groupDatas directly, so a group removed by quit disappears on the next
     * notifyDataSetChanged.
     */
    class GroupAdapter extends BaseAdapter {
        HuiXinHomeExtraInformationManager stockManager = null;

        @Override
        public int getCount() {
            return groupDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return groupDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public void setData(ArrayList<String> data) {
            groupDatas.clear();
            groupDatas = data;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getActivity().getLayoutInflater();

            GroupViewHolder holder = null;
            View view = convertView;
            if (view == null) {
                if (mStyle == 1) {
                    view = inflater.inflate(R.layout.group_limit_item_1, null);
                } else {
                    view = inflater.inflate(R.layout.group_limit_item, null);
                }

                holder = new GroupViewHolder();
                holder.nameText = (TextView) view.findViewById(R.id.name);
                holder.avatar = (CircleImageView) view.findViewById(R.id.avatar);
                holder.avatar.setShape(1);
                holder.stockNameText = (TextView) view.findViewById(R.id.stockll_name);
                holder.priceText = (TextView) view.findViewById(R.id.stockll_price);
                holder.changeText = (TextView) view.findViewById(R.id.stockll_zf);
                holder.quitButton = (TextView) view.findViewById(R.id.quit);
                view.setTag(holder);
            } else {
                holder = (GroupViewHolder) view.getTag();
            }

            // A position past the end of the list returns the view without filling it.
            if (groupDatas == null || groupDatas.size() <= position) {
                return view;
            }

            final String groupid = groupDatas.get(position);

            // Avatar address is the group avatar base plus the MD5 of the group id and "/100",
            // with the default group image passed as fallback.
            holder.avatar.doLoadImage(NetworkConfig.GROUP_AVATAR_URL + MD5.getStringMD5(groupid) + "/100", R.drawable.nim_group_default);

            if (stockManager == null) {
                stockManager = HuiXinHomeExtraInformationManager.getInstance();
            }

            // Quotes come from the shared manager by group id. Null means no quote yet, so the row
            // shows the stored stock name with placeholder price and change.
            SelfStock stock = stockManager.getStockByQid(groupDatas.get(position));
            if (stock != null && getActivity() != null) {
                // Colour follows the change text: a leading + is red, "--" or "0.00%" is blue, and
                // anything else is green. Style 1 colours name and price and puts a matching badge
                // behind the change. The default style colours price and change text and adds a
                // comma after the price.
                if (mStyle == 1) {
                    holder.stockNameText.setText(stock.name);
                    holder.priceText.setText(stock.getZx());
                    if (stock.getZf().startsWith("+")) {
                        holder.changeText.setText(stock.getZf());
                        holder.changeText.setBackgroundResource(R.drawable.theme_white_selfstock_zf_zhang_bg);
                        holder.stockNameText.setTextColor(getActivity().getResources().getColor(R.color.theme_white_red_1));
                        holder.priceText.setTextColor(getActivity().getResources().getColor(R.color.theme_white_red_1));

                    } else if (stock.getZf().equals("--") || stock.getZf().equals("0.00%")) {
                        holder.changeText.setText(stock.getZf());
                        holder.changeText.setBackgroundResource(R.drawable.theme_white_selfstock_zf_zero_bg);
                        holder.stockNameText.setTextColor(getActivity().getResources().getColor(R.color.theme_white_blue_1));
                        holder.priceText.setTextColor(getActivity().getResources().getColor(R.color.theme_white_blue_1));
                    } else {
                        holder.changeText.setText(stock.getZf());
                        holder.changeText.setBackgroundResource(R.drawable.theme_white_selfstock_zf_die_bg);
                        holder.stockNameText.setTextColor(getActivity().getResources().getColor(R.color.theme_white_green_2));
                        holder.priceText.setTextColor(getActivity().getResources().getColor(R.color.theme_white_green_2));
                    }
                } else {
                    holder.stockNameText.setText(stock.name);
                    holder.priceText.setText(stock.getZx() + ",");
                    if (stock.getZf().startsWith("+")) {
                        holder.changeText.setText(stock.getZf());
                        holder.priceText.setTextColor(getActivity().getResources().getColor(R.color.theme_white_red_1));
                        holder.changeText.setTextColor(getActivity().getResources().getColor(R.color.theme_white_red_1));
                    } else if (stock.getZf().equals("--") || stock.getZf().equals("0.00%")) {
                        holder.changeText.setText(stock.getZf());
                        holder.priceText.setTextColor(getActivity().getResources().getColor(R.color.theme_white_blue_1));
                        holder.changeText.setTextColor(getActivity().getResources().getColor(R.color.theme_white_blue_1));
                    } else {
                        holder.changeText.setText(stock.getZf());
                        holder.priceText.setTextColor(getActivity().getResources().getColor(R.color.theme_white_green_2));
                        holder.changeText.setTextColor(getActivity().getResources().getColor(R.color.theme_white_green_2));
                    }
                }
            } else {
                holder.stockNameText.setText(stockMap.get(groupid));
                holder.priceText.setText("--:--");
                holder.changeText.setText("-:--%");
            }
            // Each bind sets a new listener holding this row's id, so a recycled row quits the
            // group it now shows.
            holder.quitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    quit(groupid);
                }
            });

            String name = groupNameMap.get(groupid);
            if (name != null) {
                holder.nameText.setText(name);
            } else {
                holder.nameText.setText(groupid);
            }
            return view;
        }
    }

    public void setCallback(ConfirmCallback callback) {
        callBack = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HuiXinHomeExtraInformationManager.getInstance().setStockChangeListener(null);
    }

    /**
     * Called by the manager when quotes change; redraws every row.
     */
    @Override
    public void onHomeInfoChange() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks the chat SDK to leave the group. On success the group is removed locally and the list
     * redraws; if the count is now below limit, confirm becomes usable and turns blue. Example:
     * with limit 3 and three groups, one quit leaves 2 < 3 and enables confirm. Each toast is
     * wrapped because the fragment may already be detached. The call also records a user-action
     * statistic.
     */
    public void quit(final String groupId) {
        cb = new TIMCallBack() {
            @Override
            public void onSuccess() {
                Log.e("tag", "quit group succ");
                groupDatas.remove(groupId);
                adapter.notifyDataSetChanged();
                if (groupDatas.size() < limit) {
                    canAddGroup = true;
                    confirm.setBackgroundResource(R.drawable.bg_btn_blue);
                }
                try {
                    Toast.makeText(getActivity(), "退出成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, String s) {
                Log.e("tag", "quit group error=" + s + i);
                try {
                    Toast.makeText(getActivity(), "退出失败", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        TIMGroupManager.getInstance().quitGroup(groupId, cb);
        Functions.statisticsUserAction("", 21240);
    }

    /**
     * The lifecycle overrides from here on only add analytics tracking after the default
     * behaviour.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Run by the confirm button when a limit is set and fewer groups than that remain.
     */
    public interface ConfirmCallback {
        public void confirm();
    }
}
