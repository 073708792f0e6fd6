/*
 * Shows a horizontal Gallery of market names inside a LinearLayout container and tells the
 * application which market was tapped. Calls must come in order: construct, setContainer to attach
 * the container and listeners, setRect to size it and record rect, then setAdapter or
 * setSelection, because setRect uses the container and getView reads rect.height. The highlighted
 * name is held in subMenuName, which clicks, selection changes and setSelection update before
 * asking the adapter to redraw.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;

public class FlipperCtrl {

	private WindowsManager application;
	private String[] name;
	private Rectangle rect;
	private Gallery gallery;
	private LinearLayout container;
	/**
	 * Fixed view id given to the gallery.
	 */
	private final static int ID = 111;
	private String subMenuName;
	private LinearLayout.LayoutParams ll;
	/**
	 * When true, the highlighted label also gets the shape10 background.
	 */
	private boolean mFouse = false;

	private ImageAdapter imageAdapter;

	public void setmFouse(boolean mFouse) {
		this.mFouse = mFouse;
		imageAdapter.notifyDataSetChanged();
	}

	public FlipperCtrl(Context context, String[] name) {

		application = (WindowsManager) context;
		this.name = name;
		imageAdapter = new ImageAdapter(application);
		gallery = new Gallery(application);
		gallery.setId(ID);
	}

	public void setRect(Rectangle rect) {
		this.rect = rect;
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				rect.width, rect.height);
		container.setLayoutParams(rl);
		rl.setMargins(rect.x, rect.y, 0, 0);
		container.setBackgroundResource(R.drawable.btn2);
		// Clears the container first so repeated setRect calls leave exactly one gallery in it.
		container.removeAllViews();
		ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		gallery.setLayoutParams(ll);
		container.addView(gallery);
	}

	public void setAdapter() {
		// With no names the container is hidden and no adapter is attached; the container must
		// already be set.
		if (name == null || name.length == 0) {
			setVisible(false);
		} else {
			gallery.setAdapter(imageAdapter);
			gallery.setSelection(0);
			subMenuName = name[0];
		}
	}

	/**
	 * Posting a message with what 0 refreshes the labels on the looper this handler was created
	 * on; other message codes are ignored.
	 */
	Handler h = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				imageAdapter.notifyDataSetChanged();
				break;
			}
		}

	};

	public void setContainer(LinearLayout rl) {
		container = rl;
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The modulo keeps the index inside the name array; the result is passed to
				// switchMarket as the market index.
				int index = position % name.length;

				application.switchMarket(index);

				if (view != null) {
					// Reads the highlighted name from the tapped label, so it matches the text
					// comparison in getView.
					subMenuName = ((TextView) view).getText().toString();
					imageAdapter.notifyDataSetChanged();
				}
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				int i = position % name.length;
				subMenuName = name[i];
				imageAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setVisible(boolean f) {
		// Only hides the container; passing true leaves visibility unchanged.
		if (!f)
			container.setVisibility(View.INVISIBLE);
	}

	private class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return name.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = new TextView(mContext);
			textView.getPaint().setFakeBoldText(true);
			textView.setText(name[position]);
			textView.setTextSize(Globe.gameFontHeight16);
			Gallery.LayoutParams gl;
			// Label width scales with the font size: names longer than 4 characters get 16 times
			// gameFontHeight16, others 8 times. Example: with font 20 that is 320 px versus 160
			// px.
			if (name[position].length() > 4)
				gl = new Gallery.LayoutParams(Globe.gameFontHeight16 << 4,
						rect.height);
			else
				gl = new Gallery.LayoutParams(Globe.gameFontHeight16 << 3,
						rect.height);
			textView.setLayoutParams(gl);
			// 选中项为黄色文字
			if (name[position].equals(subMenuName)) {
				// Highlighting compares text, so every label whose name equals subMenuName is
				// highlighted, and all others get 0xFFF39105.
				textView.setTextColor(0xFFFFF000);
				if (mFouse == true) {
					textView.setBackgroundResource(R.drawable.shape10);
				}

			} else {
				textView.setTextColor(0xFFF39105);
			}
			textView.setGravity(Gravity.CENTER);
			return textView;
		}
	}

	public void clean() {

	}

	/**
	 * id must be a valid index into name; the adapter is attached again so this also works without
	 * a prior setAdapter.
	 */
	public void setSelection(int id) {
		gallery.setAdapter(imageAdapter);
		gallery.setSelection(id);
		subMenuName = name[id];
	}
}
