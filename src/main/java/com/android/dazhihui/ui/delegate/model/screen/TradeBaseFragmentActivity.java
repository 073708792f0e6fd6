/*
 * Hosts one trade page under a header. onCreate reads the title, category and page index from the
 * intent extras, inflates the shared layout, and inserts a DzhHeader above the layout's own
 * children. It then adds the page built by the subclass's createFragment into the
 * trade_content_base container. The header is configured through createTitleObj with a back button
 * and the title, and a click on its left button finishes the activity.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 一个标题栏加一个页面的交易界面。传入参数 name_Mark 为标题，id_Mark 为查询类别，
 * mark_type 为页面序号，由子类的 createFragment 建出页面。
 */
public abstract class TradeBaseFragmentActivity extends DelegateBaseActivity
		implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	/**
	 * Never null: a missing name_Mark extra becomes an empty string.
	 */
	protected String mTitle = "";
	/**
	 * This and mFragmentIndex stay 0 when the intent has no extras, and Bundle.getInt also returns
	 * 0 for an absent key.
	 */
	protected int mCategory;
	protected int mFragmentIndex;
	protected BaseFragment mFragment;
	/** 界面的内容根视图（标题栏、页面与数量键盘） */
	public View currentView;
	private int mContainerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String title = bundle.getString("name_Mark");
			mTitle = title == null ? "" : title;
			mCategory = bundle.getInt("id_Mark");
			mFragmentIndex = bundle.getInt("mark_type");
			// Called only when extras exist, and after the base fields are read, so subclasses can
			// already use them.
			getExtraData(bundle);
		}

		// 页面容器 trade_content_base 之下是页面共用的数量键盘（NumberKeyboard 在 currentView 中查找）
		LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.trade_base_fragment_activity, null);
		// Index 0 places the header before every child of the inflated layout.
		mTitleView = new DzhHeader(this);
		root.addView(mTitleView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mContainerId = R.id.trade_content_base;
		setContentView(root);
		currentView = root;

		mTitleView.setOnHeaderButtonClickListener(this);
		mTitleView.create(this, this);

		// Skipped when restoring from saved state, so the page the fragment manager restores is
		// not added a second time; mFragment stays null in that case.
		if (savedInstanceState == null) {
			mFragment = createFragment(mFragmentIndex);
			if (mFragment != null) {
				// commitAllowingStateLoss lets the add go through even if state was already saved,
				// at the cost of this transaction not being part of the saved state.
				getSupportFragmentManager().beginTransaction().add(mContainerId, mFragment).commitAllowingStateLoss();
			}
		}
	}

	/** 子类读自己的传入参数 */
	public void getExtraData(Bundle bundle) {
	}

	/** 按页面序号建出页面 */
	public abstract BaseFragment createFragment(int index);

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleObj titleObj) {
		titleObj.flags = DzhHeader.LEFT_BACK | DzhHeader.TITLE_STRING;
		titleObj.title = mTitle;
	}

	@Override
	public void getTitle(DzhHeader header) {
		mTitleView = header;
	}

	@Override
	public boolean OnChildClick(View view) {
		Object tag = view.getTag();
		// Only an Integer tag equal to LEFT_ID counts as back; every other view returns false,
		// meaning the click is not handled here.
		if (tag instanceof Integer && (Integer) tag == DzhHeader.LEFT_ID) {
			finish();
			return true;
		}
		return false;
	}
}
