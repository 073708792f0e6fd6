/*
 * Fetches a JSON index of content items and shows their titles in a grid that opens each item in a
 * browser screen. init sets up the views and sends request 901. httpCompleted checks the screen
 * and command ids, parses the JSON into mMainContentOneItems and builds the adapter. A click
 * launches BrowserScreen for links ending in ".html" and BrowerNewScreen for all others. The
 * clicked position is stored in Globe.webSelect, and onResume restores the selection from it.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.util.JsonUtil;
import com.android.dazhihui.widget.MainContentOneItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of content categories loaded from the network. The adapter and click listener exist only
 * after the first successful response.
 */
public class HxWebList extends WindowsManager{
	
	private TextView mTitle;
	private String[] mNames;//分类名称		
	private String[] mUrls;//分类链接数组
	private String url;//url网址
	private GridView mGw;
	/**
	 * Adapter
	 */
	private MyAdapter mAdapter;
	/**
	 * Shared list: the adapter holds the same instance, so clearing and refilling it in
	 * httpCompleted changes what the grid shows.
	 */
	private List<MainContentOneItem> mMainContentOneItems;
	private GwItemClickListener mItemClickListener;

	@Override
	public void init() {
		screenId = 7004;
		setContentView(R.layout.layout_jpweb);
		findAllComponent();
		// findAllComponent must run first, because initView later uses mGw.
		initData();
	}

	private void initData() {
		mNames=getResources().getStringArray(R.array.webtree_name);
		mUrls=getResources().getStringArray(R.array.webtree_url);
		url="http://mobile.example/wap/news/news/gaoduan/zindex.json";	
		mMainContentOneItems = new ArrayList<MainContentOneItem>();
		sendInfoMsg();
	}
	private void findAllComponent(){
		mTitle=(TextView) findViewById(R.id.tv_screenTitle);
		mTitle.setText(getResources().getString(R.string.title_jpzx));
		mTitle.setTextSize(42);
		mGw=(GridView) findViewById(R.id.gw_web_tree);
	}
	/**
	 * Command id 901 and this screen's id tag the request. httpCompleted accepts only a response
	 * carrying both.
	 */
	private void sendInfoMsg(){
		sendUrl(url, 901, screenId, true);//请求json
	}

	@Override
	public void update() {
	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int id) {
		
	}

	@Override
	public void httpCompleted(Response resp) {
		// Responses meant for other screens or commands are ignored. A null payload leaves the
		// current grid as it is.
		if (resp != null && screenId == resp.getScreenId()) {
			if (resp.getCommId() == 901) {
				byte[] tmp = resp.getData();
				if (tmp != null) {
					String content = new String(tmp);
					mMainContentOneItems.clear();//清除ArrayList 列表
					JsonUtil.ToContentOneItems(content,mMainContentOneItems);
					// A new adapter is built on each response, and the grid takes focus so that
					// keys work at once.
					initView();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			break;
		case KeyEvent.KEYCODE_BACK:
			// Goes to the start screen when this is the only window left, and otherwise just
			// closes.
			if (Globe.ViewContainer.size() <= 1) {
				this.changeTo(StartMain.class);
			} else {
				finish();
			}
			break;
		}
		return false;
	}


	/**
	 * 初始化视图
	 */
	private void initView(){
		mAdapter=new MyAdapter(HxWebList.this, mMainContentOneItems);
		mGw.setAdapter(mAdapter);
		mGw.requestFocus();
		mItemClickListener=new GwItemClickListener();
		mGw.setOnItemClickListener(mItemClickListener);
		mGw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus moves the selection to the first item.
				if(hasFocus){
					mGw.setSelection(0);
				}
				
			}
		});
	}
	
	@Override
	public void httpException(Exception e) {
		httpException();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores the last opened item when returning from a browser screen. It is skipped before
		// data has arrived, while the grid is empty.
		if (mGw != null && mGw.getCount() > 0) {
			mGw.setSelection(Globe.webSelect);
		}
	}

	/**
	 * GridView item OnClickListener
	 */
	class GwItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bd=new Bundle();
			if (mMainContentOneItems.size() != 0 && mMainContentOneItems != null) {
				bd.putInt("index", position);
				bd.putString("name", mMainContentOneItems.get(position).getTitle());
				bd.putString("url",mMainContentOneItems.get(position).getUrl());
				if(mMainContentOneItems.get(position).getUrl().endsWith(".html")){
					bd.putString("nexturl",mMainContentOneItems.get(position).getUrl());
					bd.putString("names",mMainContentOneItems.get(position).getTitle());
					changeTo(BrowserScreen.class,bd);
					Globe.webSelect=position;
				}else{
				changeTo(BrowerNewScreen.class, bd);
				Globe.webSelect=position;
				}
			}
		}
	}
	/**
	 * 自定义adapter
	 *
	 */
	class MyAdapter extends BaseAdapter{
		private Context mContext;
		private LayoutInflater mInflater;
		private  List<MainContentOneItem> mMainContentOneItem;
		
		public MyAdapter(Context context,List<MainContentOneItem> list) {
			mContext=context;
			mInflater=LayoutInflater.from(mContext);
			mMainContentOneItem=list;
		}
		@Override
		public int getCount() {
			return mMainContentOneItem.size();
		}
		@Override
		public Object getItem(int position) {
			return mMainContentOneItem.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView==null){
				holder=new Holder();
				convertView=mInflater.inflate(R.layout.ui_gw_webtree, null);
				holder.tv=(TextView) convertView.findViewById(R.id.gw_item_tv);
				convertView.setTag(holder);
			}else
				holder=(Holder)convertView.getTag();
			holder.tv.setText(mMainContentOneItem.get(position).getTitle());
			return convertView;
		}
		class Holder{
			TextView tv;
		}
	}
}
