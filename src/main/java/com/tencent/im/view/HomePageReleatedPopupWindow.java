/*
 * Builds a small popup menu for a related group whose single entry either links or unlinks a
 * homepage, chosen from linkStatus at construction. The constructor stores the bean, listener and
 * status, then init inflates the layout, sizes the window, binds views, fills the item list,
 * writes labels into the rows and attaches click handlers, in that order. Tapping a row hands its
 * label text and the same bean to the listener, then closes the window. show places the window
 * just above an anchor view, centred horizontally in the parent.
 */
package com.tencent.im.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.TriangleView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.bean.RelatedGroupBean;

import java.util.ArrayList;
import java.util.List;

public class HomePageReleatedPopupWindow extends FixedPopupWindow implements View.OnClickListener {


	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private TextView tv1, tv2, tv3;
	private View div_line2;
	private View rootView;
	private int height;
	private LinearLayout bottomLayout;
	private TriangleView imageBottom;

	/**
	 * Ordered entries mapped onto rows 1 to 3 by setView; initData always adds exactly one, so
	 * only the first row ever receives text.
	 */
	private List<Item> list = new ArrayList<Item>();
	private OnChildClickListener listener;
	private RelatedGroupBean relatedGroupBean;
    int linkStatus;//1代表已关联主页，其他值代表未关联主页

	public HomePageReleatedPopupWindow(Context context, RelatedGroupBean relatedGroupBean,
									   OnChildClickListener l, int linkStatus) {
		super(context);
		this.relatedGroupBean = relatedGroupBean;
		this.listener = l;
		this.linkStatus = linkStatus;
		init(context);
	}

	private void init(Context context) {
		rootView = LayoutInflater.from(context).inflate(R.layout.layout_converation_long_click, null);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setContentView(rootView);
		// One fixed pixel height, used both for the window size and by show, so that the window's
		// bottom edge lands on the anchor's top.
		height = context.getResources().getDimensionPixelOffset(R.dimen.dip52);
		setHeight(height);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// findView must run before setView and setListener, because both dereference the row and
		// label fields it assigns.
		findView(rootView);
		initData();
		setView();
		setListener();
	}


	/**
	 * 初始化数据类
	 */
	private void initData(){
		if(linkStatus==1){
			list.add(Item.cancelguanlianzhuye);
		}else{
			list.add(Item.guanlianzhuye);
		}

	}

	/**
	 * 监听事件
	 */
	private void setListener(){
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
	}

	/**
	 * 顺序填充数据
	 */
	private void setView(){
		// A row is revealed only when the list reaches its index. With the single item here, size
		// is 1, so only layout1 is made visible and filled. The third row also reveals its
		// divider.
		int size = list.size();
		if(size > 0){
			layout1.setVisibility(View.VISIBLE);
			Item item = list.get(0);
			tv1.setText(item.text);
		}
		if(size > 1){
			layout2.setVisibility(View.VISIBLE);
			Item item = list.get(1);
			tv2.setText(item.text);
		}
		if(size>2){
			div_line2.setVisibility(View.VISIBLE);
			layout3.setVisibility(View.VISIBLE);
			Item item = list.get(2);
			tv3.setText(item.text);
		}

	}

	/**
	 * 初始化各种控件引用
	 * @param parent
	 */
	private void findView(View parent){
		layout1 = (LinearLayout) parent.findViewById(R.id.layout_1);
		tv1 = (TextView)parent.findViewById(R.id.tv_1);
		layout2 = (LinearLayout)parent.findViewById(R.id.layout_2);
		tv2 = (TextView)parent.findViewById(R.id.tv_2);
		layout3 = (LinearLayout) parent.findViewById(R.id.layout_3);
		tv3 = (TextView) parent.findViewById(R.id.tv_3);
		div_line2 = parent.findViewById(R.id.div_line2);
		bottomLayout = (LinearLayout) parent.findViewById(R.id.bottom_layout);
		imageBottom = (TriangleView) parent.findViewById(R.id.image_bottom);
		imageBottom.setColor(Color.parseColor("#FF262626"));
	}

	/**
	 * The displayed label, not an Item, identifies the choice, so listeners must compare against
	 * that string. The window is dismissed after every click, even when no listener is set.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.layout_1:
			if(listener != null){
				listener.onItemClick(v, tv1.getText().toString(), relatedGroupBean);
			}
			break;
		case R.id.layout_2:
			if(listener != null){
				listener.onItemClick(v, tv2.getText().toString(), relatedGroupBean);
			}
			break;
			case R.id.layout_3:
				if(listener != null){
					listener.onItemClick(v, tv3.getText().toString(), relatedGroupBean);
				}
				break;
		default:
			break;
		}
		dismiss();
	}

	/**
	 * 展示窗口
	 * @param parent 显示一个View作为父控件来显示
	 * @param anchor 显示弹出框，锚定的位置显示。
	 */
	public void show(View parent, View anchor) {
		Rect r = new Rect();

		// Fills r with the anchor's on-screen bounds. For example, with r.top = 600 and height =
		// 156 px, the popup's top is placed at y = 444, so it ends exactly where the anchor
		// begins.
		anchor.getGlobalVisibleRect(r);
		rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		rootView.getMeasuredWidth();
		bottomLayout.setVisibility(View.VISIBLE);
		// Shows the triangle at the bottom middle, so the pointer sits between the menu and the
		// anchor below it.
		imageBottom.setType(TriangleView.TriangleType.BOTTOM_MIDDLE, false);
		showAtLocation(parent, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, r.top - height);

	}

	/**
	 * Each constant carries the label shown in its row, which is also the text passed back through
	 * onItemClick.
	 */
	private enum Item{
		guanlianzhuye("关联主页"),
		cancelguanlianzhuye("取消关联");
		String text;
		Item(String text) {
			this.text = text;
		}
	}

	public interface OnChildClickListener{
		public void onItemClick(View v, String text, RelatedGroupBean relatedGroupBean);
	}
}
