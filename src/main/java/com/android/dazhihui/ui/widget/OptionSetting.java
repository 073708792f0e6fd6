/*
 * Activity that lets the user choose which option columns are shown and in what order, plus a
 * contract-type filter. Two list views show the selected and the hidden entries, each backed by a
 * MyAdapter filled from OptionSettingManager. Tapping a row's icon moves that entry to the other
 * list through changeHeadText. saveOptions is called only when OK is pressed, while reset reloads
 * both lists from the manager's defaults. The radio group, by contrast, writes the contract type
 * to the manager on every change.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.OptionSettingManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 期权-期权列表添加，删除，排序
 */
public class OptionSetting extends BaseActivity implements OnClickListener{

	private View mFinishActicity;
	private View header;
	private TextView reset,ok;
	private LayoutInflater mInflater;
	private ListView mSetLv,mHideLv;
	private MyAdapter setMyAdapter,hideMyAdapter;
	private View contactTypeLayout;
	private RadioGroup exrightRadiogroup;
	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.option_setting_activity);
		header = findViewById(R.id.header);
		mFinishActicity = findViewById(R.id.head_menu_left);
		mFinishActicity.setOnClickListener(this);
		reset = (TextView)findViewById(R.id.reset);
		ok = (TextView)findViewById(R.id.ok);
		mSetLv = (ListView)findViewById(R.id.set_lv);
		mHideLv = (ListView)findViewById(R.id.hide_lv);
		setMyAdapter = new MyAdapter(this,0);
		hideMyAdapter = new MyAdapter(this,1);
		mSetLv.setAdapter(setMyAdapter);
		mHideLv.setAdapter(hideMyAdapter);
		reset.setOnClickListener(this);
		ok.setOnClickListener(this);
		setMyAdapter.setData(OptionSettingManager.getInstance().getSelectedOptions());
		hideMyAdapter.setData(OptionSettingManager.getInstance().getHiddenOptions());

		contactTypeLayout = findViewById(R.id.contact_type_layout);
		exrightRadiogroup = (RadioGroup)findViewById(R.id.exright_radiogroup);

		// Maps the stored type 0, 1 or 2 to the all, standard and non-standard buttons. Any other
		// value leaves -1, which makes RadioGroup.check clear the selection.
		int checkedId=-1;
		switch (OptionSettingManager.getInstance().getContactType()) {
			case 0:
				checkedId=R.id.type_all;
				break;
			case 1:
				checkedId=R.id.type_standard;
				break;
			case 2:
				checkedId=R.id.type_not_standard;
				break;
		}
		exrightRadiogroup.check(checkedId);

		// Registered after the initial check, so restoring the saved type does not write it back.
		// An unrecognized id keeps the current type.
		exrightRadiogroup.setOnCheckedChangeListener((group, checkedId1) -> {
			SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId1);
			//1为标准，2为非标，0为全部
			int type = OptionSettingManager.getInstance().getContactType();
			switch (checkedId1) {
				case R.id.type_all://全部
					type=0;
					break;
				case R.id.type_standard://标准
					type=1;
					break;
				case R.id.type_not_standard://非标
					type=2;
					break;
			}
			OptionSettingManager.getInstance().setContactType(type);
		});
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v){
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		int id = v.getId();
		if(id == R.id.head_menu_left){
			finish();
		}else if(id == R.id.ok){//只有点击保存才会更新成全局值:List
			OptionSettingManager.getInstance().saveOptions(setMyAdapter.getData(), hideMyAdapter.getData());
			Toast.makeText(this,"保存成功",Toast.LENGTH_SHORT).show();
		}else if(id == R.id.reset){
			// After resetDefaults, both adapters are reloaded from the manager so the screen shows
			// the default split.
			OptionSettingManager.getInstance().resetDefaults();
			setMyAdapter.setData(OptionSettingManager.getInstance().getSelectedOptions());
			hideMyAdapter.setData(OptionSettingManager.getInstance().getHiddenOptions());
		}
	}

	/**
	 * Type 0 moves the entry at position from the selected list to the hidden list; any other type
	 * moves it the other way. The insert index is the entry's index in getAllOptions minus the
	 * clicked position. Example: with all options [A,B,C,D,E,F], selected [A,B,C,D,E] and hidden
	 * [F], removing E at position 4 gives 4 − 4 = 0, so hidden becomes [E,F]. Both adapters are
	 * then refreshed.
	 */
	public void changeHeadText(int position,int type){
		if(type == 0){//已有
			String removeText = setMyAdapter.getData().remove(position);
			int index = getAllPostion(removeText);
			index -= position;
			hideMyAdapter.getData().add(index,removeText);
		}else{//未有
			String removeText = hideMyAdapter.getData().remove(position);
			int index = getAllPostion(removeText);
			index -= position;
			setMyAdapter.getData().add(index,removeText);
		}
		setMyAdapter.notifyDataSetChanged();
		hideMyAdapter.notifyDataSetChanged();
	}

	/**
	 * Does a linear search over getAllOptions using equals. When no entry matches, it shows a
	 * toast and returns 0.
	 */
	private int getAllPostion(String text){
		for (int i = 0; i < OptionSettingManager.getInstance().getAllOptions().length; i++) {
			if(OptionSettingManager.getInstance().getAllOptions()[i].equals(text)){
				return i;
			}
		}
		Toast.makeText(this,"设置异常",Toast.LENGTH_LONG).show();
		return 0;
	}
	@Override
	protected void changeLookFace(ColorScheme look) {
		super.changeLookFace(look);
		if(look != null){
			switch (look) {
			case WHITE:
				// header is checked because it stays null until init has looked it up.
				if (header != null) {
					header.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
				}
				break;
			case BLACK:
				if(header != null){
					header.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * mType 0 renders the selected list with delete icons, and any other value renders the hidden
	 * list with add icons. The constructor sets the activity's shared mInflater, which getView
	 * then uses.
	 */
	class MyAdapter extends BaseAdapter {
		Context mContext;
		List<String> data = new ArrayList<String>();
		int mType = 0;
		public MyAdapter(Context context,int type){
			mContext = context;
			mType = type;
			mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		public void setData(List<String> list){
			// Keeps the given list itself, not a copy, so changeHeadText changes it in place
			// through getData.
			data = list;
			notifyDataSetChanged();
		}
		public List<String> getData(){
			return data;
		}
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			if(convertView == null){
				holder = new ViewHolder();
				view = OptionSetting.this.mInflater.inflate(R.layout.option_setting_list_item, null);
				holder.textView = (TextView)view.findViewById(R.id.text);
				holder.imageView = (ImageView)view.findViewById(R.id.set_img);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.textView.setText(data.get(position));
			if(mType == 0){
				// The first four selected rows get the non-removable icon. The click handler below
				// also refuses them, so they never move to the hidden list.
				if(position == 0 || position == 1 || position == 2 || position == 3){
					holder.imageView.setImageResource(R.drawable.deleta_not_option);
				}else{
					holder.imageView.setImageResource(R.drawable.deleta_option);
				}
			}else{
				holder.imageView.setImageResource(R.drawable.add_option);
			}
			// The position is stored on the icon at bind time and read back on click, because a
			// recycled row is rebound with a new position and a fresh listener.
			holder.imageView.setTag(R.id.tag_first,position);
			holder.imageView.setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					int  position = (Integer) v.getTag(R.id.tag_first);
					if(mType == 0){
						if(position == 0 || position == 1 || position == 2 || position == 3){
							return;
						}
					}
					changeHeadText(position,mType);
				}
			});
			return view;
		}

		class ViewHolder{
			private ImageView imageView;
			private TextView textView;
		}

	}
}
