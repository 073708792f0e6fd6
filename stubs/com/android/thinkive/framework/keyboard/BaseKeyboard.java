// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: the shared body of the keyboards: rows of keys that report
// their character's code, then the delete (-5) and done (-3) keys.
package com.android.thinkive.framework.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseKeyboard {

	static final int KEY_DELETE = -5;
	static final int KEY_DONE = -3;
	private static final int KEYS_PER_ROW = 10;

	private final LinearLayout mView;
	private KeyboardEventListener mListener;

	/** Keys for each character of keys, shuffled when random. */
	BaseKeyboard(Context context, String keys, boolean random) {
		List<Character> chars = new ArrayList<>();
		for (char c : keys.toCharArray()) {
			chars.add(c);
		}
		if (random) {
			Collections.shuffle(chars);
		}
		mView = new LinearLayout(context);
		mView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		for (int i = 0; i < chars.size(); i++) {
			if (i % KEYS_PER_ROW == 0) {
				row = addRow(context);
			}
			char c = chars.get(i);
			addKey(context, row, String.valueOf(c), c);
		}
		row = addRow(context);
		addKey(context, row, "\u5220\u9664", KEY_DELETE);
		addKey(context, row, "\u5b8c\u6210", KEY_DONE);
	}

	private LinearLayout addRow(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		mView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	private void addKey(Context context, LinearLayout row, String label, final int code) {
		Button key = new Button(context);
		key.setText(label);
		key.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onKeyEvent(code);
				}
			}
		});
		row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
	}

	public void setOnKeyboardActionListener(KeyboardEventListener listener) {
		mListener = listener;
	}

	public View getView() {
		return mView;
	}

	/** The keys keep the system look whatever the theme. */
	public void setTheme(short theme) {
	}

	public void show() {
		mView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		mView.setVisibility(View.GONE);
	}
}
