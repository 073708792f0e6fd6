/*
 * Shows a menu screen with a grid of trade entries and a vertical list of query entries, and opens
 * the matching trade or query screen when one is tapped. init sets the layout, creates the
 * inflater and then builds both menus, so the inflater must exist before buildTable and buildLl
 * run. Each click handler first checks TradeHelper.hasShareholderAccount and shows a one-button
 * dialog if it fails. Otherwise it reads the tapped item's label and picks the target activity and
 * Bundle extras by comparing that label with the menu constants.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeQueryActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TechnologyTradeMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
	/** 科创板交易交易菜单  */
	final String		TradeMenu_TechnologyBoard	= "科创板";
	final String		TechnologyBoardTradeMenu_PTMR			= "普通买入";
	final String		TechnologyBoardTradeMenu_PTMC			= "普通卖出";
	public static final String		TechnologyBoardTradeMenu_BUY			= "盘后定价买";
	public static final String		TechnologyBoardTradeMenu_SELL			= "盘后定价卖";
	/** 科创板交易查询菜单  */
	final String		TechnologyBoardSearchMenu_DRWT			= "当日委托";
	final String		TechnologyBoardSearchMenu_DRCJ			= "当日成交";
	final String		TechnologyBoardSearchMenu_LSWT			= "历史委托";
	final String		TechnologyBoardSearchMenu_LSCJ			= "历史成交";
	final String		TechnologyBoardSearchMenu_CHICANG		= "持仓";
	final String		TechnologyBoardSearchMenu_CHEDAN		= "撤单";

	/**
	 * This order is the grid order, filled left to right four per row. Each label must equal a
	 * constant checked in mItemOnClickListener, since clicks are dispatched by label text.
	 */
	private final String[]	mTradeListNames = new String[]{TechnologyBoardTradeMenu_PTMR, TechnologyBoardTradeMenu_PTMC,
														   TechnologyBoardTradeMenu_BUY, TechnologyBoardTradeMenu_SELL};

	/**
	 * Top-to-bottom order of the query list; a label with no matching branch in
	 * mSearchOnClickListener does nothing after the account check.
	 */
	private final String[]	mSearchListNames	= new String[]{TechnologyBoardSearchMenu_DRWT,
			TechnologyBoardSearchMenu_DRCJ, TechnologyBoardSearchMenu_LSWT, TechnologyBoardSearchMenu_LSCJ,
			TechnologyBoardSearchMenu_CHICANG, TechnologyBoardSearchMenu_CHEDAN};

	private DzhHeader mCustomTitle;
	private TableLayout				mTlMenu		= null;
	private LinearLayout			mLlMenu		= null;
	private LayoutInflater			mInflate	= null;

	@Override
	public void init(Bundle arg0) {
		super.init(arg0);
		setContentView(R.layout.trade_three_ban_menu);

		// initData must run first, since both menu builders inflate item layouts through mInflate.
		initData();
		initViews();
	}

	private void initData() {
		mInflate = LayoutInflater.from(this);
	}

	private void initViews() {
		mCustomTitle = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.create(this, this);
		this.mTlMenu = (TableLayout) findViewById(R.id.tl_menu);
		this.mLlMenu = (LinearLayout) findViewById(R.id.ll_menu);

		buildTable();
		buildLl();
	}

	/**
	 * Rebuilds the query list from scratch with one inflated row per label; the tap listener goes
	 * on the inner ll view, not on the row itself.
	 */
	private void buildLl() {
		mLlMenu.removeAllViews();

		for (int i = 0; i < mSearchListNames.length; i++) {
			LinearLayout ll_item = (LinearLayout) mInflate.inflate(R.layout.trade_three_ban_menu_ll_item, null);
			mLlMenu.addView(ll_item);

			TextView tv_text = (TextView) ll_item.findViewById(R.id.tv_text);
			tv_text.setText(mSearchListNames[i]);
			ImageView iv_icon = (ImageView) ll_item.findViewById(R.id.iv_icon);
			// getMenuIcon maps only the four trade labels, so for these query labels it returns -1
			// and the layout's own icon is kept.
			int iconId = getMenuIcon(mSearchListNames[i]);
			if (iconId != -1) {
				iv_icon.setImageResource(iconId);
			}

			ll_item.findViewById(R.id.ll).setOnClickListener(mSearchOnClickListener);
			if (i == mSearchListNames.length - 1) {// 最后一条不显示分割线
				ll_item.findViewById(R.id.iv).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Maps a trade label to its drawable and returns -1 for any other label, so callers can skip
	 * setting an image.
	 */
	private int getMenuIcon(String menuName) {
		int drawableId = -1;
		if (menuName.equals(TechnologyBoardTradeMenu_PTMR)) {
			drawableId = R.drawable.kc_mairu;
		} else if (menuName.equals(TechnologyBoardTradeMenu_PTMC)) {
			drawableId = R.drawable.kc_maichu;
		} else if (menuName.equals(TechnologyBoardTradeMenu_BUY)) {
			drawableId = R.drawable.dingjiamai;
		} else if (menuName.equals(TechnologyBoardTradeMenu_SELL)) {
			drawableId = R.drawable.dingjiasale;
		}
		return drawableId;
	}

	private void buildTable() {
		mTlMenu.removeAllViews();

		// The row count is the item count divided by four, rounded up: four labels give ceil(1.0)
		// = 1 row, and five would give 2.
		int length = (int) Math.ceil(mTradeListNames.length / 4.0f);
		for (int i = 0; i < length; i++) {
			TableRow tr = new TableRow(this);
			tr.setOrientation(TableRow.HORIZONTAL);
			mTlMenu.addView(tr);
			for (int j = 0; j < 4; j++) {
				int index = i * 4 + j;

				LinearLayout ll_item = (LinearLayout) mInflate.inflate(R.layout.trade_three_ban_menu_table_item, null);
				// Width 0 with weight 1 splits each row into four equal columns.
				TableRow.LayoutParams lp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);
				ll_item.setLayoutParams(lp);
				tr.addView(ll_item);

				// Cells past the end of the list stay in the row but are INVISIBLE, so a short
				// last row keeps the same column widths. With five labels, for example, the second
				// row would have one visible cell and three blank ones.
				if (index >= mTradeListNames.length) {
					ll_item.setVisibility(View.INVISIBLE);
				} else {
					TextView tv_text = (TextView) ll_item.findViewById(R.id.tv_text);
					ImageView iv_icon = (ImageView) ll_item.findViewById(R.id.iv_icon);
					tv_text.setText(mTradeListNames[index]);
					iv_icon.setBackgroundResource(getMenuIcon(mTradeListNames[index]));
					ll_item.setOnClickListener(mItemOnClickListener);
				}
			}
		}
	}

	private View.OnClickListener		mItemOnClickListener	= new View.OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			// Trading is refused without a shareholder account; the dialog's only button just
			// dismisses it, and the click ends here.
			if (!TradeHelper.hasShareholderAccount()) {
				final BaseDialog dialog = new BaseDialog();
				dialog.setTitle(getString(R.string.warn));
				dialog.setContent("没有股东账号不能交易。");
				dialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {
					@Override
					public void onListener() {
						dialog.dismiss();
					}
				});
				dialog.show(TechnologyTradeMenu.this);
				return;
			}

			// The trimmed label read back from the tapped cell is the only key for dispatch, so it
			// must match a menu constant exactly.
			String text1 = ((TextView) v.findViewById(R.id.tv_text)).getText().toString().trim();
			getResources();

			String name = text1;
			Bundle b = new Bundle();
			b.putString("name", name);
			// Normal buy and sell both open TradeCommonStock and differ by type 0 or 1, with
			// isFromTechnologyMenu marking where they came from.
			if (name.equals(TechnologyBoardTradeMenu_PTMR)) {
				b.putInt("type", 0);
				b.putBoolean("isFromTechnologyMenu", true);
				// 普通买入
				startActivity(TradeCommonStock.class, b);
			} else if (name.equals(TechnologyBoardTradeMenu_PTMC)) {
				b.putInt("type", 1);
				b.putBoolean("isFromTechnologyMenu", true);
				// 普通卖出
				startActivity(TradeCommonStock.class, b);
			} else if (name.equals(TechnologyBoardTradeMenu_BUY) || name.equals(TechnologyBoardTradeMenu_SELL)) {
				// Both after-hours pricing entries open TechnologyCommonStock with only the name
				// extra, so that name is all that separates them.
				startActivity(TechnologyCommonStock.class, b);
			}

		}
	};

	// 查询菜单
	private View.OnClickListener		mSearchOnClickListener	= new View.OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			if (!TradeHelper.hasShareholderAccount()) {
				final BaseDialog dialog = new BaseDialog();
				dialog.setTitle(getString(R.string.warn));
				dialog.setContent("没有股东号不能查询。");
				dialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {
					@Override
					public void onListener() {
						dialog.dismiss();
					}
				});
				dialog.show(TechnologyTradeMenu.this);
				return;
			}

			String text1 = ((TextView) v.findViewById(R.id.tv_text)).getText().toString().trim();
			getResources();
			String name = text1;
			Bundle b = new Bundle();
			b.putString("name", name);
			// The four record queries all open TradeQueryActivity with mark_type 1 and differ only
			// in id_Mark; name_Mark repeats the label.
			if (name.equals(TechnologyBoardSearchMenu_DRWT)) {
				// 当日委托
				b.putInt("id_Mark", 11134);
				b.putInt("mark_type", 1);
				b.putString("name_Mark", text1);
				startActivity(TradeQueryActivity.class, b);
			} else if (name.equals(TechnologyBoardSearchMenu_DRCJ)) {
				// 当日成交
				b.putInt("id_Mark", 11140);
				b.putInt("mark_type", 1);
				b.putString("name_Mark", text1);
				startActivity(TradeQueryActivity.class, b);
			} else if (name.equals(TechnologyBoardSearchMenu_LSWT)) {
				// 历史委托
				b.putInt("id_Mark", 11136);
				b.putInt("mark_type", 1);
				b.putString("name_Mark", text1);
				startActivity(TradeQueryActivity.class, b);
			} else if (name.equals(TechnologyBoardSearchMenu_LSCJ)) {
				// 历史成交
				b.putInt("id_Mark", 11142);
				b.putInt("mark_type", 1);
				b.putString("name_Mark", text1);
				startActivity(TradeQueryActivity.class, b);
			} else if (name.equals(TechnologyBoardSearchMenu_CHICANG)) {
				// 持仓
				b.putInt("type", 3);
				startActivity(TradeCommonStock.class, b);
			} else if (name.equals(TechnologyBoardSearchMenu_CHEDAN)) {
				// 撤单
				b.putInt("type", 2);
				startActivity(TradeCommonStock.class, b);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; false is returned for every key, including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

	@Override
	public boolean OnChildClick(View v) {
		// Each clicked header child is expected to carry an Integer tag; tag 0 closes the screen
		// and any other tag is ignored.
		int tag = (Integer) v.getTag();
		switch (tag) {
			case 0:
				this.finish();
				break;
		}
		return false;
	}

	// 标题设置
	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.title = TradeMenu_TechnologyBoard;//标题
		config.flags = 40;
		// Registers this activity as the header's HeaderCallback, whose getTitle below stores the
		// header it is given.
		config.callback = this;
	}

	@Override
	public void getTitle(DzhHeader title) {
		this.mCustomTitle = title;
	}

	@Override
	protected void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
		// mCustomTitle may still be unset, so the header is restyled only once it has been
		// assigned.
		if (mCustomTitle != null)
			mCustomTitle.changeLookFace(scheme);
	}
}
