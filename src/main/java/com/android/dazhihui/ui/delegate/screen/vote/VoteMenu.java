/*
 * Entry menu for shareholder-meeting voting: init wires three image buttons and the title header,
 * and onClick routes taps by view id. The vote image opens VoteShareholderMeetingChioceScreen. The
 * query image opens TradeQueryActivity with a bundle holding VOTE_RESULT as "id_Mark", mark type 1
 * and a display title. A header child tagged 0 finishes the activity.
 */
package com.android.dazhihui.ui.delegate.screen.vote;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeQueryActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VoteMenu extends DelegateBaseActivity implements View.OnClickListener,
		DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	/**
	 * Sent under the "id_Mark" key when the result query screen is opened.
	 */
	public static final int VOTE_RESULT = 12886;// 网络投票结果查询
	private String[] mStr;
	private ImageView mImgVote, mImgVoteQuery, mImgPasswordService;

	@Override
	public void init(Bundle bundle) {
		super.init(bundle);
		setContentView(R.layout.votemenu_layout);
		findViews();
		initData();
		// registerListener also builds the header, so it must run after findViews has assigned
		// mTitleView.
		registerListener();
	}

	private void findViews() {
		mTitleView = (DzhHeader) findViewById(R.id.addTitle);
		mImgVote = (ImageView) findViewById(R.id.img_vote);// 参与投票
		mImgVoteQuery = (ImageView) findViewById(R.id.img_vote_query);// 网络投票结果查询
		mImgPasswordService = (ImageView) findViewById(R.id.img_password_service);// 交易密码服务
	}

	private void initData() {
	}

	private void registerListener() {
		mImgVote.setOnClickListener(this);
		mImgVoteQuery.setOnClickListener(this);
		mImgPasswordService.setOnClickListener(this);
		mTitleView.create(this, this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// Only the three image views register this listener, so their ids are the only ones
		// expected here.
		switch (v.getId()) {
		case R.id.img_vote:
			startActivity(VoteShareholderMeetingChioceScreen.class);
			break;
		case R.id.img_vote_query:
			// The bundle is built per tap, carrying the query id, mark type 1 and the title shown
			// by the query screen.
			Bundle bundle = new Bundle();
			bundle.putInt("id_Mark", VOTE_RESULT);
			bundle.putInt("mark_type", 1);
			bundle.putString("name_Mark", "网络投票结果查询");
			startActivity(TradeQueryActivity.class, bundle);
			break;
		case R.id.img_password_service:
			break;
		default:
			break;
		}
	}

	@Override
	public boolean OnChildClick(View v) {
		// Tag 0 finishes the activity; false is returned whatever the tag.
		int id = ((Integer) v.getTag()).intValue();
		if (id == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		// Unlike the vote-code screen's constant title, this title is read from a string resource.
		String str = getResources().getString(R.string.TradeMenu_VoteShareholderMeeting);
		config.type = 40;
		config.title = str;
		config.listener = this;
	}

	@Override
	public void getTitle(DzhHeader mTitleView) {
		this.mTitleView = mTitleView;
	}

	@Override
	protected void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
		mTitleView.changeLookFace(scheme);
	}

}
