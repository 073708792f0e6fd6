/*
 * Shows a trading menu screen: a four-column grid of order actions above a vertical list of query
 * and other actions, with each tap opening the matching trade screen. `init` first reads the
 * launch extras and the broker id in `initData`, which fixes the two label arrays. It then calls
 * `initViews`, which inflates the header, the grid and the list from those arrays, so the arrays
 * must be set before any view is built. Every item is wired to one shared click listener. That
 * listener finds which action was tapped by comparing the item's displayed text with the same
 * string resources, then starts the target activity with a `Bundle` of screen and mark values.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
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
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ThreeTradeMenu extends DelegateBaseActivity  implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
	/**
	 * Comes from the "new_version" launch extra and stays false when there is no intent or extras;
	 * it picks the label set here and the mark values sent for buy and sell.
	 */
	private boolean mIsNewVersion;
	/**
	 * Grid labels used when the new-version flag is off; eight entries fill exactly two rows of
	 * four.
	 */
	private final int[] TABLE_NAME_LIST = {R.string.ThreeTradeMenu_XJMR, R.string.ThreeTradeMenu_XJMC, R.string.ThreeTradeMenu_DJMR, R.string.ThreeTradeMenu_DJMC, R.string.ThreeTradeMenu_CJQRMR, R.string.ThreeTradeMenu_CJQRMC, R.string.ThreeTradeMenu_HBCJQRMR,R.string.ThreeTradeMenu_HBCJQRMC};
	/**
	 * List labels used when the new-version flag is off.
	 */
	private final int[] LIST_NAME_LIST = {R.string.ThreeTradeMenu_WTCD, R.string.ThreeTradeMenu_DRWT, R.string.ThreeTradeMenu_CJCX};
	/**
	 * Grid labels used when the new-version flag is on; four entries make one full row.
	 */
	private final int[] TABLE_NAME_LIST_2 = {R.string.ThreeTradeMenu_MR, R.string.ThreeTradeMenu_MC, R.string.ThreeTradeMenu_DZMR, R.string.ThreeTradeMenu_DZMC};
	private final int[] LIST_NAME_LIST_2 = { R.string.ThreeTradeMenu_XGSGXJ, R.string.ThreeTradeMenu_YYSG, R.string.ThreeTradeMenu_GZWTCD, R.string.ThreeTradeMenu_GZDRWT, R.string.ThreeTradeMenu_GZCJCX, R.string.ThreeTradeMenu_LSWT, R.string.ThreeTradeMenu_LSCJ,  R.string.ThreeTradeMenu_CCCX, R.string.ThreeTradeMenu_TZZXXCX, R.string.ThreeTradeMenu_TZZKJYSX, R.string.ThreeTradeMenu_JGD };
	/**
	 * Same as `LIST_NAME_LIST_2` plus `ThreeTradeMenu_YXGBJZR` at index 2; used only for broker
	 * ids "25", "20", "28" and "29".
	 */
	private final int[] LIST_NAME_LIST_3 = { R.string.ThreeTradeMenu_XGSGXJ, R.string.ThreeTradeMenu_YYSG,R.string.ThreeTradeMenu_YXGBJZR, R.string.ThreeTradeMenu_GZWTCD, R.string.ThreeTradeMenu_GZDRWT, R.string.ThreeTradeMenu_GZCJCX, R.string.ThreeTradeMenu_LSWT, R.string.ThreeTradeMenu_LSCJ,  R.string.ThreeTradeMenu_CCCX, R.string.ThreeTradeMenu_TZZXXCX, R.string.ThreeTradeMenu_TZZKJYSX, R.string.ThreeTradeMenu_JGD };
	/**
	 * Arrays actually rendered, chosen in `initData`; both grid and list builders and the icon
	 * lookup read them.
	 */
	private int[] mTableNameList;
	private int[] mLlNameList;
	private TableLayout mTlMenu = null;
	private LinearLayout mLlMenu = null;
	private LayoutInflater mInflate = null;
	/**
	 * Optional title from the launch extras; when it is null, the header falls back to a default
	 * string.
	 */
	private String mTitle;
	
	@Override
	public void init(Bundle savedInstanceState) {
		// The base class is set up first, then the layout, so that the `findViewById` calls in
		// `initViews` find the menu containers.
		super.init(savedInstanceState);
		setContentView(R.layout.trade_three_ban_menu);
		initData();
		initViews();
	}
	
	/**
	 * Must run before `initViews`, because both builders dereference `mInflate` and the chosen
	 * label arrays.
	 */
	private void initData() {	
		mInflate = LayoutInflater.from(this);
		if (this.getIntent() != null) {
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				mIsNewVersion = bundle.getBoolean("new_version", false);
				mTitle = bundle.getString("title");
			}
		}
		// The broker-specific list is checked only in the new-version branch, so older menus look
		// the same for every broker.
		if (mIsNewVersion) {
			mTableNameList = TABLE_NAME_LIST_2;
			if (TradeHelper.getBrokerId().equals("25") || TradeHelper.getBrokerId().equals("20") || TradeHelper.getBrokerId().equals("28") || TradeHelper.getBrokerId().equals("29"))
				mLlNameList = LIST_NAME_LIST_3;
			else
				mLlNameList = LIST_NAME_LIST_2;
		} else {
			mTableNameList = TABLE_NAME_LIST;
			mLlNameList = LIST_NAME_LIST;
		}
	}
	
	private void initViews() {
		// `mTitleView` is an inherited field; it is assigned here and is also set again through
		// `getTitle`.
		mTitleView = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		mTitleView.create(this, this);
		mTlMenu = (TableLayout) findViewById(R.id.tl_menu);
		mLlMenu = (LinearLayout) findViewById(R.id.ll_menu);
		buildTable();
		buildLl();
		
	}
	
	/**
	 * Rebuilds the vertical list from scratch, one inflated row per label in `mLlNameList`, in
	 * array order.
	 */
	private void buildLl() {
		// Clearing first means a repeated call does not leave duplicate rows.
		mLlMenu.removeAllViews();
		LinearLayout l;
		for (int i = 0; i < mLlNameList.length; i ++) {
			l = (LinearLayout) mInflate.inflate(R.layout.trade_three_ban_menu_ll_item, null);
			mLlMenu.addView(l);		
			// The listener sits on the inner `R.id.ll` view, not on the inflated root, so the
			// click handler's `findViewById(R.id.tv_text)` only works while the text view is
			// inside `ll`.
			l.findViewById(R.id.ll).setOnClickListener(mItemOnClickListener);
			TextView tv = (TextView) l.findViewById(R.id.tv_text);
			ImageView iv = (ImageView) l.findViewById(R.id.iv_icon);
			tv.setText(mLlNameList[i]);
			// The icon is looked up by the resolved label text, so the label and the icon always
			// come from the same resource.
			iv.setImageResource(getMenuIcon(getResources().getString(mLlNameList[i])));
			// The last row hides its `R.id.iv` view, so nothing is drawn below the final item.
			if(i==mLlNameList.length-1){
				l.findViewById(R.id.iv).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Lays out `mTableNameList` in rows of four, padding the last row with placeholder cells so
	 * the columns stay aligned.
	 */
	private void buildTable() {
		mTlMenu.removeAllViews();
		TableRow r;
		TableRow.LayoutParams p;
		int k;
		LinearLayout item;
		int mn = 4;  //列数
		// Rounds up so a partial last row still gets created: with 8 labels, 8/4.0 gives 2 rows;
		// with 4 labels, 1 row; a label count of 5 would give 2 rows, with 3 placeholders.
		int mCount = (int) Math.ceil(mTableNameList.length / ((float) mn));
		for (int i = 0; i < mCount; i ++) {
			r = new TableRow(this);
			r.setOrientation(TableRow.HORIZONTAL);
			mTlMenu.addView(r);
			for(int j = 0; j < mn; j ++) {
				// Flat index into the label array for row `i`, column `j`; for example, row 1,
				// column 2 gives 6.
				k = i * mn + j;
				
				item = (LinearLayout) mInflate.inflate(R.layout.trade_three_ban_menu_table_item, null);
				// Zero width with weight 1 gives every cell, placeholders included, an equal
				// quarter of the row.
				p = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);
				item.setLayoutParams(p);
				r.addView(item);
				if(k >= mTableNameList.length) {
					// `INVISIBLE` rather than `GONE` keeps the empty cell's space, so the real
					// cells do not stretch wider. No listener is attached, so a padding cell
					// ignores taps.
					item.setVisibility(View.INVISIBLE);
				} else {
					TextView tv = (TextView) item.findViewById(R.id.tv_text);
					ImageView iv = (ImageView) item.findViewById(R.id.iv_icon);
					
					tv.setText(mTableNameList[k]);
					// Grid icons are set as the background, whereas list icons are set with
					// `setImageResource`.
					iv.setBackgroundResource(getMenuIcon(getResources().getString(mTableNameList[k])));
					item.setOnClickListener(mItemOnClickListener);
				}
			}
		}
	}
	
	/**
	 * Maps a displayed label to its drawable by comparing it with each string resource in turn,
	 * with the first match winning; several labels share one icon, and the result is -1 when no
	 * label matches.
	 */
	private int getMenuIcon(String txt) {
		if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_XJMR)) || txt.equals(getResources().getString(R.string.ThreeTradeMenu_MR))) {
			// Broker "20" gets a red variant of this icon; the same check appears below for
			// `ThreeTradeMenu_DZMR`.
			if("20".equals(TradeHelper.getBrokerId()))
			    return R.drawable.trade_three_ban_xjmr_red;
			else
				return R.drawable.trade_three_ban_xjmr;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_XJMC)) || txt.equals(getResources().getString(R.string.ThreeTradeMenu_MC))) {
			return R.drawable.trade_three_ban_xjmc;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_DJMR))) {
			return R.drawable.trade_three_ban_djmr;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_DJMC))) {
			return R.drawable.trade_three_ban_djmc;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_CJQRMR))) {
			return R.drawable.trade_three_ban_cjqrm;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_CJQRMC))) {
			return R.drawable.trade_three_ban_cjqrmc;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_HBCJQRMR))) {
			return R.drawable.trade_three_ban_hbqrmr;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_HBCJQRMC))) {
			return R.drawable.trade_three_ban_hbqrmc;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_DZMR))) {
			if("20".equals(TradeHelper.getBrokerId()))
				return R.drawable.trade_three_ban_xymr_red;
			else
			    return R.drawable.trade_three_ban_xymr;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_DZMC))) {
			return R.drawable.trade_three_ban_xymc;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_DJSBHQ))) {
			return R.drawable.trade_three_ban_cjcx;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_DRWT)) || txt.equals(getResources().getString(R.string.ThreeTradeMenu_GZDRWT))) {
			return R.drawable.trade_three_ban_wtcx;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_WTCD)) || txt.equals(getResources().getString(R.string.ThreeTradeMenu_GZWTCD))) {
			return R.drawable.trade_three_ban_wtcd;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_CJCX)) || txt.equals(getResources().getString(R.string.ThreeTradeMenu_GZCJCX))) {
			return R.drawable.trade_three_ban_cjcx;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_KJYZQCX))) {
			return R.drawable.trade_three_ban_kjyzqcx;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_YXGBJZR))) {
			return R.drawable.trade_three_ban_yxgbjzr;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_CCCX))) {
			return R.drawable.trade_three_ban_cccx;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_XGSGXJ))) {
			return R.drawable.trade_three_ban_xgsg;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_TZZXXCX))) {
			return R.drawable.trade_three_ban_tzzxxcx;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_TZZKJYSX))) {
			return R.drawable.trade_three_ban_tzzkjysx;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_YYSG))) {
			return R.drawable.trade_three_ban_yysb;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_LSWT))) {
			return R.drawable.three_trade_ban_lswt;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_LSCJ))) {
			return R.drawable.three_trade_ban_lscj;
		} else if(txt.equals(getResources().getString(R.string.ThreeTradeMenu_JGD))) {
			return R.drawable.three_trade_ban_jgd;
		}
		
		return -1;
	}
	
	@Override
	public boolean OnChildClick(View v) {
		int id = (Integer) v.getTag();
		switch (id) {
		case 0:
			finish();
			break;
		default:
			break;
		}
		return false;
	}
	
	@Override
	protected void changeLookFace(ColorScheme colorStyle) {
		// The header is recoloured after the base class applies the scheme, so it follows the
		// current colour style.
		super.changeLookFace(colorStyle);
		mTitleView.changeLookFace(colorStyle);
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig menuStyle) {
		menuStyle.title = mTitle != null ? mTitle : getResources().getString(R.string.TradeMenu_ThreeTrade);
		menuStyle.style = 40;
		menuStyle.listener = this;
	}
	
	@Override
	public void getTitle(DzhHeader title) {
		// Keeps the header instance handed back, so that `changeLookFace` recolours the same
		// header.
		this.mTitleView = title;
	}
	
	/**
	 * Shared by every grid and list item. It works out the action from the item's text instead of
	 * its position, so the same handler serves both layouts and every label set.
	 */
	private View.OnClickListener mItemOnClickListener = new View.OnClickListener() {
		
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			// The shareholder-account check runs before any navigation; without an account, a
			// warning dialog says trading is not possible, and the method returns without opening
			// any screen.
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
				dialog.show(ThreeTradeMenu.this);
				return;
			}
			TextView tv = (TextView) v.findViewById(R.id.tv_text);
			// The text is trimmed before matching; because the labels were set from these same
			// resources, an exact `equals` against `getString` is enough.
			String menuName = tv.getText().toString().trim();
			Resources rs = getResources();
			Bundle b = new Bundle();
			// Every branch that reuses `b` passes "name" along with its own keys, while branches
			// that create a new `Bundle` drop it.
			b.putString("name", menuName);
			if (menuName.equals(rs.getString(R.string.ThreeTradeMenu_XJMR)) || menuName.equals(rs.getString(R.string.ThreeTradeMenu_MR))) {
				// Buy keeps `screenId` 0 in both versions; only the mark values change, sending
				// 22032 and type 9 when the new-version flag is on, or 11146 and type 2 when it is
				// off.
				if(mIsNewVersion){
					b.putInt("screenId", 0);
					b.putInt("id_Mark", 22032);
					b.putInt("mark_type", 9);
					b.putString("name_Mark", menuName);
					startActivity(ThreeTradeFragmentActivity.class, b);
				}else {
					b.putInt("screenId", 0);
					b.putInt("id_Mark", 11146);
					b.putInt("mark_type", 2);
					b.putString("name_Mark", menuName);
					startActivity(ThreeTradeFragmentActivity.class, b);
				}
			} else if (menuName.equals(rs.getString(R.string.ThreeTradeMenu_XJMC)) || menuName.equals(rs.getString(R.string.ThreeTradeMenu_MC))) {	
				// Sell mirrors buy with `screenId` 1 and the same mark values chosen by the
				// version flag.
				if(mIsNewVersion){
					b.putInt("screenId", 1);
					b.putInt("id_Mark", 22032);
					b.putInt("mark_type", 9);
					b.putString("name_Mark", menuName);
					startActivity(ThreeTradeFragmentActivity.class, b);
				}else {
					b.putInt("screenId", 1);
					b.putInt("id_Mark", 11146);
					b.putInt("mark_type", 2);
					b.putString("name_Mark", menuName);
					startActivity(ThreeTradeFragmentActivity.class, b);
				}
			} else if (menuName.equals(rs.getString(R.string.ThreeTradeMenu_DZMR))) {
				// Screen ids 8 and 9 go to `OrderWithEachOtherEntrustNew`, whereas 6 and 7 below
				// go to `OrderWithEachOtherEntrust`; each target gets its own pair.
				b.putInt("screenId", 8);
				startActivity(OrderWithEachOtherEntrustNew.class, b);
			} else if (menuName.equals(rs.getString(R.string.ThreeTradeMenu_DZMC))) {
				b.putInt("screenId", 9);
				startActivity(OrderWithEachOtherEntrustNew.class, b);
			} else if (menuName.equals(rs.getString(R.string.ThreeTradeMenu_DJMR))) {
				// These branches always send the old-version mark values (11146, type 2), whatever
				// the flag says.
				b.putInt("screenId", 2);
				b.putInt("id_Mark", 11146);
				b.putInt("mark_type", 2);
				b.putString("name_Mark", menuName);
				startActivity(ThreeTradeFragmentActivity.class, b);
			} else if (menuName.equals(rs.getString(R.string.ThreeTradeMenu_DJMC))) {
				b.putInt("screenId", 3);
				b.putInt("id_Mark", 11146);
				b.putInt("mark_type", 2);
				b.putString("name_Mark", menuName);
				startActivity(ThreeTradeFragmentActivity.class, b);
			} else if (menuName.equals(rs.getString(R.string.ThreeTradeMenu_HBCJQRMR))) {
				b.putInt("screenId", 6);
				startActivity(OrderWithEachOtherEntrust.class, b);
			} else if (menuName.equals(rs.getString(R.string.ThreeTradeMenu_HBCJQRMC))) {
				b.putInt("screenId", 7);
				startActivity(OrderWithEachOtherEntrust.class, b);
			} else if (menuName.equals(rs.getString(R.string.ThreeTradeMenu_CJQRMR))) {
				b.putInt("screenId", 4);
				startActivity(OrderConfirmEntrust.class, b);
			} else if (menuName.equals(rs.getString(R.string.ThreeTradeMenu_CJQRMC))) {
				b.putInt("screenId", 5);
				startActivity(OrderConfirmEntrust.class, b);
			} else if (menuName.equals(rs.getString(R.string.ThreeTradeMenu_DRWT)) || menuName.equals(rs.getString(R.string.ThreeTradeMenu_GZDRWT))) {
				// Query actions start from a fresh bundle that carries only the mark id, type 1
				// and the name, with no `screenId`. Old-version and new-version labels for the
				// same query share one branch.
				b=new Bundle();
				b.putInt("id_Mark", 12598);//cxweituo
				b.putInt("mark_type", 1);
				b.putString("name_Mark",menuName);
				startActivity(ThreeTradeFragmentActivity.class, b);
			} else if (menuName.equals(rs.getString(R.string.ThreeTradeMenu_WTCD)) || menuName.equals(rs.getString(R.string.ThreeTradeMenu_GZWTCD))) {
				b=new Bundle();
				b.putInt("id_Mark", 12600);//wtcd
				b.putInt("mark_type", 1);
				b.putString("name_Mark", menuName);
				startActivity(ThreeTradeFragmentActivity.class, b);
			} else if (menuName.equals(rs.getString(R.string.ThreeTradeMenu_CJCX)) || menuName.equals(getResources().getString(R.string.ThreeTradeMenu_GZCJCX))) {
				b=new Bundle();
				b.putInt("id_Mark", 12622);//cjcx
				b.putInt("mark_type", 1);
				b.putString("name_Mark", menuName);
				startActivity(ThreeTradeFragmentActivity.class, b);
				
			} else if (menuName.equals(rs.getString(R.string.ThreeTradeMenu_YXGBJZR))) {
				// These three screens are opened with no extras at all.
				startActivity(OrderTransferMenu.class);
			} else if (menuName.equals(rs.getString(R.string.ThreeTradeMenu_CCCX))) {
				startActivity(NewThreeMarketCaptialHoldActivity.class);
			} else if (menuName.equals(rs.getString(R.string.ThreeTradeMenu_XGSGXJ))) {
				startActivity(ThreeTradeSharePurchase.class);
			} else if (menuName.equals(rs.getString(R.string.ThreeTradeMenu_YYSG))){
				// Opens the tender-offer screen at position 0 using its own bundle, so "name" is
				// not passed here.
				Bundle bundle= new Bundle();
				bundle.putInt("first_show_position", 0);
				startActivity(ThreeTradeTenderOfferActivity.class,bundle);
			}
				else if (menuName.equals(rs.getString(R.string.ThreeTradeMenu_TZZXXCX))) {
	                // The remaining queries follow the same fresh-bundle pattern with mark type 1,
	                // differing only in `id_Mark`.
	                b = new Bundle();
	                b.putInt("id_Mark",22084);
	                b.putInt("mark_type", 1);
	                b.putString("name_Mark",menuName);
	                startActivity(ThreeTradeFragmentActivity.class, b);
	            } else if(menuName.equals(rs.getString(R.string.ThreeTradeMenu_TZZKJYSX))) {
	                b = new Bundle();
	                b.putInt("id_Mark",22086);
	                b.putInt("mark_type", 1);
	                b.putString("name_Mark",menuName);
	                startActivity(ThreeTradeFragmentActivity.class, b);
	            }
				else if (menuName.equals(rs.getString(R.string.ThreeTradeMenu_LSWT))){
					b = new Bundle();
					b.putInt("id_Mark",22090);
					b.putInt("mark_type", 1);
					b.putString("name_Mark",menuName);
					startActivity(ThreeTradeFragmentActivity.class, b);
				}
				else if (menuName.equals(rs.getString(R.string.ThreeTradeMenu_LSCJ))){
					b = new Bundle();
					b.putInt("id_Mark",22092);
					b.putInt("mark_type", 1);
					b.putString("name_Mark",menuName);
					startActivity(ThreeTradeFragmentActivity.class, b);
				}
				else if(menuName.equals(rs.getString(R.string.ThreeTradeMenu_JGD))) {
	            	b = new Bundle();
	            	b.putInt("id_Mark",22094);
	            	b.putInt("mark_type", 1);
	            	b.putString("name_Mark",menuName);
	            	startActivity(ThreeTradeFragmentActivity.class, b);
	            }
		}

	};

}
