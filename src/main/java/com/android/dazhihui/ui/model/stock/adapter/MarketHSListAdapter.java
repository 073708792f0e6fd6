/*
 * Renders a mixed list in which HSListLableVo entries become header rows with an arrow, and other
 * entries become stock rows with a name, two coloured price fields and an optional one-letter
 * badge. Two view types keep list recycling from handing a header view to a stock row. Each
 * holder's bind reapplies theme colours from mLookFace, so changeLookFace can restyle every row
 * with one refresh. Taps on either row kind go to the HSClickListener set through
 * setClickListener; with none set, taps are ignored.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.HSListLableVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BgTextView;
import com.android.dazhihui.ui.widget.DzhNewTffTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 沪深A股列表
 *
 */
public class MarketHSListAdapter extends BaseAdapter {

	/**
	 * These values double as view-type indices, so they must stay between 0 and getViewTypeCount()
	 * minus one.
	 */
	public static final int TYPE_LABLE = 0;
	public static final int TYPE_CONTANIER = 1;
	private Context context;
	private List<Object> datas;
	private HSClickListener clickListener;
    /**
     * Starts as BLACK until changeLookFace is called, and both holders style any scheme other than
     * WHITE as dark.
     */
    private ColorScheme mLookFace=ColorScheme.BLACK;


