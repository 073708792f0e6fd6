/*
 * Wraps one of many prebuilt tab-strip layouts, chosen by an integer type, and tracks which
 * zero-based tab is selected. Construction reads the type from styled attribute index 9 or the
 * constructor argument, loads the triangle drawables, then initView inflates a shared container
 * plus that type's layout, collects the type's text views into a per-type array and gives them one
 * shared click listener. A click maps the view id to an index, stores it in mSelectedIndex,
 * repaints through updateSelected and reports (type, index) to the OnMenuSelectListener. Most
 * public setters touch only the arrays of one type, so they assume initView has already run for
 * that type.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 将预制的界面包装起来，依赖index从0开始
 */
public class MenuItemView extends LinearLayout {

	/**
	 * Index into whichever per-type array is active; init() starts it at 1 for type 4 and at 0
	 * otherwise, and clicks, setSelectIndex and setCurIndex overwrite it.
	 */
	private int mSelectedIndex;//当前选中

	private Context mContext;

	/**
	 * Picks the layout in initView and the painting branch in updateSelected; type N is backed by
	 * the array named type(N+1)TextViews, so type 18 uses type19TextViews.
	 */
	private int mType;

	/**
	 * Each typeNTextViews array is created and filled only when initView runs for its type, in the
	 * order the tabs are indexed, and updateSelected walks it to paint the selection.
	 */
	private TextView[] type1TextViews;

	private TextView[] type2TextViews;

	/**
	 * Exists only in the type 1 layout; its clicks reach the listener but fall into the case that
	 * does nothing.
	 */
	private ImageButton mBtn;

	private TextView[] type3TextViews;

	private TextView[] type4TextViews;

	private TextView[] type5TextViews;

	private TextView[] type6TextViews;

	private TextView[] type7TextViews;

	private TextView[] type8TextViews;

	private TextView[] type9TextViews;

	private TextView[] type10TextViews;

	private TextView[] type11TextViews;

	private TextView[] type12TextViews;

	private TextView[] type13TextViews;

	private TextView[] type14TextViews;

	private TextView[] type15TextViews;

	private TextView[] type16TextViews;

	private TextView[] type17TextViews;

	private TextView[] type18TextViews;

	private TextView[] type19TextViews;

	private TextView[] type20TextViews;

	private TextView[] type21TextViews;

	private TextView[] type22TextViews;

	/**
	 * Type 1 only, like mBtn; it is given the same listener, and its clicks are ignored too.
	 */
	private LinearLayout mMoreContLayout;
	/**
	 * Reallocated with four slots on every initView but filled only for type 1, where each row
	 * starts INVISIBLE until updateMenu gives it text.
	 */
	private LinearLayout[] mTy2Content;
	/**
	 * Five slots, one per type 18 tab; updataImgView sets slots 0 to 4 from codes and upMoreImg
	 * drives slot 4 alone.
	 */
	private ImageView[] Img19_view; // 第18MenuType的Img控件(最新或HOT)
	/**
	 * Four slots; setisExistedLandmine shows or hides one of them by position.
	 */
	private TextView[] Imag19_infi_view; // 第18MenuType的Img控件(栏目地雷)
	/**
	 * Type 18 only; these containers, not the text views, get the click listener, so type 18
	 * clicks arrive with the menu_ty19xL ids.
	 */
	private View[] type19Layouts;
	/**
	 * Looked up with the same id as type19Layouts[4], so it is the fifth tab's container,
	 * recoloured by updateSelected and updateMoreView.
	 */
	private View moreView; // 第18，得更多imageView容器

	/**
	 * Two slots for type 20, addressed as code minus 3 by setImgVisible and setImgInVisible, so
	 * codes 3 and 4 map to slots 0 and 1.
	 */
	private ImageView[] Img21_view; // 第20个type的图片newImage
	/**
	 * Wrappers around the third and fourth type 20 texts; updateSelected fills them along with
	 * their text, and setViewInVisible hides slot 1 for code 3.
	 */
	private View[] Ll21_view; // 第20个type的View
	/**
	 * Five gap views between the six type 20 texts; setViewInVisible hides View21[code - 1]
	 * together with type21TextViews[code].
	 */
	private View[] View21;

	/**
	 * Background for the selected tab in most types; styled attribute index 8 replaces it after
	 * init().
	 */
	private Drawable resid; // 选中的三角
	/**
	 * Unselected background used only by type 1.
	 */
	private Drawable unresid;
	/**
	 * Unselected background for most types; styled attribute index 10 replaces it after init().
	 */
	private Drawable unreside2; // 三角
	/**
	 * Selected background used only by type 1.
	 */
	private Drawable resid2; // 底边三角

	private View[] mView;

	/**
	 * Resource ids chosen by changeLookFace for the type 21 tabs: a background drawable and a
	 * color state list, picked per colour scheme.
	 */
	private int type22Background;
	private int mTy22TextColor;

	/**
	 * For code creation; attrs is null, so no styled value is present and the type argument is
	 * kept.
	 */
	public MenuItemView(Context context, int type) {
		super(context);
		initMenuItemView(context, null, type);
	}

	/**
	 * Code creation with type 0.
	 */
	public MenuItemView(Context context) {
		super(context);
		initMenuItemView(context, null, 0);
	}

