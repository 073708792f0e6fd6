/*
 * A horizontal banner that stays hidden until a configuration fetch returns at least one hot
 * message. On that callback it loads a GIF icon into the left image view, refills the shared list
 * that feeds the auto-scrolling ViewUpFlow adapter, and becomes visible. Each message row is a
 * single-line TextView. Tapping a row opens its linked page, or shows the text in a dialog when
 * the link is empty, and then records two user-action statistics. The list is shared by the
 * callback and the adapter, so each change to it is followed by notifyDataSetChanged.
 */
package com.android.dazhihui.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.WisdomHostManager;
import com.android.dazhihui.ui.model.stock.WisdomHostVo;
import com.android.dazhihui.ui.widget.flip.ViewUpFlow;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GifUtil;
import com.android.dazhihui.util.LinkageJumpUtil;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class WisdomHot extends FrameLayout {

	/**
	 * Backing data for mAdapter; the config callback replaces its contents as a whole.
	 */
	List<WisdomHostVo.HotMsgs> list = new ArrayList<WisdomHostVo.HotMsgs>();

	public WisdomHot(Context context) {
		this(context, null);
	}

	public WisdomHot(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Starts hidden so that an empty carousel is not shown before data arrives or when none
		// comes.
		setVisibility(GONE);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		final GifImageView gifImage = new GifImageView(getContext());
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.dip20));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dip15);
		layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dip5);
		layout.addView(gifImage, layoutParams);
		ViewUpFlow viewUpFlow = new ViewUpFlow(getContext());
		viewUpFlow.setAdapter(mAdapter);
		// Rotation starts at once, before any data exists; the adapter reports zero items until
		// the callback fills list.
		viewUpFlow.startAutoCarousel(4000);
		android.widget.LinearLayout.LayoutParams layoutParams2 = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Weight 1 gives the carousel whatever width is left after the icon and its margins.
		layoutParams2.weight = 1;
		layoutParams2.gravity = Gravity.CENTER_VERTICAL;
		layoutParams2.rightMargin = getResources().getDimensionPixelSize(R.dimen.dip13);
		layout.addView(viewUpFlow, layoutParams2);
		addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		WisdomHostManager.getConfig(new WisdomHostManager.WisdomCallBack() {
			@Override
			public void callBack(WisdomHostVo data) {
				// Shows the widget only for a non-null response with non-null data and at least
				// one message; any other result hides it again.
				if (data != null && data.data != null && data.data.getHotMsgs().size() > 0) {
					DzhLruCache.getInstance(getContext()).loadImage(data.data.getHotImgUrl(), new DzhLruCache.LoadCallback() {
						@Override
						public void loadOver(String url, byte[] data) {
							// If the image bytes are null the icon stays empty, but the messages
							// are still shown.
							if (data != null) {
								GifUtil.setGifImage(data, gifImage, url);
							}
						}
					});
					// Clearing before addAll replaces the list rather than appending, so a
					// repeated callback does not duplicate messages.
					list.clear();
					list.addAll(data.data.getHotMsgs());
					mAdapter.notifyDataSetChanged();
					setVisibility(VISIBLE);
				} else {
					setVisibility(GONE);
				}
			}
		});
	}

	BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Always null; getView reads list directly by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView child;
			// Style is applied only when a TextView is created; recycled views keep the style they
			// already have.
			if (convertView == null) {
				child = new TextView(getContext());
				child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				child.setTextColor(0xff000000);
				child.setSingleLine();
				child.setEllipsize(TextUtils.TruncateAt.END);
				child.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			} else {
				child = (TextView) convertView;
			}
			final WisdomHostVo.HotMsgs hotMsgs = list.get(position);
			final String urlPage = hotMsgs.getUrlPage();
			child.setText(hotMsgs.getContent());
			// A new listener is set on each bind, so a recycled view acts on the message at its
			// current position.
			child.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// An empty link shows the text in a dialog; any other link navigates
							// through LinkageJumpUtil.
							if (urlPage.equals("") || urlPage.length() == 0) {
								showDialog(hotMsgs.getContent());
							} else {
								LinkageJumpUtil.gotoPageAdv(urlPage, getContext(), "", null);
							}
							// Fixed action id 20254 is logged on every tap, followed by the
							// message's own count id.
							Functions.statisticsUserAction("", 20254);
							Functions.statisticsUserAction("", hotMsgs.getCountid());
						}
					});
			return child;
		}
	};

	/**
	 * Shows the text in a titled dialog whose single button only dismisses it.
	 */
	public void showDialog(String msg) {
		new AlertDialog.Builder(getContext()).setTitle("智慧热点")
				.setMessage(msg).setPositiveButton("确定", null).show();
	}
}