    public MarketHSListAdapter(Context context, List<Object> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int i) {
		if (datas != null && datas.size() > 0)
			return datas.get(i);
		else
			return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Null entries, and any object that is not a label, get the stock-row type. getView then
		// inflates a stock row but binds it only when the entry is a MarketStockVo.
		Object object = getItem(position);
		if (object != null) {
			if (object instanceof HSListLableVo) {
				return TYPE_LABLE;
			} else {
				return TYPE_CONTANIER;
			}
		} else {
			return TYPE_CONTANIER;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		int itemType = getItemViewType(position);
        View view = null;
		ContainerHolder containerHolder = null;
        LabelViewholder labelHolder = null;

        // A recycled view comes from the same type bucket, so its tag is the holder class that
        // matches itemType.
        if (convertView != null) {
			view = convertView;
			switch (itemType) {
			case TYPE_LABLE://标签
				labelHolder = (LabelViewholder) view.getTag();
				break;
			case TYPE_CONTANIER://自选股、与标签同一级别
				containerHolder = (ContainerHolder) view.getTag();
				break;
			}
		} else {
            switch (itemType) {
                case TYPE_LABLE://标签
                    view = LayoutInflater.from(context).inflate(R.layout.layout_hs_list_item_more, null);
                    labelHolder = new LabelViewholder(view);
                    view.setTag(labelHolder);
                    break;
                case TYPE_CONTANIER://自选股、与标签同一级别
                    view = LayoutInflater.from(context).inflate(R.layout.market_hs_new_list_item_layout, null);
                    containerHolder = new ContainerHolder(view);
                    view.setTag(containerHolder);
                    break;
                default:
                    break;
            }
        }

		//赋值
		if (datas != null && datas.size() > 0) {
			Object object = datas.get(position);
			// Exactly one holder was set above, matching itemType. The instanceof checks skip
			// binding when the entry's class does not fit that row kind.
			switch (itemType) {
			case TYPE_LABLE:
				if (object instanceof HSListLableVo) {
					HSListLableVo hsListLableVo = (HSListLableVo) object;
                    labelHolder.bind(hsListLableVo);
				}
				break;
			case TYPE_CONTANIER:
				if (object instanceof MarketStockVo) {
					MarketStockVo marketStockVo = (MarketStockVo) object;
					containerHolder.bind(marketStockVo, position);
				}
				break;
			default:
				break;
			}
		}

		return view;
	}

    /**
     * Stores the new scheme and rebinds the visible rows, which is where the colours are actually
     * applied.
     */
    public void changeLookFace(ColorScheme colorScheme){
        mLookFace=colorScheme;
        notifyDataSetChanged();
    }
	/**
	 * bind runs on every getView, so theme colours, badge state and the click target are reset on
	 * each call rather than once at inflation.
	 */
	class ContainerHolder {
		public TextView name;
		public DzhNewTffTextView zf;
		public DzhNewTffTextView zx;
		public BgTextView loanTv;
		private View itemView;
		public ContainerHolder(View itemView) {
			this.itemView = itemView;
			name = (TextView) this.itemView.findViewById(R.id.stock_name);
			zx = (DzhNewTffTextView) this.itemView
					.findViewById(R.id.stock_zx);
			zf = (DzhNewTffTextView) this.itemView
					.findViewById(R.id.stock_zf);
			loanTv = (BgTextView) this.itemView.findViewById(R.id.loanTv);
		}

		public void bind(final MarketStockVo marketStockVo, final int position) {
            if(mLookFace==ColorScheme.WHITE){
                itemView.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);
                name.setTextColor(context.getResources().getColor(R.color.theme_white_market_list_item_stock_name));
                loanTv.setBorderColor(context.getResources().getColor(R.color.market_bg_color));
                loanTv.setDisplayTextColor(context.getResources().getColor(R.color.market_text_color));
            }else{
                itemView.setBackgroundResource(R.drawable.theme_black_selfstock_item_bg);
                name.setTextColor(context.getResources().getColor(R.color.theme_black_market_stock_name));
                loanTv.setBorderColor(context.getResources().getColor(R.color.market_bg_color));
                loanTv.setDisplayTextColor(context.getResources().getColor(R.color.market_text_color));
            }
			name.setText(marketStockVo.getStockName());
			zx.setText(marketStockVo.getZx());
			zf.setText(marketStockVo.getZf());
			zx.setTextColor(marketStockVo.getColor());
			zf.setTextColor(marketStockVo.getColor());
            // Own-stock rows override the theme name colour with a blue that depends on the
            // scheme. The override must come after the theme branch above.
            if(marketStockVo.isSelfStock()){
                name.setTextColor(mLookFace==ColorScheme.WHITE?0xFF286DF7:0xFF3B85FE);
            }

			// The first matching flag wins: cybjj, then isChuangYeZhuCe ("注"), isKStock ("科"),
			// loanable ("R"), gdr ("G"). For example, a stock that is both isKStock and loanable
			// shows "科". The cybjj case hands text and styling to MarketStockVo. Hiding uses
			// INVISIBLE, so the badge keeps its space and names stay aligned.
			if (marketStockVo.cybjj) {
				MarketStockVo.updateLabelTextForCybjj(loanTv, context);
			} else if (marketStockVo.isChuangYeZhuCe) {
				loanTv.setDisplayText("注");
				loanTv.setVisibility(View.VISIBLE);
				loanTv.setBorderColor(context.getResources().getColor(R.color.state_bg_color));
			} else if (marketStockVo.isKStock) {
				loanTv.setDisplayText("科");
				loanTv.setVisibility(View.VISIBLE);
				loanTv.setBorderColor(context.getResources().getColor(R.color.categoey_bg_color));
			} else if (marketStockVo.isLoanable()) {
				loanTv.setDisplayText("R");
				loanTv.setVisibility(View.VISIBLE);
				loanTv.setBorderColor(context.getResources().getColor(R.color.market_bg_color));
			} else if (marketStockVo.gdr) {
				loanTv.setDisplayText("G");
				loanTv.setVisibility(View.VISIBLE);
				loanTv.setBorderColor(context.getResources().getColor(R.color.categoey_bg_color));
			} else {
				loanTv.setVisibility(View.INVISIBLE);
			}

			// A new listener per bind captures this row's stock, so a recycled view reports the
			// stock it now shows rather than the one it was inflated for.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
					if (clickListener != null) {
						clickListener.contentClickListener(marketStockVo.code, marketStockVo.labelType);
					}
				}
			});

		}
	}

	/**
	 * Header rows reapply theme colours on every bind for the same reason as stock rows. The
	 * listener captures the current label object, which is passed whole to lableClickListener.
	 */
	class LabelViewholder {
		TextView label;
		ImageView arrow;
		private View itemView;

		public LabelViewholder(View itemView) {
			this.itemView = itemView;
			label = (TextView) this.itemView.findViewById(R.id.title);
			arrow = (ImageView) this.itemView.findViewById(R.id.img_arrow);
		}

		public void bind(final HSListLableVo listLableVo) {
            if(mLookFace==ColorScheme.WHITE){
                itemView.setBackgroundColor(context.getResources().getColor(R.color.gray_list_title));
                label.setTextColor(context.getResources().getColor(R.color.gray33));
                arrow.setImageResource(R.drawable.icon_market_hs_right_arrow);
            }else{
                itemView.setBackgroundColor(context.getResources().getColor(R.color.theme_black_gray_6));
                label.setTextColor(context.getResources().getColor(R.color.theme_black_highlight_text));
                arrow.setImageResource(R.drawable.icon_market_hs_right_arrow_black);
            }

			label.setText(listLableVo.getLabel());
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
					if (clickListener != null) {
						clickListener.lableClickListener(listLableVo);
					}
				}
			});
		}
	}

    public void setClickListener(HSClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Label taps report the whole label object; stock taps report only the code and the stock's
	 * labelType.
	 */
	public interface HSClickListener {
		/** 标签 */
		void lableClickListener(HSListLableVo listLableVo);

		/** 具体某只股票 */
		void contentClickListener(String code, int type);
	}
}
