/*
 * Shows one page of a paged news list and pages through it. init reads a title and url from the
 * launching intent and requests that url with comm id 996. httpCompleted parses the reply into
 * mMainContentTwoItems and mNewsItem and rebuilds the list. Left/right keys or a horizontal swipe,
 * on the screen or on a row, take the previous or next page name from mNewsItem, put it into the
 * last path segment of url and request again. The gesture fields are shared by the activity and
 * every row's touch listener.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.util.JsonUtil;
import com.android.dazhihui.widget.MainContentTwoItem;
import com.android.dazhihui.widget.NewsItem;

import java.util.ArrayList;
import java.util.List;

//新闻列表	
public class BrowerNewScreen  extends  WindowsManager {
	/**
	 * Swipe threshold in pixels: a horizontal drag must exceed 30 in either direction to change
	 * page.
	 */
	private  int MIN_LENGTH = 30;
	private int upX = 0;
	private int downX = 0;
	/**
	 * Set on ACTION_DOWN and cleared once a swipe fires, so one gesture turns at most one page
	 * until the next press.
	 */
	private boolean touchFlag = false;
	private boolean clickFlag = true ;
	private TextView  mTitle ;
	private TextView  mPage ;
	private TextView  mTotalPage ;
	private int page;
	private int totalPage;
	private NewsItem mNewsItem;
	private List<MainContentTwoItem>  mMainContentTwoItems;
	private ListView mListView;
    private ListAdapter listAdapter;
	private String url ;
	private String title ;
	@Override
	public void init() {
		// Matched in httpCompleted so that only replies tagged with this screen are handled.
		screenId = 7005 ;
		setContentView(R.layout.layout_jpzx_new);
		mTitle = (TextView) BrowerNewScreen.super.findViewById(R.id.jpzx_title);
	    mPage = (TextView) BrowerNewScreen.super.findViewById(R.id.jpzx_page);
		mTotalPage =(TextView) BrowerNewScreen.super.findViewById(R.id.jpzx_totalpage);
		page =1;
		// Must run after the TextViews are found, because initData writes the title into mTitle.
		initData();
		initToastShort("按左右键进行翻页");
	}
	/**
	 * Expects the intent extras to hold "name" and "url"; without extras getExtras returns null
	 * and the next call throws.
	 */
	private void  initData(){
		Intent  intent = getIntent();	
	    Bundle  bd = intent.getExtras();
	    title = bd.getString("name");
	    url  = bd.getString("url");
	    mTitle.setText(title);
	    mMainContentTwoItems  = new ArrayList<MainContentTwoItem>();
	    mNewsItem = new NewsItem();
		sendInfoMsg();
	}

	private void sendInfoMsg(){
		// Comm id 996 is the value httpCompleted checks to recognise this reply.
		sendUrl(url, 996, screenId, true);
	}

	/**
	 * Runs after every reply: writes the page counters and binds a new adapter over the same list,
	 * so the rows show the page just parsed.
	 */
	private void initView()
	{
		mPage.setText(""+ page);
		mTotalPage.setText(""+ totalPage);
		listAdapter = new ListAdapter(this, mMainContentTwoItems);
	    mListView = (ListView) BrowerNewScreen.super.findViewById(R.id.jpzx_lv);
		mListView.setAdapter(listAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
				Bundle bd = new Bundle();
				bd.putString("url", mMainContentTwoItems.get(position).getUrl());
				bd.putString("name",   title);
				bd.putInt("type", 1);
				changeTo(TVNewsScreen.class, bd);
			}
		});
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
		// Ignores null replies and replies for other screens or other comm ids.
		if(resp != null && screenId == resp.getScreenId())
		{
			int commId  =  resp.getCommId()	 ;	
			if(commId  == 996)
			{
				byte[] tmp = resp.getData();
				if(tmp != null)
				{
					String content  = new String(tmp);
					// Cleared first so the new page replaces the old rows instead of being
					// appended.
					mMainContentTwoItems.clear();
					JsonUtil.ToContentTwoItems(content, mNewsItem, mMainContentTwoItems);
					// totalPage comes from the paging data JsonUtil filled into mNewsItem, and
					// bounds page in the paging handlers.
					totalPage =  mNewsItem.getTotalPage() ;
					initView();
				}
			}
		}
	}
	@Override
	public void httpException(Exception e) {
		httpException();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_CAMERA:
				// With one screen or fewer in Globe.ViewContainer, dialog 0 is shown instead of
				// closing.
				if (Globe.ViewContainer.size() <= 1) {
					showDialog(0);
				} else {
					finish();
				}
				break;
			case KeyEvent.KEYCODE_SEARCH:
				changeTo(SearchStockScreen.class);
				break;		   
		    case KeyEvent.KEYCODE_DPAD_RIGHT:
		    	 // Requests the next page, then moves the counter only while it is below
		    	 // totalPage; with totalPage 3 and page 3 it stays 3. The label is rewritten only
		    	 // when the reply reaches initView.
		    	 changeJson(mNewsItem.getNextJson());
		    	 if(page <totalPage)
				    	  page ++;
			     break;
		    case KeyEvent.KEYCODE_DPAD_LEFT:
		    	changeJson(mNewsItem.getPrejson());
		    	if(page >1)
			    	  page--;
			    break;
		}
		return super.onKeyDown(keyCode, event);
	}
	public boolean onTouchEvent(MotionEvent event) {
		int  index = event.getAction();
		switch(index)
		{
		case MotionEvent.ACTION_DOWN:
			downX = (int)event.getX();
			touchFlag = true;
			break;
		case MotionEvent.ACTION_MOVE:
			upX = (int) event.getX();	
			// Finger moved right: with downX 100 and upX 140, 40 > 30, so the previous page is
			// requested.
			if(upX - downX >  MIN_LENGTH  && touchFlag){
				changeJson(mNewsItem.getPrejson());
		    	if(page >1)
			    	  page--;
				upX = 0;
				downX = 0 ;
				touchFlag = false;
			}
			// Finger moved left by more than 30 pixels requests the next page.
			if(upX - downX <  -MIN_LENGTH  && touchFlag){
				changeJson(mNewsItem.getNextJson());
		    	if(page <totalPage)
			    	  page++;
				upX = 0;
				downX = 0 ;
				touchFlag = false;
			}			
			break;
		}
		// Returns false, so the event is not marked as consumed here.
		return false;
	}
	
	//切换下一页或者前一页
	private void  changeJson(String mUrl){
		// Keeps url up to its last "/" and appends the new page name: ".../news/2.json" with
		// "3.json" becomes ".../news/3.json". A url without "/" makes substring throw.
		url = url.substring(0, url.lastIndexOf("/"));
		url +="/"+mUrl;
        sendInfoMsg();   
	}
	/**
	 * Holds the activity's own list, so clearing and refilling it in httpCompleted changes what
	 * the adapter shows.
	 */
	class ListAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<MainContentTwoItem> mMainContentTwoItem ; 
		public ListAdapter(Context context, List<MainContentTwoItem> mMainContentTwoItem) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			this.mMainContentTwoItem = mMainContentTwoItem;
		}	
		class Holder {
			LinearLayout view;
			TextView  tv_title;
			TextView  tv_time;
			TextView  tv_source;
			TextView  tv_content;
		}
		public int getCount() {
			return mMainContentTwoItem.size();
		}

		public Object getItem(int position) {
			return mMainContentTwoItem.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflates a row only when none is recycled; the Holder in the view tag saves repeated
			// findViewById lookups.
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.list_jpzx_new_item, null);
				holder.view = (LinearLayout) convertView.findViewById(R.id.jpzx_list_item);
				holder.tv_title = (TextView) convertView.findViewById(R.id.jpzx_item_title);
				holder.tv_time = (TextView) convertView.findViewById(R.id.jpzx_item_time);
				holder.tv_source =(TextView) convertView.findViewById(R.id.jpzx_item_source);
				holder.tv_content =(TextView) convertView.findViewById(R.id.jpzx_item_content);		
				convertView.setTag(holder);   
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Numbers are 1-based within the current page, so every page starts again at 1.
			holder.tv_title.setText(""+(position+1)+"."+mMainContentTwoItem.get(position).getTitle());
			holder.tv_time.setText(mMainContentTwoItem.get(position).getData());
			holder.tv_source.setText("来源："+mMainContentTwoItem.get(position).getSourse());
			holder.tv_content.setText("        "+mMainContentTwoItem.get(position).getContent()+"...");
			// Opens the same TVNewsScreen as the list's item-click listener, with the row url, the
			// screen title and type 1.
			holder.view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bd = new Bundle();
					bd.putString("url", mMainContentTwoItem.get(position).getUrl());
					bd.putString("name",  title);
					bd.putInt("type", 1);
					changeTo(TVNewsScreen.class, bd);
				}
			});
			// Repeats the screen's swipe logic on each row, sharing downX, upX and touchFlag, and
			// returns true only when a swipe turned a page.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event)
				{	
					boolean  bResult = false;
					int  index = event.getAction();			
					switch(index)
					{
					case MotionEvent.ACTION_DOWN:
						downX = (int)event.getX();
						touchFlag = true;
						clickFlag = true ;
						break;
					case MotionEvent.ACTION_MOVE:
						clickFlag = false ;
						upX = (int) event.getX();		
						if(upX - downX >  MIN_LENGTH  && touchFlag){
							changeJson(mNewsItem.getPrejson());
					    	if(page >1)
						    	  page--;
							upX = 0;
							downX = 0 ;
							touchFlag = false;
							bResult = true ;
						}
						if(upX - downX <  -MIN_LENGTH  && touchFlag){
							changeJson(mNewsItem.getNextJson());
					    	if(page <totalPage)
						    	  page++;
							upX = 0;
							downX = 0 ;
							touchFlag = false;
							bResult = true ;
						}
						break;
					case MotionEvent.ACTION_UP:
						if (clickFlag) {
					    }
						break;
					}
					return bResult;
				}
			});
			return convertView;
		}
	}
}
