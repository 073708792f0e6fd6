/*
 * Feeds a list of trade accounts into a list view, one row per TradeAccountVo, with a broker logo,
 * a display name, an account-type-and-number line and a check mark. getView builds each row from
 * the shared list. It marks a row checked by comparing it with the account AccountManager reports
 * as current. getQsIcon turns the row's entrust name into a drawable by looking the name up in
 * DelegateDataBase's tables, falling back to a default logo. The caller's list is kept by
 * reference, so edits to it appear only after the adapter is notified.
 */
package com.android.dazhihui.ui.delegate.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.delegate.domain.TradeAccountVo;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldUtils;

import java.util.ArrayList;

public class MySwitchAccountAdapter extends BaseAdapter {
    private Context context;
    /**
     * Assigned from the constructor without copying; getCount, getItem and getView all read it
     * directly, so it must not be null.
     */
    private ArrayList<TradeAccountVo> mTradeVo;

    public MySwitchAccountAdapter(Context context, ArrayList<TradeAccountVo> vo) {
        this.context = context;
        this.mTradeVo = vo;
    }

    public int getCount() {
        return this.mTradeVo.size();
    }

    public Object getItem(int position) {
        return this.mTradeVo.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Reuses a recycled row when one is passed in. Otherwise it inflates trade_account_switch_item
     * and caches its four child views in a SwitchViewHolder stored as the view's tag, so
     * findViewById runs once per row view rather than on every bind.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        SwitchViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means the root's XML layout width and height attributes
            // are not applied.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.trade_account_switch_item, null);
            viewHolder = new SwitchViewHolder();
            viewHolder.qsIcon = (ImageView) convertView.findViewById(R.id.img_qs);
            viewHolder.qsName = (TextView) convertView.findViewById(R.id.tv_qs_name);
            viewHolder.accountText = (TextView) convertView.findViewById(R.id.tv_account);
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.img_gou);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SwitchViewHolder) convertView.getTag();
        }
        viewHolder.qsIcon.setImageDrawable(getQsIcon(((TradeAccountVo) this.mTradeVo.get(position)).getEntrustName()));
        // Mode "1" marks a margin account, whose entrust name gets a fixed suffix appended; any
        // other mode shows the bare name. getMode must be non-null here.
        String account = "";
        if (((TradeAccountVo) this.mTradeVo.get(position)).getMode().equals("1")) {
            account = new StringBuilder(String.valueOf(((TradeAccountVo) this.mTradeVo.get(position)).getEntrustName()))
                    .append("\u3010\u878d\u3011").toString();
        } else {
            account = ((TradeAccountVo) this.mTradeVo.get(position)).getEntrustName();
        }
        viewHolder.qsName.setText(account);
        // The second line is the type name from TradeHelper, a colon, then the account; for
        // example, type name T and account 123 give "T:123".
        String stringBuilder = new StringBuilder(String.valueOf(TradeHelper.getAccountTypeName(((TradeAccountVo) this.mTradeVo.get(position))
                .getAccountType()))).append(":").append(((TradeAccountVo) this.mTradeVo.get(position)).getAccount())
                .toString();
        viewHolder.accountText.setText(stringBuilder);
        // The check mark shows only when there is a current account and three tests all pass. This
        // row's account must contain the current form's stock code value, and its mode must equal
        // "1" in margin mode or "0" otherwise. The display name built above, suffix included, must
        // contain the form's price value. Any mismatch hides the mark with INVISIBLE, which keeps
        // its space in the row.
        TradeFormData vo = AccountManager.getInstance().getCurrentAccount();
        if (vo == null || !((TradeAccountVo) this.mTradeVo.get(position)).getAccount().contains(vo.getStockCode())
            || !((TradeAccountVo) this.mTradeVo.get(position)).getMode().equals((vo.isMarginMode()?"1":"0")) || !account.contains(vo.getPrice())) {
            viewHolder.checkIcon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Finds the first index in ENTRUST_LIST equal to qs and reads column 6 of that row in
     * ALL_ENTRUST_ATTRIBUTE as a logo id. It then resolves drawable weituo_qs_logo_<id> by name;
     * for example, a match at index 2 whose column 6 holds "5" loads weituo_qs_logo_5 if it
     * exists.
     */
    public Drawable getQsIcon(final String qs) {
        int index = -1;
        for (int i = 0; i < DelegateDataBase.ENTRUST_LIST.length; i++) {
            if (DelegateDataBase.ENTRUST_LIST[i].equals(qs)) {
                index = i;
                break;
            }
        }
        String qsId = null;
        // Guards against the attribute table being shorter than the name list. A missing name or
        // short table leaves qsId null, which skips the named lookup.
        if (!(index == -1 || DelegateDataBase.ALL_ENTRUST_ATTRIBUTE.length <= index)) {
            qsId = DelegateDataBase.ALL_ENTRUST_ATTRIBUTE[index][6];
        }
        int drawableResId = 0;
        if (qsId != null) {
            drawableResId = this.context.getResources().getIdentifier("weituo_qs_logo_" + qsId, "drawable", this.context.getPackageName());
        }
        // getIdentifier returns 0 when no resource has the name, so this fallback also covers an
        // id with no matching logo file.
        if (drawableResId == 0) {
            drawableResId = this.context.getResources().getIdentifier("weituo_qs_logo_0", "drawable", this.context.getPackageName());
        }
        // Checked last, so a name equal to GoldUtils.variety overrides both the table lookup and
        // the default.
        if (GoldUtils.variety.equals(qs)) {
            drawableResId = this.context.getResources().getIdentifier("weituo_qs_logo_7018", "drawable", this.context.getPackageName());
        }
        return this.context.getResources().getDrawable(drawableResId);
    }


    /**
     * Caches one row's child views in the row view's tag; the cached views are rebound with new
     * data on every getView call.
     */
    class SwitchViewHolder {
        ImageView checkIcon;
        TextView accountText;
        TextView qsName;
        ImageView qsIcon;

        SwitchViewHolder() {
        }
    }
}
