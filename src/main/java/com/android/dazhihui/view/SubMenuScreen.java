/*
 * Shows one of several sub-menus as an animated list and routes each tapped row to another screen,
 * after a permission check where the code asks for one. The incoming screenId (1001 to 1005) picks
 * a row of the two index tables, and those rows supply the names, summaries and icons for
 * SubMenuAdapter. When a request is needed, send() asks for stock-pond data (request 2949) and/or
 * a warning page (request 2954). httpCompleted parses those replies into Globe fields and into the
 * body and title fields, which the list-click handler later reads. The options-key popup offers a
 * fixed set of market screens, handled in popWinItemSelected.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.ctrl.StockPondElement;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;
import com.android.dazhihui.wml.Browser;

public class SubMenuScreen extends WindowsManager {
	/**
	 * Cached warning page from reply 2954; while body is null or empty, a click on row 0 requests
	 * the page instead of showing it.
	 */
	private String title = null;
	private String body = null;
	/**
	 * Set only by a click that had to fetch the warning page, so httpCompleted opens WarnActivity
	 * once the reply arrives; init clears it so its own automatic send() shows nothing.
	 */
	private boolean sendAgain;

	private SubMenuAdapter sma;
	private ListView m_ListView;
	private String[] subMenuIntro, subMenuName;
	private int nameX;
	private int iconY;
	private Bitmap[] img_SubMenu2_Icon;
	/**
	 * One row per type (screenId minus 1001), giving indexes into the submenuscreen_name and
	 * submenuscreen_summery arrays; each row must stay the same length as the matching row of
	 * subMenuId (6, 6, 4, 5, 5).
	 */
	private int[][] subMenuNameId = { { 0, 1, 2, 3, 4, 5 },
			{ 6, 7, 8, 9, 10, 11 }, { 1, 2, 3, 4 }, { 1, 2, 3, 4, 5 },
			{ 0, 1, 2, 3, 4 } };
	/**
	 * Icon indexes into img_SubMenu2_Icon, one row per type; values must stay within 0..11, the
	 * size BitmapInit allocates.
	 */
	private int[][] subMenuId = { { 0, 1, 2, 3, 11, 4 },
			{ 5, 6, 7, 8, 9, 10 }, { 1, 2, 3, 11 }, { 1, 2, 3, 11, 4 },
			{ 0, 1, 2, 3, 11 } };
	private GridViewAdapter adapter = null;
	private int type;
	/**
	 * Position of the focused row, or -1 when nothing is selected.
	 */
	private int listIndex = -1;
	/**
	 * Zero until update() records the list's first nonzero measured height.
	 */
	int listHeight;
	private TaskBar mTaskBar;
	/**
	 * Vertical offset subtracted from touch y, set once in update().
	 */
	int beginY = 0;

	/**
	 * Reads img_SubMenu2_Icon[0], so BitmapInit must have filled the icon array before this runs;
	 * the extras must carry a screenId or getExtras() yields null.
	 */
	@Override
	public void init() {
		Intent intent = getIntent();
		screenId = intent.getExtras().getInt("screenId");
		adapter = new GridViewAdapter(this, 2, GameConst.popupWin_Table_Ids,
				GameConst.popupWin_Table_Names);
		setContentView(R.layout.submenu_layout);
		setFatherLayout(findViewById(R.id.submenu_layout));
		CustomTitle upbar = (CustomTitle) findViewById(R.id.submenu_upbar);
		m_ListView = (ListView) findViewById(R.id.submenu_list);

		// For example, screenId 1003 gives type 2, so the list shows names {1,2,3,4} with icons
		// {1,2,3,11}.
		type = screenId - 1001;

		if (type == 1) {
			upbar.setTitle(getString(R.string.worldmarket));
		} else {
			upbar.setTitle(getString(R.string.jcxt));
		}

		// Width left for summary text: the full screen width, less the first icon's width, less a
		// margin that scales with Globe.arg2.
		int str_width = (int) (Globe.fullScreenWidth
				- img_SubMenu2_Icon[0].getWidth() - 12 * Globe.arg2 / 100);
		String[] subMenuSummery = getResources().getStringArray(
				R.array.submenuscreen_summery);
		String[] subMenuTitle = getResources().getStringArray(
				R.array.submenuscreen_name);
		// The arrays are sized from subMenuNameId but filled by a loop over subMenuId, which only
		// works because the two rows have equal length.
		subMenuIntro = new String[subMenuNameId[type].length];
		subMenuName = new String[subMenuNameId[type].length];
		for (int i = 0; i < subMenuId[type].length; i++) {
			subMenuIntro[i] = Functions.formatString(
					subMenuSummery[subMenuNameId[type][i]], str_width,
					Drawer.NUMBER_WIDTH, 3);
			subMenuName[i] = subMenuTitle[subMenuNameId[type][i]];
		}
		iconY = 5 * Globe.arg2 / 100;
		sma = new SubMenuAdapter(this, subMenuId[type], subMenuIntro);
		m_ListView.setAdapter(sma);

		if (orientation == 0) {
			BottomButton button = (BottomButton) findViewById(R.id.submenu_button);
			mTaskBar = (TaskBar) findViewById(R.id.submenu_btnbar);
			mTaskBar.setLeftId(14);
			mTaskBar.setRightId(-1);
		}

		m_ListView.setOnItemSelectedListener(new ItemSelectedListener());
		m_ListView.setOnItemClickListener(new ItemClickListener());

		// ListView动画设定
		AnimationSet set = new AnimationSet(true);

		// Each row fades in over 50 ms while sliding down from one row-height above its place over
		// 200 ms.
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(200);
		set.addAnimation(animation);

		// The 0.5 delay starts each row half an animation duration after the previous one, so rows
		// appear one after another.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		m_ListView.setLayoutAnimation(controller);

		sendAgain = false;
		// Only screenId 1001 pre-fetches, and only when bit 11 of Globe.limits is set; for
		// example, limits 0x800 has that bit and triggers send().
		if (type == 0)
		{
			// 权限位 11
			if (((Globe.limits >>> 11) & 1) != 0)
			{
				send();
			}
		}
	}

	class ViewHolder {
		ImageView icon;
		TextView text, text2;
	}

	/**
	 * Row count comes from the ids row, while names and summaries are read by the same position,
	 * so all three arrays must stay aligned.
	 */
	private class SubMenuAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private int[] ids;
		private String[] str;

		public SubMenuAdapter(Context context, int[] id, String[] s) {
			this.mContext = context;
			this.ids = id;
			this.str = s;
			this.mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return ids.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView through a ViewHolder, so inflation and padding happen only for new
		 * rows; text, icon and margins are set again on every call because a recycled view may
		 * belong to another position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.submenulist_ele, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.SubMenu_ImageView);
				holder.text = (TextView) convertView
						.findViewById(R.id.SubMenu_TextView);
				holder.text2 = (TextView) convertView
						.findViewById(R.id.SubMenu_TextView2);

				holder.icon.setPadding(0, iconY, 0, 0);
				holder.text.setPadding(0, iconY, 0, 0);

				nameX = (img_SubMenu2_Icon[0].getWidth() - BaseFuction
						.stringWidthWithSize(subMenuName[position], 14)) >> 1;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// ids[position] maps the list position to an icon, e.g. position 3 on type 2 shows
			// icon 11.
			holder.icon.setImageBitmap(img_SubMenu2_Icon[ids[position]]);

			holder.text.setText(str[position]);
			holder.text.setTextSize(14 * Globe.arg2 / 100);
			holder.text.setTextColor(0xffffffff);

			holder.text2.setText(subMenuName[position]);

			// Centres the name under the icon: icon width 60 and text width 28 give (60-28)>>1 =
			// 16 pixels of left margin.
			nameX = (img_SubMenu2_Icon[0].getWidth() - BaseFuction
					.stringWidthWithSize(subMenuName[position], 14)) >> 1;
			LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The negative top margin pulls the name up over the bottom of the icon row.
			rl.setMargins(nameX, -14, 0, 0);
			holder.text2.setLayoutParams(rl);

			convertView.setBackgroundResource(R.drawable.submenu_list_up);
			return convertView;
		}
	}

	class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.text.setTextColor(0xffffffff);
			listIndex = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			listIndex = -1;
		}

	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * The position means different screens for each screenId; the order follows the columns of
		 * subMenuId, so reordering that table changes what each row opens.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
				case 0:
					// Row 0 on 1001/1005 needs permission 11. While the warning has not been
					// shown, it shows the cached page or fetches it first; once shown, it goes
					// straight to the stock-pond screen.
					if (screenId == 1001 || screenId == 1005) {
						if (Functions.LimitCheck(11, SubMenuScreen.this)) {
							if (Globe.hasShownStockPondWarn == 0) {
								// No page yet: send() runs, and httpCompleted opens WarnActivity
								// because sendAgain is now true.
								if (body == null || body.length() == 0) {
									sendAgain = true;
									send();
								} else {
									Bundle b = new Bundle();
									b.putInt("type", 101);
									b.putString("body", body);
									b.putString("title", title);
									Intent intent = new Intent();
									// 把Bundle对象assign给Intent
									intent.putExtras(b);
									intent.setClass(SubMenuScreen.this,
											WarnActivity.class);
									// 添加回调
									WarnActivity.setInstance(SubMenuScreen.this);
									SubMenuScreen.this.startActivity(intent);
								}
							} else {
								changeTo(StockPondScreen.class);
							}
						}
					} else if (screenId == 1002) {
						if (Functions.LimitCheck(0, SubMenuScreen.this)) {
							Bundle bb = new Bundle();
							bb.putInt("screenId", 5001);
							changeTo(WorldMarketScreen.class, bb);
						}
					} else if (screenId == 1003 || screenId == 1004) {
						if (Functions.LimitCheck(12, SubMenuScreen.this)) {
							Bundle bb = new Bundle();
							bb.putInt("screenId", 4703);
							changeTo(Level2RankingScreen.class, bb);
						}
					}
					break;
				case 1:
					if (screenId == 1001 || screenId == 1005) {
						if (Functions.LimitCheck(12, SubMenuScreen.this)) {
							Bundle bb = new Bundle();
							bb.putInt("screenId", 4703);
							changeTo(Level2RankingScreen.class, bb);
						}
					} else if (screenId == 1002) {
						Bundle bb = new Bundle();
						bb.putInt("screenId", 4100);
						changeTo(FutruesScreen.class, bb);
					} else if (screenId == 1003 || screenId == 1004) {
						if (Functions.LimitCheck(4, SubMenuScreen.this)) {
							Bundle bb = new Bundle();
							bb.putInt("screenId", 4601);
							changeTo(PartstaticScreen.class, bb);
						}
					}
					break;
				case 2:
					if (screenId == 1001 || screenId == 1005) {
						if (Functions.LimitCheck(4, SubMenuScreen.this)) {
							Bundle bb = new Bundle();
							bb.putInt("screenId", 4601);
							changeTo(PartstaticScreen.class, bb);
						}
					} else if (screenId == 1002) {
						if (Functions.LimitCheck(2, SubMenuScreen.this))
							changeTo(HKMarketScreen.class);
					} else if (screenId == 1003 || screenId == 1004) {
						Bundle b = new Bundle();
						b.putInt("screenId", 4500);
						changeTo(StockRegionListScreen.class, b);
					}
					break;
				case 3:
					if (screenId == 1001 || screenId == 1005) {
						Bundle rb = new Bundle();
						rb.putInt("screenId", 4500);
						changeTo(StockRegionListScreen.class, rb);
					}else if (screenId == 1002) {
						if (Functions.LimitCheck(1, SubMenuScreen.this)) {
							Bundle b = new Bundle();
							b.putInt("screenId", 5002);
							changeTo(WorldMarketScreen.class, b);
						}
					} else if (screenId == 1003 || screenId == 1004) {
						if (Functions.LimitCheck(12, SubMenuScreen.this)) {
							Bundle bb = new Bundle();
							bb.putInt("screenId", 4200);
							bb.putInt("type", 0);
							bb.putInt("region", 0);
							changeTo(SVListScreen.class, bb);
						}
					}
					break;
				// Case 5 comes before case 4 in the switch, but dispatch is by value; only 1002
				// and 1001 have a sixth row.
				case 5:
					if (screenId == 1002) {// 债券
						Bundle bb = new Bundle();
						bb.putInt("screenId", 4007);
						changeTo(BondScreen.class, bb);
					} else if (screenId == 1001) {
						String url = "http://mobile.example/wap/news/ztjk/index.html";
						if (Functions.LimitCheck(13, SubMenuScreen.this)) {
							Bundle b = new Bundle();
							b.putString("nexturl", url);
							changeTo(BrowserScreen.class, b);
						}
					}
					break;
				case 4:
					if (screenId == 1002) {// 基金
						Bundle bb = new Bundle();
						bb.putInt("screenId", 2601);
						bb.putBoolean("isStock", true);
						changeTo(FundListScreen.class, bb);
					} else if (screenId == 1001 || screenId == 1005) {
						if (Functions.LimitCheck(12, SubMenuScreen.this)) {
							Bundle rb = new Bundle();
							rb.putInt("screenId", 4200);
							rb.putInt("type", 0);
							rb.putInt("region", 0);
							changeTo(SVListScreen.class, rb);
						}
					}else if (screenId == 1004) {
						String url = "http://mobile.example/wap/news/ztjk/index.html";
						if (Functions.LimitCheck(13, SubMenuScreen.this)) {
							Bundle b = new Bundle();
							b.putString("nexturl", url);
							changeTo(BrowserScreen.class, b);
						}
					}
					break;
			}
		}
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {
	}

	/**
	 * Records the list height once; while the measured height is still 0, the check repeats on the
	 * next update.
	 */
	@Override
	public void update() {
		if (listHeight == 0) {
			listHeight = m_ListView.getMeasuredHeight();
			beginY = Globe.beginY + listHeight;
		}
	}

	/**
	 * Twelve icons at 70% of Globe.scale_icon; slot 11 holds the submenu_1_6 image that the id
	 * tables reference as 11.
	 */
	@Override
	public void BitmapInit() {
		float scale = (float) (Globe.scale_icon * 0.7);
		img_SubMenu2_Icon = new Bitmap[12];
		img_SubMenu2_Icon[0] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_1_1, scale, scale);
		img_SubMenu2_Icon[1] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_1_2, scale, scale);
		img_SubMenu2_Icon[2] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_1_3, scale, scale);
		img_SubMenu2_Icon[3] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_1_4, scale, scale);
		img_SubMenu2_Icon[4] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_1_5, scale, scale);
		img_SubMenu2_Icon[5] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_2_2, scale, scale);
		img_SubMenu2_Icon[6] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_2_3, scale, scale);
		img_SubMenu2_Icon[7] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_2_4, scale, scale);
		img_SubMenu2_Icon[8] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_2_5, scale, scale);
		img_SubMenu2_Icon[9] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_2_6, scale, scale);
		img_SubMenu2_Icon[10] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_2_7, scale, scale);
		img_SubMenu2_Icon[11] = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_1_6, scale, scale);
	}

	/**
	 * Builds a batch of zero, one or two requests: 2954 when the warning has not been shown, and
	 * 2949 when MainMenuIndex has a tenth entry whose first value is 0.
	 */
	private void send() {
		Request request;
		int count = 0;
		int[] id = null;
		// Entry 9 exists only when the vector holds at least ten items; otherwise id stays null
		// and 2949 is skipped.
		if (Globe.MainMenuIndex.size() >= 10) {
			id = Globe.MainMenuIndex.elementAt(9);
		}
		if (Globe.hasShownStockPondWarn == 0) {
			count++;
		}
		if (id != null && id[0] == 0) {
			count++;
		}
		// Example: warning unshown and id[0] == 0 gives count 2, with 2954 at index 0 and 2949 at
		// index 1.
		StructRequest[] output = new StructRequest[count];
		if (Globe.hasShownStockPondWarn == 0) {
			// Request 2954 carries the two shorts 1 and 0 as its parameters.
			output[0] = new StructRequest(2954);
			output[0].writeShort(1);
			output[0].writeShort(0);
			if (id != null && id[0] == 0) {
				output[1] = new StructRequest(2949);
			}
			request = new Request(output, screenId);
			sendRequest(request, true);
		} else {
			// With the warning already shown and no 2949 needed, count is 0 and nothing is sent.
			if (id != null && id[0] == 0) {
				output[0] = new StructRequest(2949);
				request = new Request(output, screenId);
				sendRequest(request, true);
			}
		}
	}

	/**
	 * Each reply part is looked up by its request id; a part that is absent returns null and is
	 * skipped, so either or both may be handled.
	 */
	@Override
	public void httpCompleted(Response response) {
		byte[] data = response.getData(2949);
		if (data != null) {
			StructResponse input = new StructResponse(data);
			int len = input.readShort();
			int[] m_name = new int[5];
			// The array holds all len parents, but at most three are parsed, leaving any further
			// slots null.
			Globe.a_stockPond_f = new StockPondElement[len];
			int son_id = 5;
			if (len > 3) {
				len = 3;
			}
			for (int i = 0; i < len; i++) {
				String f_pond_name = input.readString();
				String f_pond_name_short = input.readString();
				int f_id = input.readShort();
				Globe.a_stockPond_f[i] = new StockPondElement(f_pond_name,
						f_pond_name_short, f_id, -1);
				// Parent ids 1 to 4 map to menu entries 2 to 5; any other id leaves the slot at 0.
				if (f_id == 1) {
					m_name[i] = 2;
				} else if (f_id == 2) {
					m_name[i] = 3;
				} else if (f_id == 3) {
					m_name[i] = 4;
				} else if (f_id == 4) {
					m_name[i] = 5;
				}
				int f_len = input.readShort();
				String[] s_name = null;
				if (f_len > 0) {
					// Children get consecutive sub-menu ids starting at 5, one id per parent that
					// has children.
					Globe.a_stockPond_f[i].setStockPondSon(f_len, son_id);
					s_name = new String[f_len];
				}
				for (int j = 0; j < f_len; j++) {
					String s_pond_name = input.readString();
					String s_pond_name_short = input.readString();
					int s_id = input.readShort();
					int s_type = input.readByte();
					// Read only to advance the stream to the next child record; dropping any read
					// here misaligns every later field.
					int s_brif = input.readInt();
					s_name[j] = s_pond_name_short;
					Globe.a_stockPond_f[i].sonElement[j] = new StockPondElement(
							s_pond_name, s_pond_name_short, s_id, s_type);
				}
				if (f_len > 0) {
					// Appends when SubMenuName has no slot at son_id yet, otherwise overwrites
					// that slot with this parent's short child names.
					if (Globe.SubMenuName.size() <= son_id) {
						Globe.SubMenuName.add(s_name);
					} else {
						Globe.SubMenuName.set(son_id, s_name);
					}
					son_id++;
				}
			}
			// The last two entries are fixed at 0 and 1 whatever was parsed; with three parents,
			// slots 0 to 2 come from the reply.
			m_name[3] = 0;
			m_name[4] = 1;
			// Stores the menu layout at index 8, or appends it when the vector is shorter than
			// nine.
			if (Globe.MainMenuIndex.size() >= 9) {
				Globe.MainMenuIndex.set(8, m_name);
			} else {
				Globe.MainMenuIndex.add(m_name);
			}
		}
		data = response.getData(2954);
		if (data != null) {
			StructResponse input = new StructResponse(data);
			int len = 0;
			// The leading short is read only to reach the string that follows.
			len = input.readShort();
			String wapText = input.readString();
			Browser b = new Browser(this);
			b.executeData_3(wapText.getBytes());
			body = b.getWapRenderSB();
			title = b.getWapRenderUITitle();
			// Only a click-triggered fetch opens WarnActivity here; the fetch from init just
			// caches body and title.
			if (sendAgain) {
				Bundle bb = new Bundle();
				bb.putInt("type", 101);
				bb.putString("body", body);
				bb.putString("title", title);
				Intent intent = new Intent();
				// 把Bundle对象assign给Intent
				intent.putExtras(bb);
				intent.setClass(this, WarnActivity.class);
				// 添加回调
				WarnActivity.setInstance(this);
				startActivity(intent);
			}
		}
	}

	/**
	 * Passes every failure to the no-argument httpException() of the base screen.
	 */
	@Override
	public void httpException(Exception exception) {
		httpException();
	}

	@Override
	public void LongPressControl(MotionEvent e) {
	}

	@Override
	public void RectangleInit() {
	}
	
	@Override
	public void clean() {
	}

	/**
	 * Drops the icon and text arrays; after this, getView or init on this instance would fail.
	 */
	@Override
	public void destroy() {
		img_SubMenu2_Icon = null;
		subMenuId = null;
		subMenuName = null;
		subMenuIntro = null;
	}

	/**
	 * Popup height is one row per five items, rounded up with a minimum of one: 7 items give 7/5 =
	 * 1 plus a remainder row, so 2 * popUpWin_Height.
	 */
	@Override
	public void openPopupwin() {
		int w = Globe.fullScreenWidth;
		int h = 0;
		if (adapter.getCount() <= 5) {
			h = 1;
		} else {
			if (adapter.getCount() % 5 == 0) {
				h = adapter.getCount() / 5;
			} else {
				h = adapter.getCount() / 5 + 1;
			}
		}
		h *= Globe.popUpWin_Height;
		layoutPopupwin(w, h, adapter);
		super.openPopupwin();
	}

	@Override
	public void popWinItemSelected(int id) {
		switch (id) {
		case 0: {
			removeScreenWithoutId(1000);
			Bundle b = new Bundle();
			b.putInt("screenId", 1110);
			changeTo(StockListScreen.class, b);
		}
			break;
		case 1: {
			// Only acts when this is the world-market sub-menu. It refreshes canShowFXJ from bit
			// 13 of Globe.limits, then picks the sub-menu variant: both flags give 1001, FXJ only
			// 1004, pond only 1005, neither 1003.
			if (type == 1) {
				Globe.canShowFXJ = false;
				if (((Globe.limits >>> 13) & 1) == 1) {
					Globe.canShowFXJ = true;
				}
				Bundle bb = new Bundle();
				if (Globe.canShowStockPond && Globe.canShowFXJ) {
					bb.putInt("screenId", 1001);
				} else if (!Globe.canShowStockPond && Globe.canShowFXJ) {
					bb.putInt("screenId", 1004);
				} else if (Globe.canShowStockPond && !Globe.canShowFXJ) {
					bb.putInt("screenId", 1005);
				} else {
					bb.putInt("screenId", 1003);
				}
				removeScreenWithoutId(1000);
				changeTo(SubMenuScreen.class, bb);
			}
		}
			break;
		
		case 2: {
			removeScreenWithoutId(1000);
			Bundle b = new Bundle();
			b.putInt("screenId", 4052);
			changeTo(FiveMinuteListScreen.class, b);
		}
			break;
		case 3: {
			removeScreenWithoutId(1000);
			Bundle b = new Bundle();
			b.putInt("screenId", 4100);
			changeTo(FutruesScreen.class, b);
		}
			break;
		case 4: {
			removeScreenWithoutId(1000);
			Bundle b = new Bundle();
			b.putInt("screenId", 2601);
			b.putBoolean("isStock", true);
			changeTo(FundListScreen.class, b);
		}
			break;
		case 5: {
			// Skips reopening when this screen's id is already 5002.
			if (screenId == 5002)
				break;

			if (Functions.LimitCheck(1, this)) {
				removeScreenWithoutId(1000);
				Bundle bb = new Bundle();
				bb.putInt("screenId", 5002);
				changeTo(WorldMarketScreen.class, bb);
			}
		}
			break;
		case 6:
			removeScreenWithoutId(1000);
			changeTo(HKMarketScreen.class);
			break;

		case 7:
			removeScreenWithoutId(1000);
			Bundle bb = new Bundle();
			bb.putInt("screenId", 4007);
			changeTo(BondScreen.class, bb);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Number keys are consumed here and never reach the base class.
		if (isNumKey(keyCode)) {
			return true;
		}

		switch (keyCode) {

		case KeyEvent.KEYCODE_MENU:
			openPopupwin();
			break;

		case KeyEvent.KEYCODE_SEARCH:
			changeTo(SearchStockScreen.class);
			break;
		}
		// The menu and search keys still fall through to the base handler after their own action.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		x += 0;
		// Converts y to be relative to the list bottom recorded by update(); it is 0 until then.
		y -= beginY;

		// Every event goes to the gesture detector, and returning true marks all touches as
		// consumed.
		mGestureDetector.onTouchEvent(event);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		}

		return true;
	}
}