	/**
	 * XML inflation; the type comes from styled attribute index 9 and defaults to 0.
	 */
	public MenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMenuItemView(context, attrs, 0);
	}

	/**
	 * The order matters: mType must be known before init() picks the default index, the drawable
	 * overrides must follow init() or they would be overwritten, and the TypedArray is recycled
	 * before initView builds the views.
	 */
	private void initMenuItemView(Context context, AttributeSet attrs, int type) {
		mContext = context;
		// 按 DZHLayout 的属性下标读取
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DZHLayout);
		// getInt falls back to the type argument when index 9 is absent, which is always the case
		// when attrs is null.
		mType = a.getInt(9, type);
		init();
		// Drawables at attribute indexes 8 and 10 are read after init(), so when present they
		// replace the defaults init() just loaded for resid and unreside2.
		if (a.hasValue(8)) {
			resid = a.getDrawable(8);
		}
		if (a.hasValue(10)) {
			unreside2 = a.getDrawable(10);
		}
		// The TypedArray is released here, and nothing after this line reads it.
		a.recycle();
		initView();
	}
	/**
	 * Set by setisExistedLandmine; only the type 12 branch of updateSelected reads it, to choose
	 * between the two landmine images.
	 */
	private boolean isLandmine=false;
	/**
	 * Reloads all four default drawables and resets the selected index without repainting, so
	 * calling it after construction discards any attribute-supplied drawables until the next
	 * updateSelected shows the change.
	 */
	public void init() {
		resid = getResources().getDrawable(R.drawable.trangle);
		unresid = getResources().getDrawable(R.drawable.un_trangle);
		unreside2 = getResources().getDrawable(R.drawable.un_trangle1);
		resid2 = getResources().getDrawable(R.drawable.trangle1);
		if(mType == 4){
			mSelectedIndex = 1;
		}else{
			mSelectedIndex = 0;
		}
	}

	/**
	 * Negative indexes are ignored and the current index is a no-op; otherwise the tabs are
	 * repainted but the listener is not called. For most types an index past the last tab leaves
	 * every tab painted unselected, so callers pass a value within the current type's tab count.
	 */
	public void setSelectIndex(int index) {
		if (index < 0) {
			return;
		}else if(mSelectedIndex!=index) {
			mSelectedIndex = index;
			updateSelected();
		}
	}

	/**
	 * Switching type drops the whole child tree and inflates the new layout; mSelectedIndex and
	 * the drawables carry over unchanged, so an index valid for the old type may not fit the new
	 * one.
	 */
	public void setType(int type) {
		if (mType == type) {
			return;
		}
		removeAllViews();
		mType = type;
		initView();
	}

	public int getType() {
		return mType;
	}
	
	/**
	 * Builds the children for mType: a fresh container, the type layout inside it, the per-type
	 * arrays and listeners, then the theme and the initial selection. Type N maps to
	 * menu_layout_type(N+1), except types 17 and 18, which share menu_layout_type19.
	 */
	private void initView() {
		ViewGroup vg = (ViewGroup) LayoutInflater.from(getContext())
				.inflate(R.layout.ui_menu_item_layout, null);
		// The container was inflated with a null parent, so its XML layout params are not applied;
		// match_parent params are set here before it is added.
		vg.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		int layoutid = 0;
		switch (mType) {
		case 0:
			layoutid = R.layout.menu_layout_type1;
			break;
		case 1:
			layoutid = R.layout.menu_layout_type2;
			break;
		case 2:
			layoutid = R.layout.menu_layout_type3;
			break;
		case 3:
			layoutid = R.layout.menu_layout_type4;
			break;
		case 4:
			layoutid = R.layout.menu_layout_type5;
			break;
		case 5:
			layoutid = R.layout.menu_layout_type6;
			break;
		case 6:
			layoutid = R.layout.menu_layout_type7;
			break;
		case 7:
			layoutid = R.layout.menu_layout_type8;
			break;
		case 8:
			layoutid = R.layout.menu_layout_type9;
			break;
		case 9:
			layoutid = R.layout.menu_layout_type10;
			break;
		case 10:
			layoutid = R.layout.menu_layout_type11;
			break;
		case 11:
			layoutid = R.layout.menu_layout_type12;
			break;
		case 12:
			layoutid = R.layout.menu_layout_type13;
			break;
		case 13:
			layoutid = R.layout.menu_layout_type14;
			break;
		case 14:
			layoutid = R.layout.menu_layout_type15;
			break;
		case 15:
			layoutid = R.layout.menu_layout_type16;
			break;
		case 16:
			layoutid = R.layout.menu_layout_type17;
			break;
		case 19:
			layoutid = R.layout.menu_layout_type20;
			break;
		case 20:
			layoutid = R.layout.menu_layout_type21;
			break;
		case 21:
			layoutid = R.layout.menu_layout_type22;
			break;
		case 18:
		case 17:
			layoutid = R.layout.menu_layout_type19;
			break;
		}
		// attachToRoot is true, so the type layout becomes a child of vg and the findViewById
		// calls below search it.
		LayoutInflater.from(getContext()).inflate(layoutid, vg, true);
		// One listener instance serves every tab of this build; it tells tabs apart by view id,
		// not by array position.
		MyClickListener Listener = new MyClickListener();
		// Created for every type so that updateMenu's bound of four is always defined; only type 1
		// fills the slots.
		mTy2Content = new LinearLayout[4]; // 第二个界面中的和更多中的view
		switch (mType) {
		case 0:
			type1TextViews = new TextView[4];
			type1TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty1);
			type1TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty2);
			type1TextViews[2] = (TextView) vg.findViewById(R.id.menu_ty3);
			type1TextViews[3] = (TextView) vg.findViewById(R.id.menu_ty4);
			for (int i = 0; i < type1TextViews.length; i++) {
				type1TextViews[i].setClickable(true);
				type1TextViews[i].setOnClickListener(Listener);
			}
			break;
		case 1:
			mBtn = (ImageButton) vg.findViewById(R.id.btnMoreNews);
			mMoreContLayout = (LinearLayout) vg.findViewById(R.id.moreCont);
			mBtn.setOnClickListener(Listener);
			mMoreContLayout.setOnClickListener(Listener);

			type2TextViews = new TextView[4];
			type2TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty11);
			type2TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty22);
			type2TextViews[2] = (TextView) vg.findViewById(R.id.menu_ty23);
			type2TextViews[3] = (TextView) vg.findViewById(R.id.menu_ty24);

			mTy2Content[0] = (LinearLayout) vg.findViewById(R.id.idIL);
			mTy2Content[1] = (LinearLayout) vg.findViewById(R.id.idIIL);
			mTy2Content[2] = (LinearLayout) vg.findViewById(R.id.idIIIL);
			mTy2Content[3] = (LinearLayout) vg.findViewById(R.id.idIIIIL);

			// The four type 1 rows stay hidden until updateMenu supplies their titles.
			for (int j = 0; j < mTy2Content.length; j++) {
				mTy2Content[j].setVisibility(INVISIBLE);
			}

			for (int i = 0; i < type2TextViews.length; i++) {
				type2TextViews[i].setClickable(true);
				type2TextViews[i].setOnClickListener(Listener);
			}

			break;
		case 2:
			// Types 2 through 11 follow the type 0 pattern with different tab counts: find each
			// text view, then make it clickable with the shared listener.
			type3TextViews = new TextView[3];
			type3TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty31);
			type3TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty32);
			type3TextViews[2] = (TextView) vg.findViewById(R.id.menu_ty33);
			for (int i = 0; i < type3TextViews.length; i++) {
				type3TextViews[i].setClickable(true);
				type3TextViews[i].setOnClickListener(Listener);
			}
			break;
		case 3:
			type4TextViews = new TextView[4];
			type4TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty41);
			type4TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty42);
			type4TextViews[2] = (TextView) vg.findViewById(R.id.menu_ty43);
			type4TextViews[3] = (TextView) vg.findViewById(R.id.menu_ty44);
			for (int i = 0; i < type4TextViews.length; i++) {
				type4TextViews[i].setClickable(true);
				type4TextViews[i].setOnClickListener(Listener);
			}
			break;
		case 4:
			type5TextViews = new TextView[2];
			type5TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty51);
			type5TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty52);
			for (int i = 0; i < type5TextViews.length; i++) {
				type5TextViews[i].setClickable(true);
				type5TextViews[i].setOnClickListener(Listener);
			}
			break;
		case 5:
			type6TextViews = new TextView[2];
			type6TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty62);
			type6TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty63);
			for (int i = 0; i < type6TextViews.length; i++) {
				type6TextViews[i].setClickable(true);
				type6TextViews[i].setOnClickListener(Listener);
			}
			break;
		case 6:
			type7TextViews = new TextView[3];
			type7TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty71);
			type7TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty72);
			type7TextViews[2] = (TextView) vg.findViewById(R.id.menu_ty73);
			for (int i = 0; i < type7TextViews.length; i++) {
				type7TextViews[i].setClickable(true);
				type7TextViews[i].setOnClickListener(Listener);
			}
			break;
		case 7:
			type8TextViews = new TextView[3];
			type8TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty81);
			type8TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty82);
			type8TextViews[2] = (TextView) vg.findViewById(R.id.menu_ty83);
			for (int i = 0; i < type8TextViews.length; i++) {
				type8TextViews[i].setClickable(true);
				type8TextViews[i].setOnClickListener(Listener);
			}
			break;
		case 8:
			type9TextViews = new TextView[5];
			type9TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty91);
			type9TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty92);
			type9TextViews[2] = (TextView) vg.findViewById(R.id.menu_ty93);
			type9TextViews[3] = (TextView) vg.findViewById(R.id.menu_ty94);
			type9TextViews[4] = (TextView) vg.findViewById(R.id.menu_ty95);
			for (int i = 0; i < type9TextViews.length; i++) {
				type9TextViews[i].setClickable(true);
				type9TextViews[i].setOnClickListener(Listener);
			}
			break;
		case 9:
			type10TextViews = new TextView[2];
			type10TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty101);
			type10TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty102);
			for (int i = 0; i < type10TextViews.length; i++) {
				type10TextViews[i].setClickable(true);
				type10TextViews[i].setOnClickListener(Listener);
			}
			break;
		case 10:
			type11TextViews = new TextView[3];
			type11TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty111);
			type11TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty112);
			type11TextViews[2] = (TextView) vg.findViewById(R.id.menu_ty113);
			for (int i = 0; i < type11TextViews.length; i++) {
				type11TextViews[i].setClickable(true);
				type11TextViews[i].setOnClickListener(Listener);
			}
			break;
		case 11:
			type12TextViews = new TextView[2];
			type12TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty121);
			type12TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty122);
			for (int i = 0; i < type12TextViews.length; i++) {
				type12TextViews[i].setClickable(true);
				type12TextViews[i].setOnClickListener(Listener);
			}
			break;
		case 12:

			type13TextViews = new TextView[3];
			type13TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty131);
			type13TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty132);
			type13TextViews[2] = (TextView) vg.findViewById(R.id.menu_ty133);
			// The first type 12 tab sits inside rl_view, which carries its selected background,
			// next to a landmine image view.
			rl_view = (RelativeLayout) vg.findViewById(R.id.rl_12);
			imageView = (ImageView)vg.findViewById(R.id.image_dilei);
			for (int i = 0; i < type13TextViews.length; i++) {
				type13TextViews[i].setClickable(true);
				type13TextViews[i].setOnClickListener(Listener);
			}
			break;
		case 13:
			type14TextViews = new TextView[4];
			type14TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty141);
			type14TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty142);
			type14TextViews[2] = (TextView) vg.findViewById(R.id.menu_ty143);
			type14TextViews[3] = (TextView) vg.findViewById(R.id.menu_ty144);
			for (int i = 0; i < type14TextViews.length; i++) {
				type14TextViews[i].setClickable(true);
				type14TextViews[i].setOnClickListener(Listener);
			}
			break;
		case 14:
			type15TextViews = new TextView[2];
			type15TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty151);
			type15TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty152);
			for (int i = 0; i < type15TextViews.length; i++) {
				type15TextViews[i].setClickable(true);
				type15TextViews[i].setOnClickListener(Listener);
			}
			break;
		case 15:
			type16TextViews = new TextView[2];
			type16TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty161);
			type16TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty162);
			for (int i = 0; i < type16TextViews.length; i++) {
				type16TextViews[i].setClickable(true);
				type16TextViews[i].setOnClickListener(Listener);
			}
			break;
		case 16:
			type17TextViews = new TextView[4];
			type17TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty171);
			type17TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty172);
			type17TextViews[2] = (TextView) vg.findViewById(R.id.menu_ty173);
			type17TextViews[3] = (TextView) vg.findViewById(R.id.menu_ty174);
			for (int i = 0; i < type17TextViews.length; i++) {
				type17TextViews[i].setClickable(true);
				type17TextViews[i].setOnClickListener(Listener);
			}
			break;
		case 17:
			// Type 17 shares its layout with type 18 but wires only the first two tabs.
			type18TextViews = new TextView[2];
			type18TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty181);
			type18TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty182);

			for (int i = 0; i < type18TextViews.length; i++) {
				type18TextViews[i].setClickable(true);
				type18TextViews[i].setOnClickListener(Listener);
			}
			break;
		case 18:
			// Type 18 has five tabs, each with a text, a container, and a badge image, plus four
			// landmine markers; the fifth tab is the "more" entry.
			type19TextViews = new TextView[5];
			type19Layouts = new View[5];
			Img19_view = new ImageView[5];
			Imag19_infi_view = new TextView[4];
			mView = new View[5];
			type19Layouts[0] = vg.findViewById(R.id.menu_ty191L);
			type19Layouts[1] = vg.findViewById(R.id.menu_ty192L);
			type19Layouts[2] = vg.findViewById(R.id.menu_ty193L);
			type19Layouts[3] = vg.findViewById(R.id.menu_ty194L);
			type19Layouts[4] = vg.findViewById(R.id.menu_ty195L);

			type19TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty191);
			type19TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty192);
			type19TextViews[2] = (TextView) vg.findViewById(R.id.menu_ty193);
			type19TextViews[3] = (TextView) vg.findViewById(R.id.menu_ty194);
			type19TextViews[4] = (TextView) vg.findViewById(R.id.menu_ty195);

			Img19_view[0] = (ImageView) vg.findViewById(R.id.menu_img191);
			Img19_view[1] = (ImageView) vg.findViewById(R.id.menu_img192);
			Img19_view[2] = (ImageView) vg.findViewById(R.id.menu_img193);
			Img19_view[3] = (ImageView) vg.findViewById(R.id.menu_img194);
			Img19_view[4] = (ImageView) vg.findViewById(R.id.menu_img195);

			Imag19_infi_view[0] = (TextView) vg.findViewById(R.id.image_dilei_01);
			Imag19_infi_view[1] = (TextView) vg.findViewById(R.id.image_dilei_02);
			Imag19_infi_view[2] = (TextView) vg.findViewById(R.id.image_dilei_03);
			Imag19_infi_view[3] = (TextView) vg.findViewById(R.id.image_dilei_04);
			
			moreView = vg.findViewById(R.id.menu_ty195L);
			
			// The bound is type19TextViews.length (5), and the listener goes on the containers, so
			// the whole tab area is tappable.
			for (int i = 0; i < type19TextViews.length; i++) {
				type19Layouts[i].setClickable(true);
				type19Layouts[i].setOnClickListener(Listener);
			}
			break;
		case 19:
			type20TextViews = new TextView[2];
			type20TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty201);
			type20TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty202);

			for (int i = 0; i < type20TextViews.length; i++) {
				type20TextViews[i].setClickable(true);
				type20TextViews[i].setOnClickListener(Listener);
			}
			break;
		case 20:
			// Six texts for type 20, with five gap views between them and two wrapper/image pairs
			// for the third and fourth tabs.
			type21TextViews = new TextView[6];
			View21 = new View[5];

			Img21_view = new ImageView[2];
			Ll21_view = new View[2];
			type21TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty211);
			type21TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty212);

			type21TextViews[2] = (TextView) vg.findViewById(R.id.menu_ty213);
			type21TextViews[3] = (TextView) vg.findViewById(R.id.menu_ty214);
			type21TextViews[4] = (TextView) vg.findViewById(R.id.menu_ty215);
			type21TextViews[5] = (TextView) vg.findViewById(R.id.menu_ty216);

			View21[0] = vg.findViewById(R.id.menu_view_gap0);
			View21[1] = vg.findViewById(R.id.menu_view_gap1);
			View21[2] = vg.findViewById(R.id.menu_view_gap2);
			View21[3] = vg.findViewById(R.id.menu_view_gap3);
			View21[4] = vg.findViewById(R.id.menu_view_gap4);

			Ll21_view[0] = vg.findViewById(R.id.menu_ll_213);
			Ll21_view[1] = vg.findViewById(R.id.menu_ll_214);

			Img21_view[0] = (ImageView) vg.findViewById(R.id.menu_img213);
			Img21_view[1] = (ImageView) vg.findViewById(R.id.menu_img214);

			for (int i = 0; i < type21TextViews.length; i++) {
				type21TextViews[i].setClickable(true);
				type21TextViews[i].setOnClickListener(Listener);
			}
			break;
		case 21:
			type22TextViews = new TextView[3];
			type22TextViews[0] = (TextView) vg.findViewById(R.id.menu_ty221);
			type22TextViews[1] = (TextView) vg.findViewById(R.id.menu_ty222);
			type22TextViews[2] = (TextView) vg.findViewById(R.id.menu_ty223);

			for (int i = 0; i < type22TextViews.length; i++) {
				// setOnClickListener marks each view clickable, so these tabs respond without an
				// explicit setClickable call.
				type22TextViews[i].setOnClickListener(Listener);
			}
			break;

		}

		// changeLookFace must run after the switch because, for type 21, it styles
		// type22TextViews; updateSelected then paints the starting selection.
		addView(vg);
		changeLookFace(AppSettings2.getInstance().getLookFace());
		updateSelected();
	}
	
	/**
	 * Takes effect only for type 20; position must lie within 0 to 5, the six type 20 tabs.
	 */
	public  void upTextViewText(int position,String trim) {
		if (mType==20) {
			type21TextViews[position].setText(trim);
		}
	}
	
	/**
	 * Type 20 only; code must be 1 to 5 because it indexes both type21TextViews[code] and
	 * View21[code - 1]. For example, code 2 hides the third text and the gap before it, and code 3
	 * also hides the fourth tab's wrapper.
	 */
	public void setViewInVisible(int code) {
		if (mType==20) {
			switch (code) {
			case 3:
				Ll21_view[1].setVisibility(View.GONE);
				break;

			default:
				break;
			}
			View21[code-1].setVisibility(View.GONE);
			type21TextViews[code].setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the type 20 badge for code 3 or 4, the only codes that map into the two-slot array.
	 */
	public void setImgInVisible(int code) {
		if (mType==20) {
			Img21_view[code-3].setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reverse of setImgInVisible with the same code-to-slot mapping.
	 */
	public void setImgVisible(int code) {
		if (mType==20) {
			Img21_view[code-3].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Meant for type 1, the only type that fills type2TextViews. It copies at most four trimmed
	 * titles in order and reveals each matching row. For example, six titles fill rows 0 to 3 and
	 * drop the rest, and a list of two leaves rows 2 and 3 as they were.
	 */
	public void updateMenu(List<String> menu) {
		for (int i = 0; i < menu.size(); i++) {
			if (i < mTy2Content.length) {
				type2TextViews[i].setText(menu.get(i).trim());
				mTy2Content[i].setVisibility(VISIBLE);
			} else {
				break;
			}
		}
	}

	/**
	 * The type 12 first-tab container and its landmine image, found in initView.
	 */
	private RelativeLayout rl_view;
	private ImageView imageView;
	/**
	 * Repaints every tab of the current type from mSelectedIndex. Most types give the selected tab
	 * resid and a highlight text colour and every other tab unreside2 with a plain colour. Type 1
	 * uses resid2 and unresid instead, type 13 changes only text colour, type 20 uses fill
	 * colours, and type 21 relies on the view's selected state.
	 */
	public void updateSelected() {
		int i = 0;
		switch (mType) {
		case 0:
			for (; i < type1TextViews.length; i++) {
				if (i == mSelectedIndex) {
					type1TextViews[i].setBackgroundDrawable(resid);
				} else {
					type1TextViews[i].setBackgroundDrawable(unreside2);
				}
			}
			break;
		case 1:
			for (; i < type2TextViews.length; i++) {
				if (i == mSelectedIndex) {
					type2TextViews[i].setBackgroundDrawable(resid2);
				} else {
					type2TextViews[i].setBackgroundDrawable(unresid);
				}
			}
			break;
		case 2:
			for (; i < type3TextViews.length; i++) {
				if (i == mSelectedIndex) {
					type3TextViews[i].setBackgroundDrawable(resid);
				} else {
					type3TextViews[i].setBackgroundDrawable(unreside2);
				}
			}
			break;
		case 3:
			for (; i < type4TextViews.length; i++) {
				if (i == mSelectedIndex) {
					type4TextViews[i].setBackgroundDrawable(resid);
				} else {
					type4TextViews[i].setBackgroundDrawable(unreside2);
				}
			}
			break;
		case 4:
			for (; i < type5TextViews.length; i++) {
				if (i == mSelectedIndex) {
					type5TextViews[i].setBackgroundDrawable(resid);
				} else {
					type5TextViews[i].setBackgroundDrawable(unreside2);
				}
			}
			break;
		case 5:
			for (; i < type6TextViews.length; i++) {
				if (i == mSelectedIndex) {
					type6TextViews[i].setBackgroundDrawable(resid);
				} else {
					type6TextViews[i].setBackgroundDrawable(unreside2);
				}
			}
			break;
		case 6:
			for (; i < type7TextViews.length; i++) {
				if (i == mSelectedIndex) {
					type7TextViews[i].setBackgroundDrawable(resid);
				} else {
					type7TextViews[i].setBackgroundDrawable(unreside2);
				}
			}
			break;
		case 7:
			for (; i < type8TextViews.length; i++) {
				if (i == mSelectedIndex) {
					type8TextViews[i].setBackgroundDrawable(resid);
					type8TextViews[i].setTextColor(0xffba7305);
				} else {
					type8TextViews[i].setBackgroundDrawable(unreside2);
					type8TextViews[i].setTextColor(0xffffffff);
				}
			}
			break;
		case 8:
			// The unselected text colour follows the colour scheme, white on BLACK and black on
			// anything else, while the selected tab keeps the highlight colour.
			ColorScheme style = AppSettings2.getInstance().getLookFace();
			for (; i < type9TextViews.length; i++) {
				if (i == mSelectedIndex) {
					type9TextViews[i].setBackgroundDrawable(resid);
					type9TextViews[i].setTextColor(0xffba7305);
				} else {
					type9TextViews[i].setBackgroundDrawable(unreside2);
					if (style == ColorScheme.BLACK) {
						type9TextViews[i].setTextColor(0xffffffff);
					} else {
						type9TextViews[i].setTextColor(0xff000000);
					}

				}
			}
			break;
		case 9:

			for (; i < type10TextViews.length; i++) {
				if (i == mSelectedIndex) {
					type10TextViews[i].setBackgroundDrawable(resid);
					type10TextViews[i].setTextColor(0xffba7305);
				} else {
					type10TextViews[i].setBackgroundDrawable(unreside2);
					type10TextViews[i].setTextColor(0xffffffff);
				}
			}
			break;
		case 10:
			for (; i < type11TextViews.length; i++) {
				if (i == mSelectedIndex) {
					type11TextViews[i].setBackgroundDrawable(resid);
					type11TextViews[i].setTextColor(0xffba7305);
				} else {
					type11TextViews[i].setBackgroundDrawable(unreside2);
					type11TextViews[i].setTextColor(0xffffffff);
				}
			}
			break;
		case 11:
			for (; i < type12TextViews.length; i++) {
				if (i == mSelectedIndex) {
					type12TextViews[i].setBackgroundDrawable(resid);
					type12TextViews[i].setTextColor(0xffba7305);
				} else {
					type12TextViews[i].setBackgroundDrawable(unreside2);
					type12TextViews[i].setTextColor(0xffffffff);
				}
			}
			break;
		case 12:
			// The first type 12 tab is painted through rl_view, not its text view. With index 0,
			// rl_view takes resid and the plain landmine image, and tabs 1 and 2 turn unselected.
			// With another index, say 2, the unselected passes for tabs 0 and 1 set rl_view to
			// unreside2 and the chosen landmine image, and tab 2 gets resid.
			for (; i < type13TextViews.length; i++) {
				if (mSelectedIndex == 0) {
					rl_view.setBackgroundDrawable(resid);
					if(i == 0){
						type13TextViews[i].setTextColor(0xffba7305);
					}else{
						type13TextViews[i].setBackgroundDrawable(unreside2);
						type13TextViews[i].setTextColor(0xffffffff);
					}
					if (isLandmine) {
						imageView.setImageResource(R.drawable.minute_landmine);
					}
				} else if (i == mSelectedIndex) {
					type13TextViews[i].setBackgroundDrawable(resid);
					type13TextViews[i].setTextColor(0xffba7305);
				} else {
					rl_view.setBackgroundDrawable(unreside2);
					type13TextViews[i].setBackgroundDrawable(unreside2);
					type13TextViews[i].setTextColor(0xffffffff);
					if (isLandmine) {
						imageView.setImageResource(R.drawable.minute_landmine_choosed);
					}
				}
			}
			break;
		case 13:
			for (; i < type14TextViews.length; i++) {
				if (i == mSelectedIndex) {
					type14TextViews[i].setTextColor(0xffba7305);
				} else {
					type14TextViews[i].setTextColor(0xffffffff);
				}
			}
			break;
		case 14:
			// Same scheme-dependent rule as type 8: unselected text is white only when the scheme
			// is BLACK.
			ColorScheme styles = AppSettings2.getInstance().getLookFace();
			for (; i < type15TextViews.length; i++) {
				if (i == mSelectedIndex) {
					type15TextViews[i].setBackgroundDrawable(resid);
					type15TextViews[i].setTextColor(0xffba7305);
				} else {
					type15TextViews[i].setBackgroundDrawable(unreside2);
					if (styles == ColorScheme.BLACK) {
						type15TextViews[i].setTextColor(0xffffffff);
					} else {
						type15TextViews[i].setTextColor(0xff000000);
					}
				}
			}
			break;
		case 15:
			for (; i < type16TextViews.length; i++) {
				if (i == mSelectedIndex) {
					type16TextViews[i].setBackgroundDrawable(resid);
					type16TextViews[i].setTextColor(0xff755b07);
				} else {
					type16TextViews[i].setBackgroundDrawable(unreside2);
					type16TextViews[i].setTextColor(0xffffffff);
				}
			}
			break;
		case 16:
			for (; i < type17TextViews.length; i++) {
				if (i == mSelectedIndex) {
					type17TextViews[i].setBackgroundDrawable(resid);
					type17TextViews[i].setTextColor(0xffffff00);
				} else {
					type17TextViews[i].setBackgroundDrawable(unreside2);
					type17TextViews[i].setTextColor(0xff8f8a84);
				}
			}
			break;
		case 17:
			for (; i < type18TextViews.length; i++) {
				if (i == mSelectedIndex) {
					type18TextViews[i].setBackgroundDrawable(resid);
					type18TextViews[i].setTextColor(0xff755b07);
				} else {
					type18TextViews[i].setBackgroundDrawable(unreside2);
					type18TextViews[i].setTextColor(0xffffffff);
				}
			}
			break;
		case 18:
			// Index 4 selects the "more" tab: on the first pass, moreView gets the minute_tab_more
			// colour and the loop ends, leaving tabs 0 to 3 as they were last painted. Otherwise,
			// each tab is underlined or not, and setBackgroundColor replaces the drawable set just
			// before, so every tab ends transparent, and moreView is reset to stock_more_tv.
			for (int j = 0; j < type19TextViews.length; j++) {
				if (mSelectedIndex==4) {
					moreView.setBackgroundColor(getResources().getColor(R.color.minute_tab_more));
					break;
				} else {
				if (j == mSelectedIndex) {
					type19TextViews[j].setBackgroundDrawable(resid);
					type19TextViews[j].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
					type19TextViews[j].getPaint().setAntiAlias(true);// 抗锯齿
					type19TextViews[j].setTextColor(0xfff1a500);
					type19TextViews[j].setBackgroundColor(Color.TRANSPARENT);// 	透明  类似于null
					moreView.setBackgroundColor(getResources().getColor(R.color.stock_more_tv));
				} else {
					type19TextViews[j].setBackgroundDrawable(unreside2);
					type19TextViews[j].getPaint().setFlags(0);// 无下划线
					type19TextViews[j].setTextColor(0xffffffff);
					type19TextViews[j].setBackgroundColor(Color.TRANSPARENT);
					moreView.setBackgroundColor(getResources().getColor(R.color.stock_more_tv));
				}
			}
			}
			break;
		case 19:
			for (; i < type20TextViews.length; i++) {
				if (i == mSelectedIndex) {
					type20TextViews[i].setBackgroundDrawable(resid);
					type20TextViews[i].setTextColor(0xff755b07);
				} else {
					type20TextViews[i].setBackgroundDrawable(unreside2);
					type20TextViews[i].setTextColor(0xffffffff);
				}
			}
			break;
		case 20:
			// The selected type 20 tab gets a solid fill, which also goes to the tab's wrapper
			// when it is the third or fourth tab, so the wrapper and text look like one block; all
			// others go transparent.
			for (int j = 0; j < type21TextViews.length; j++) {
				if (j == mSelectedIndex) {
					type21TextViews[j].getPaint().setFlags(0);// 无下划线
					type21TextViews[j].getPaint().setAntiAlias(true);// 抗锯齿
					type21TextViews[j].setTextColor(0xffffffff);
					type21TextViews[j].setBackgroundColor(0xff323543);
					if (j == 2) {
						Ll21_view[0].setBackgroundColor(0xff323543);
					} else if (j == 3) {
						Ll21_view[1].setBackgroundColor(0xff323543);
					}
				} else {
					type21TextViews[j].getPaint().setFlags(0);// 无下划线
					type21TextViews[j].setTextColor(0xffffffff);
					type21TextViews[j].setBackgroundColor(Color.TRANSPARENT);
					if (j == 2) {
						Ll21_view[0].setBackgroundColor(Color.TRANSPARENT);
					} else if (j == 3) {
						Ll21_view[1].setBackgroundColor(Color.TRANSPARENT);
					}

				}
			}
			break;
		case 21:
			// Only the selected flag changes here; the background drawable and color state list
			// applied by changeLookFace show the difference.
			for (int j = 0; j < type22TextViews.length; j++) {
				if (j == mSelectedIndex) {
					type22TextViews[j].setSelected(true);
				} else {
					type22TextViews[j].setSelected(false);
				}
			}
			break;

		}
	}

	/**
	 * Type 18 only; one code per tab, at most five. "1" hides the badge, "2" shows the hot image,
	 * "3" shows the new image, and any other code leaves that badge untouched.
	 */
	public void updataImgView(String[] type) {
		if (mType == 18) {
			for (int i = 0; i < type.length; i++) {
				if (type[i].equals("1")) {
					Img19_view[i].setVisibility(View.GONE);
				} else if (type[i].equals("2")) {
					Img19_view[i].setVisibility(View.VISIBLE);
					Img19_view[i].setImageResource(R.drawable.hot_item_normal);
				} else if (type[i].equals("3")) {
					Img19_view[i].setVisibility(View.VISIBLE);
					Img19_view[i].setImageResource(R.drawable.new_item_normal);
				}
			}
		}
	}
	
	/**
	 * Shows the fifth badge if any entry equals "3" and hides it otherwise; for example {"1", "3"}
	 * shows it and {"2"} hides it. It has no type check, so it needs the type 18 arrays to exist.
	 */
	public void upMoreImg(String[] type) {
		boolean isFlag = false;
		for (int i = 0; i < type.length; i++) {
			if (type[i].equals("3")) {
				Img19_view[4].setVisibility(View.VISIBLE);
				isFlag = true;
				break;
			}
		}
		if (!isFlag) {
			Img19_view[4].setVisibility(View.GONE);
		}
	}

	/**
	 * Reads type19TextViews, so it serves type 18 with an index from 0 to 4.
	 */
	public View getSelectedView() {
		return type19TextViews[mSelectedIndex];
	}
	
	public int getCurrentIndex() {
		return mSelectedIndex;
	}
	
	/**
	 * Unlike setSelectIndex, this stores any value without repainting or notifying, so a later
	 * updateSelected or click shows the change.
	 */
	public void setCurIndex(int index) {
		mSelectedIndex = index;
	}

	/**
	 * Maps each tab id to its index. Most cases act only when the index changes: store it,
	 * repaint, then notify. The menu_ty131, menu_ty195, menu_ty195L and type 19 and 20 cases act
	 * on every tap, so a repeated tap repaints and notifies again. Type 13 tabs repaint only on
	 * change but notify on every tap.
	 */
	class MyClickListener implements OnClickListener {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// The analytics hook records the click before any selection logic runs.
			SensorsDataAutoTrackHelper.trackViewOnClick(v);

			int id = v.getId();
			switch (id) {
			case R.id.menu_ty1:
				if(mSelectedIndex != 0){
					mSelectedIndex = 0;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty2:

				if(mSelectedIndex != 1){
					mSelectedIndex = 1;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty3:

				if(mSelectedIndex != 2){
					mSelectedIndex = 2;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty4:

				if(mSelectedIndex != 3){
					mSelectedIndex = 3;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty11:

				if(mSelectedIndex != 0){
					mSelectedIndex = 0;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty22:

				if(mSelectedIndex != 1){
					mSelectedIndex = 1;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty23:

				if(mSelectedIndex != 2){
					mSelectedIndex = 2;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty24:

				if(mSelectedIndex != 3){
					mSelectedIndex = 3;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty31:

				if(mSelectedIndex != 0){
					mSelectedIndex = 0;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty32:

				if(mSelectedIndex != 1){
					mSelectedIndex = 1;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty33:

				if(mSelectedIndex != 2){
					mSelectedIndex = 2;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty41:

				if(mSelectedIndex != 0){
					mSelectedIndex = 0;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty42:

				if(mSelectedIndex != 1){
					mSelectedIndex = 1;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty43:

				if(mSelectedIndex != 2){
					mSelectedIndex = 2;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty44:

				if(mSelectedIndex != 3){
					mSelectedIndex = 3;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty51:

				if(mSelectedIndex != 0){
					mSelectedIndex = 0;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty52:

				if(mSelectedIndex != 1){
					mSelectedIndex = 1;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty61:

				if(mSelectedIndex != 0){
					mSelectedIndex = 0;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty62:

				if(mSelectedIndex != 0){
					mSelectedIndex = 0;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty63:

				if(mSelectedIndex != 1){
					mSelectedIndex = 1;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty71:

				if(mSelectedIndex != 0){
					mSelectedIndex = 0;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty72:

				if(mSelectedIndex != 1){
					mSelectedIndex = 1;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty73:

				if(mSelectedIndex != 2){
					mSelectedIndex = 2;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty81:

				if(mSelectedIndex != 0){
					mSelectedIndex = 0;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty82:

				if(mSelectedIndex != 1){
					mSelectedIndex = 1;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty83:

				if(mSelectedIndex != 2){
					mSelectedIndex = 2;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty91:

				if(mSelectedIndex != 0){
					mSelectedIndex = 0;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty92:

				if(mSelectedIndex != 1){
					mSelectedIndex = 1;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty93:

				if(mSelectedIndex != 2){
					mSelectedIndex = 2;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty94:

				if(mSelectedIndex != 3){
					mSelectedIndex = 3;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty95:

				if(mSelectedIndex != 4){
					mSelectedIndex = 4;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty101:

				if(mSelectedIndex != 0){
					mSelectedIndex = 0;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty102:

				if(mSelectedIndex != 1){
					mSelectedIndex = 1;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty111:

				if (mSelectedIndex != 0) {
					mSelectedIndex = 0;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty112:

				if (mSelectedIndex != 1) {
					mSelectedIndex = 1;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty113:

				if (mSelectedIndex != 2) {
					mSelectedIndex = 2;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty121:

				if (mSelectedIndex != 0) {
					mSelectedIndex = 0;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty122:

				if (mSelectedIndex != 1) {
					mSelectedIndex = 1;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
				
			// Unlike the other type 12 tabs, a tap on the first one always repaints and notifies,
			// even when it is already selected.
			case R.id.menu_ty131:
				mSelectedIndex = 0;
				updateSelected();
				if (listener != null) {
					listener.onSelect(mType, mSelectedIndex);
				}
				break;
			case R.id.menu_ty132:
				if(mSelectedIndex != 1){
					mSelectedIndex = 1;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty133:
				if(mSelectedIndex != 2){
					mSelectedIndex = 2;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty141:

				if (mSelectedIndex != 0) {
					mSelectedIndex = 0;
					updateSelected();
				}
				// Runs whether or not the index changed, so the listener hears every tap on a type
				// 13 tab.
				if (listener != null) {
					listener.onSelect(mType, mSelectedIndex);
				}
				break;
			case R.id.menu_ty142:

				if (mSelectedIndex != 1) {
					mSelectedIndex = 1;
					updateSelected();
				}
				if (listener != null) {
					listener.onSelect(mType, mSelectedIndex);
				}
				break;
			case R.id.menu_ty143:

				if (mSelectedIndex != 2) {
					mSelectedIndex = 2;
					updateSelected();
				}
				if (listener != null) {
					listener.onSelect(mType, mSelectedIndex);
				}
				break;
			case R.id.menu_ty144:

				if (mSelectedIndex != 3) {
					mSelectedIndex = 3;
					updateSelected();
				}
				if (listener != null) {
					listener.onSelect(mType, mSelectedIndex);
				}
				break;
			case R.id.menu_ty151:
				if(mSelectedIndex != 0){
					mSelectedIndex = 0;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty152:

				if(mSelectedIndex != 1){
					mSelectedIndex = 1;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty161:

				if(mSelectedIndex!=0){
					mSelectedIndex=0;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty162:

				if(mSelectedIndex!=1){
					mSelectedIndex=1;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty171:

				if(mSelectedIndex!=0){
					mSelectedIndex=0;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty172:

				if(mSelectedIndex!=1){
					mSelectedIndex=1;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty173:

				if(mSelectedIndex!=2){
					mSelectedIndex=2;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty174:

				if(mSelectedIndex!=3){
					mSelectedIndex=3;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty181:

				if(mSelectedIndex!=0){
					mSelectedIndex=0;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty182:

				if(mSelectedIndex!=1){
					mSelectedIndex=1;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty191:

				if(mSelectedIndex!=0){
					mSelectedIndex=0;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty192:

				if(mSelectedIndex!=1){
					mSelectedIndex=1;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty193:

				if(mSelectedIndex!=2){
					mSelectedIndex=2;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty194:

				if(mSelectedIndex!=3){
					mSelectedIndex=3;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			// The "more" tab acts on every tap, so the listener is notified each time it is
			// pressed.
			case R.id.menu_ty195:
				mSelectedIndex = 4;
				updateSelected();
				if (listener != null) {
					listener.onSelect(mType, mSelectedIndex);
				}
				break;
			case R.id.menu_ty191L:

				if(mSelectedIndex!=0){
					mSelectedIndex=0;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty192L:

				if(mSelectedIndex!=1){
					mSelectedIndex=1;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty193L:

				if(mSelectedIndex!=2){
					mSelectedIndex=2;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty194L:

				if(mSelectedIndex!=3){
					mSelectedIndex=3;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			// Type 18 clicks normally arrive here, since the containers carry the listener; like
			// menu_ty195, it always notifies.
			case R.id.menu_ty195L:
				mSelectedIndex = 4;
				updateSelected();
				if (listener != null) {
					listener.onSelect(mType, mSelectedIndex);
				}
				break;
			// Type 19 and 20 tabs act on every tap, including a repeat on the selected tab.
			case R.id.menu_ty201:

				mSelectedIndex = 0;
				updateSelected();
				if (listener != null) {
					listener.onSelect(mType, mSelectedIndex);
				}
				break;
			case R.id.menu_ty202:

				mSelectedIndex = 1;
				updateSelected();
				if (listener != null) {
					listener.onSelect(mType, mSelectedIndex);
				}
				break;
			case R.id.menu_ty211:

				mSelectedIndex = 0;
				updateSelected();
				if (listener != null) {
					listener.onSelect(mType, mSelectedIndex);
				}
				break;
			case R.id.menu_ty212:

				mSelectedIndex = 1;
				updateSelected();
				if (listener != null) {
					listener.onSelect(mType, mSelectedIndex);
				}
				break;
			case R.id.menu_ty213:

				mSelectedIndex = 2;
				updateSelected();
				if (listener != null) {
					listener.onSelect(mType, mSelectedIndex);
				}
				break;
			case R.id.menu_ty214:

				mSelectedIndex = 3;
				updateSelected();
				if (listener != null) {
					listener.onSelect(mType, mSelectedIndex);
				}
				break;
			case R.id.menu_ty215:
				mSelectedIndex = 4;
				updateSelected();
				if (listener != null) {
					listener.onSelect(mType, mSelectedIndex);
				}
				break;
			case R.id.menu_ty216:
				mSelectedIndex = 5;
				updateSelected();
				if (listener != null) {
					listener.onSelect(mType, mSelectedIndex);
				}
				break;
			case R.id.menu_ty221:
				if(mSelectedIndex!=0){
					mSelectedIndex=0;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty222:
				if(mSelectedIndex!=1){
					mSelectedIndex=1;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			case R.id.menu_ty223:
				if(mSelectedIndex!=2){
					mSelectedIndex=2;
					updateSelected();
					if (listener != null) {
						listener.onSelect(mType, mSelectedIndex);
					}
				}
				break;
			// These type 1 views are wired to the listener, but their clicks change nothing here.
			case R.id.btnMoreNews:
			case R.id.moreCont:
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Receives mType and the new zero-based index after the tabs have been repainted.
	 */
	public interface OnMenuSelectListener {
		void onSelect(int type, int index);
	}

	/**
	 * Null until setOnChangeListener is called, and every notification site checks for that, so
	 * clicks still repaint without a listener.
	 */
	private OnMenuSelectListener listener;

	/**
	 * Replaces any earlier listener; passing null stops notifications.
	 */
	public void setOnChangeListener(OnMenuSelectListener listener) {
		this.listener = listener;
	}
	
	/**栏目名地雷
	 * @param isExisted 是否有地雷
	 */
	public  void setisExistedLandmine(int postion,boolean isExisted) {
		// One flag serves all positions, so the last call decides which landmine image type 12
		// shows. The position must be 0 to 3, and visibility is changed only when it differs from
		// the current one.
		isLandmine = isExisted;
		int visibility = Imag19_infi_view[postion].getVisibility();
		if (isExisted) {
			if(visibility!=View.VISIBLE)
				Imag19_infi_view[postion].setVisibility(View.VISIBLE);
		} else {
			if(visibility!=View.GONE)
			Imag19_infi_view[postion].setVisibility(View.GONE);
		}
	}
	
	/**更多栏目里面的文字
	 * @param textArray
	 */
	public void setText(String[] textArray) {
		// Type 18 only; the array needs at least five entries, which are applied to the tabs in
		// order.
		for (int i = 0; i < type19TextViews.length; i++) {
			type19TextViews[i].setText(textArray[i]);
		}
	}
	
	/**
	 * Resets only the "more" tab background to stock_more_tv, for example after updateSelected
	 * gave it the minute_tab_more colour.
	 */
	public void updateMoreView() {
		moreView.setBackgroundColor(getResources().getColor(R.color.stock_more_tv));
	}
	/**个性定制
	 * @param style
	 */
	public void changeLookFace(ColorScheme style) {
		// Only type 21 is styled; other types are left as they are. BLACK picks the black
		// background and text resources and every other scheme picks the white ones; both are
		// applied to the three tabs, and this view gets the matching strip background.
		if (style == ColorScheme.BLACK) {
			if (mType == 21) {
				type22Background = R.drawable.minute_bottom_five_detail_black_bg;
				mTy22TextColor = R.color.minute_menu_five_detail_back_tv;
				for (TextView textView : type22TextViews) {
					textView.setBackgroundDrawable(getResources().getDrawable(type22Background));
					textView.setTextColor(getResources().getColorStateList(mTy22TextColor));
				}
				this.setBackgroundResource(R.drawable.minute_bottom_menu_five_black_bg);
			}
		} else {
			if (mType == 21) {
				type22Background = R.drawable.minute_bottom_five_detail_white_bg;
				mTy22TextColor = R.color.minute_menu_five_detail_white_tv;
				for (TextView textView : type22TextViews) {
					textView.setBackgroundDrawable(getResources().getDrawable(type22Background));
					textView.setTextColor(getResources().getColorStateList(mTy22TextColor));
				}
				this.setBackgroundResource(R.drawable.minute_bottom_menu_fivel_white_bg);
			}
		}
	}
}
