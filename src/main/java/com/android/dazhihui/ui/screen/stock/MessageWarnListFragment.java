/*
 * Shows the user's stock alerts, which are kept in the shared warning list on ConfigController,
 * and lets the user delete them. init adds a footer to the list, makes sure the shared list
 * exists, and asks the server for the alerts with sub-packet 347. onResume and show ask again
 * through refreshData. handleResponse reads each 3001 reply as a series of sub-packets. A 347
 * reply rebuilds the shared list and sends a 341 delete request for any entries that fail
 * isWarningValid. A successful 341 reply asks for the list again. The row delete icon puts its
 * code in the codes field, and dialog 102 sends or drops that code.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.JsonWarnVo;
import com.android.dazhihui.ui.model.stock.WarningItem;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageWarnListFragment extends AdvertBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    View rootView;
    private ListView mListView;
    private Button mEdit;
    private View addWarnSet;
    private MyAdapter myAdapter;
    private ConfigController mStockctr;
   

    private View mBottomView;

    /**
     * Label prefixes from the resource array. getView uses indexes 0 to 6, one per alert
     * condition, in the order those conditions are checked there.
     */
    private String[] strTitle = null;
    /**
     * Codes waiting to be deleted. The row delete icon sets them and either dialog button clears
     * them, so null means nothing is pending.
     */
    private String[] codes = null;
    /**
     * The last list and delete packets sent. handleResponse picks a branch by protocol and
     * sub-packet id, not by these references.
     */
    private ProtocolPacket mWarningRequest = null;
    private ProtocolPacket mDelWarningRequest = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.message_warn_fragment, null);
    	init(rootView,inflater);

        return rootView;
    }

    public void init(View v,LayoutInflater inflater){
    	mEdit = (Button) v.findViewById(R.id.edit);
    	mListView = (ListView) v.findViewById(R.id.message_warn_listview);
    	mBottomView = inflater.inflate(R.layout.ui_warn_list_bottom, null);
    	// The footer is added before setAdapter, which older ListView versions require. It makes
    	// the list one row longer than the warning list, so position size() is the footer.
    	mListView.addFooterView(mBottomView);
    	addWarnSet = mBottomView.findViewById(R.id.add_warn_set);
    	mStockctr = ConfigController.getInstance();
    	strTitle = getResources().getStringArray(R.array.message_warning_set);

    	// getView and onItemClick call size() on the shared list without a null check, so an empty
    	// list is put in place here before any row is bound or clicked.
    	if(ConfigController.getInstance().getWarningList() == null){
    		ConfigController.getInstance().setWarningList(new java.util.ArrayList<WarningItem>());
    	}

    	mEdit.setOnClickListener(this);
    	addWarnSet.setOnClickListener(this);

    	// Only a MessageWarnScreenActivity host forces the footer's add entry to be visible. Other
    	// hosts keep the visibility the layout gives it.
    	if(getActivity() != null){
    		if(getActivity() instanceof MessageWarnScreenActivity){
    			addWarnSet.setVisibility(View.VISIBLE);
    		}
    	}

    	myAdapter = new MyAdapter();
    	// Because onResume always follows onCreateView, a newly created fragment sends this list
    	// request once here and again from onResume.
    	sendWarningSet();
    	mListView.setAdapter(myAdapter);
    	mListView.setOnItemClickListener(this);
    	
    	changeLookFace(mLookFace);
    }

    /**
     * Builds an outer 3001 packet that wraps a 341 sub-packet. The sub-packet carries user name,
     * password, account type, user key and the codes to delete. A null or empty array returns
     * without sending. The delete dialogs call this, and so does handleResponse for entries that
     * fail validation.
     */
    public void sendToDelWarning(String[] codes)
    {
    	if(codes == null || codes.length == 0)
    		return;

    	PacketWriter writer = new PacketWriter(3001);
    	writer.writeInt(3);
    	writer.setDescription("PROTOCOL_3001_341");

		PacketWriter w = new PacketWriter(341);
		
		w.addString(UserManager.getInstance().getUserName());
		String pwd = AppSettings2.getInstance().getPassword();
		w.addString(pwd);
    	
        w.writeInt(AppSettings2.getInstance().getAccountType());
        String key = AppSettings2.getInstance().getUserKey();
        w.addString(key);
        w.addStringArray(codes);
        // The request token comes from ConfigController. handleResponse replaces it with the
        // response token read from each reply sub-packet header.
        writer.wrapPacket(w, 1, ConfigController.getInstance().getRequestToken());

        mDelWarningRequest = new ProtocolPacket(writer,
        ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        super.registRequestListener(mDelWarningRequest);
        super.sendRequest(mDelWarningRequest);
    }

    /**
     * Sends the same credential fields as sendToDelWarning, but as sub-packet 347 and without
     * codes. The reply is handled in the 347 branch of handleResponse.
     */
    public void sendWarningSet()
    {
    	PacketWriter writer = new PacketWriter(3001);
    	writer.writeInt(3);
    	writer.setDescription("PROTOCOL_3001_347");
  
		PacketWriter warn = new PacketWriter(347);

		warn.addString(UserManager.getInstance().getUserName());
		String pwd = AppSettings2.getInstance().getPassword();
		warn.addString(pwd);

		warn.writeInt(AppSettings2.getInstance().getAccountType());
		String key = AppSettings2.getInstance().getUserKey();
		warn.addString(key);
		writer.wrapPacket(warn, 1, mStockctr.getRequestToken());

		mWarningRequest = new ProtocolPacket(writer, ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
		super.registRequestListener(mWarningRequest);
		super.sendRequest(mWarningRequest);
    }

    /**
     * Both dialogs share the codes field: confirm sends it and clears it, cancel only clears it.
     * Any id other than 101 or 102 shows nothing.
     */
    protected void showDialog(int id){   	
    	if(id == 101){ 
    		/*
    		 * 清空删除
    		 */
    		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
		        .setIcon(R.drawable.alert_dialog_icon)
		        .setTitle(R.string.delete_all_warnsets)    
		        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() 
		        {   
		            @Override
                    @SensorsDataInstrumented
		            public void onClick(DialogInterface dialog, int which) 
		            {					
		            	SensorsDataAutoTrackHelper.trackDialog(dialog,which);
		            	
					    // The field is cleared right after sending, so a code cannot be sent again
					    // by a later confirm.
					    if(codes != null)
					    {
					        sendToDelWarning(codes);
					        codes = null;
					    }			
		            }   
		        })
		        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {   
		            @Override
                    @SensorsDataInstrumented
		            public void onClick(DialogInterface dialog, int which) 
		            {					
                        SensorsDataAutoTrackHelper.trackDialog(dialog,which);

					    codes = null;					
		            }   
		        }).create();
		    alertDialog.show(); 
    	}else if(id == 102){ 
    		/*
    		 * 单条删除
    		 */
    		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
		        .setIcon(R.drawable.alert_dialog_icon)
		        .setTitle(R.string.delete_this_warnset)   
		        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() 
		        {   
		            @Override
                    @SensorsDataInstrumented
		            public void onClick(DialogInterface dialog, int which) 
		            {					
                        SensorsDataAutoTrackHelper.trackDialog(dialog,which);

					    if(codes != null)
					    {
					        sendToDelWarning(codes);
					        codes = null;
					    }			
		            }   
		        })
		        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {   
		            @Override
                    @SensorsDataInstrumented
		            public void onClick(DialogInterface dialog, int which) 
		            {					
                        SensorsDataAutoTrackHelper.trackDialog(dialog,which);

					    codes = null;					
		            }   
		        }).create();
		    alertDialog.show(); 
    	}
    }

    /**
     * Toggles delete mode on the adapter and switches the button label. It then refreshes the list
     * so every visible row shows or hides its delete icon.
     */
    public void changeToCanDel(){
        if(myAdapter.mCanDel){
            myAdapter.mCanDel = false;
            mEdit.setText("编辑");
        }else{
            myAdapter.mCanDel = true;
            mEdit.setText("保存");
        }
    	myNotifyDataSetChanged();
    }

    /**
     * Any exception thrown while building or sending the request is printed and swallowed, so
     * onResume and show still finish.
     */
    public void refreshData() {
   	    try {   	

   	    	sendWarningSet();
   	    } 
   	    catch (Exception e) {
   	    	e.printStackTrace();
   	    }
     }
    
  
    
    /**
     * Returns quietly if init has not created the adapter yet. MessageWarnScreen can call this on
     * its current fragment at any time.
     */
    public void myNotifyDataSetChanged() {
        if (myAdapter == null) {
            return;
            
        }
        myAdapter.notifyDataSetChanged();
        
    } 
    @Override
    public void onResume() {
		super.onResume();
		
		refreshData();
		
    }

	/**
	 * Fetches the list again each time the host shows this fragment, so switching tabs reloads the
	 * alerts.
	 */
	@Override
	public void show() {
		super.show();
		refreshData();
	}
    
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
    	switch(v.getId()){
    	case R.id.edit:
    		changeToCanDel();
    		break;
    		
    	case R.id.add_warn_set:    		
    		// Opens the stock search screen with searchType 1 and a left-push transition.
    		Intent it1 = new Intent();
    		it1.setClass(getActivity(), SearchStockScreen.class);
    		Bundle bd = new Bundle();
    		bd.putInt("searchType", 1);
    		it1.putExtras(bd);
    		startActivity(it1);
    		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    		break;
    		
    	default:
    		break;
    	}
    	
	}
	
	@SensorsDataInstrumented
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    	// Positions at or past the list size are the footer, which is handled by its own click
    	// listener.
    	if(position >= mStockctr.getWarningList().size()){
    		return;
    	}
    	
    	// Under MessageWarnScreenActivity, a tap starts AddWarningActivity with the alert's name,
    	// code and index. Under MessageWarnScreen, the same extras go on the activity's own intent
    	// and the host switches to tab 0 instead. Both paths set the tapped item as the current
    	// warning on ConfigController.
    	if(getActivity() instanceof MessageWarnScreenActivity){
        	Intent i = new Intent();
        	i.setClass(getActivity(), AddWarningActivity.class);
    		Bundle bd = new Bundle();
    		bd.putInt("screenId", 8002);
    		bd.putString("name", mStockctr.getWarningList().get(position).getmWarningName());
    		bd.putString("code", mStockctr.getWarningList().get(position).getmWarningCode());
    		bd.putInt("index", position);
    		mStockctr.setCurrentWarning(mStockctr.getWarningList().get(position));
    		i.putExtras(bd);
    		this.startActivity(i);  
    		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    	}else if(getActivity() instanceof MessageWarnScreen){
	    	Intent intent = getActivity().getIntent(); 
	    	Bundle bd = new Bundle();
	    	bd.putInt("screenId", 8002);
	    	bd.putString("name", mStockctr.getWarningList().get(position).getmWarningName());
	    	bd.putString("code", mStockctr.getWarningList().get(position).getmWarningCode());
	    	bd.putInt("index", position);
	    	mStockctr.setCurrentWarning(mStockctr.getWarningList().get(position));
	    	intent.putExtras(bd);
	    	((MessageWarnScreen) getActivity()).switchTab(0);
    	}
	}
    
    /**
     * Reads the shared warning list on every call. Changes made to it elsewhere show on screen
     * only after myNotifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter{
        
        /**
         * Set by changeToCanDel. When true, every bound row shows its delete icon.
         */
        private boolean mCanDel = false;

		@Override
		public int getCount() {
			if(mStockctr.getWarningList() == null){
				return 0;
			}else{
				return mStockctr.getWarningList().size();
			}
		}

		@Override
		public Object getItem(int position) {
			if(mStockctr.getWarningList() == null){
				return null;
			}else{
				return mStockctr.getWarningList().get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    // Guards against the footer position, which is at or past the list size.
		    if(position >= mStockctr.getWarningList().size()){
		        return null;
		    }
		    
		    ViewHolder holder;
		    // On first inflation, finds the eight info TextViews by the resource names
		    // message_warn_listitem_tv0 to tv7 through getIdentifier and caches them in the tag
		    // for recycled rows.
		    if(convertView == null){
		        convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_warn_listitem, null);
		        holder = new ViewHolder();
		        holder.name = (TextView) convertView.findViewById(R.id.name);
		        holder.code = (TextView) convertView.findViewById(R.id.code);
    		    for(int i=0; i<holder.infoViews.length; i++){
                    int newId = getResources().getIdentifier("message_warn_listitem_tv" + i, "id",
                            DzhApplication.getAppInstance().getPackageName());
                    holder.infoViews[i] = (TextView)convertView.findViewById(newId);
    		    }
    		    holder.deleteButton = (ImageView) convertView.findViewById(R.id.message_warnlist_btn);
    		    convertView.setTag(holder);
    		}else{
    		    holder = (ViewHolder) convertView.getTag();
    		}
    		
    		WarningItem item = mStockctr.getWarningList().get(position);
    		holder.name.setText(item.getmWarningName());
    		holder.code.setText(Functions.getRealCode(item.getmWarningCode()));
    		
    		int mDecimalNum = item.getmDecimalNum();
    		// index counts the slots filled so far. Each condition whose value is 0 or more takes
    		// the next slot, so negative values count as unset and the shown conditions pack to
    		// the top. Example: over price 10.5, below price -1, day rise 3 puts over price in
    		// slot 0 and day rise in slot 1.
    		int index = 0;
    		if((item.getmOverPrice() >= 0)){
    		    	// Price thresholds use the item's own decimal count. Over-price and rising
    		    	// conditions are drawn in red, and below-price and falling conditions in
    		    	// green.
    		    	holder.infoViews[index].setText(Html.fromHtml(strTitle[0] + "<font color='#e30000'>" + Functions.getFloatString(item.getmOverPrice(), mDecimalNum) + "</font>元"));
    		    	// A recycled row may have hidden this slot earlier, so each filled slot is
    		    	// made visible again.
    		    	holder.infoViews[index].setVisibility(View.VISIBLE);
    		    	index++;
    		}
    		

    		if(item.getmBelowPrice() >= 0){
    		    	holder.infoViews[index].setText(Html.fromHtml(strTitle[1] +  "<font color='#4caa28'>" +Functions.getFloatString(item.getmBelowPrice(), mDecimalNum)  + "</font>元"));
    		    	holder.infoViews[index].setVisibility(View.VISIBLE);
    		    	index++;
    		}
    		
    		if(item.getmDayIncrease() >= 0){
    		    	// Percentage thresholds always use two decimals.
    		    	holder.infoViews[index].setText(Html.fromHtml(strTitle[2] + "<font color='#e30000'>" +Functions.getFloatString(item.getmDayIncrease(), 2) + "%</font>"));
    		    	holder.infoViews[index].setVisibility(View.VISIBLE);
    		    	index++;
    		}

    		if(item.getmDayFall() >= 0){
    		    	holder.infoViews[index].setText(Html.fromHtml(strTitle[3] + "<font color='#4caa28'>" +Functions.getFloatString(item.getmDayFall() , 2)+ "%</font>"));
    		    	holder.infoViews[index].setVisibility(View.VISIBLE);
    		    	index++;
    		}

    		if(item.getMfiveMinIncrease() >= 0){
    		    	holder.infoViews[index].setText(Html.fromHtml(strTitle[4] + "<font color='#e30000'>" +Functions.getFloatString(item.getMfiveMinIncrease(), 2)+ "%</font>"));
    		    	holder.infoViews[index].setVisibility(View.VISIBLE);
    		    	index++;
    		}

    		if(item.getMfiveMinFall() >= 0){
    		    	holder.infoViews[index].setText(Html.fromHtml(strTitle[5] + "<font color='#4caa28'>" + Functions.getFloatString(item.getMfiveMinFall(), 2)+ "%</font>"));
    		    	holder.infoViews[index].setVisibility(View.VISIBLE);
    		    	index++;
    		}
    		
    		if(item.getmDayHandOver() >= 0){
    		    	holder.infoViews[index].setText(Html.fromHtml(strTitle[6] + "<font color='#e30000'>" + Functions.getFloatString(item.getmDayHandOver(), 2)+ "%</font>"));
    		    	holder.infoViews[index].setVisibility(View.VISIBLE);
    		    	index++;
    		}
    		
    		// Hides every slot not filled above. With seven conditions at most, slot 7 is always
    		// hidden.
    		for(int i=index; i<8; i++){
    		    holder.infoViews[i].setVisibility(View.GONE);
    		}
    		
    		if(mCanDel){
    			holder.deleteButton.setVisibility(View.VISIBLE);
    		}else{
    			holder.deleteButton.setVisibility(View.GONE);
    		}


    		// The listener is replaced on each bind, so a recycled row deletes the code of the
    		// item it shows now.
    		final String code = item.getmWarningCode();

    		holder.deleteButton.setOnClickListener(new View.OnClickListener()
    		{
	       		 @SensorsDataInstrumented
    		    @Override
    			public void onClick(View v)
    			{
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // Holds a single code for dialog 102, whose confirm sends it through
                    // sendToDelWarning.
                    codes = new String[]{code};
    		       	showDialog(102); 
    			}
    		});
    		
    		return convertView;
		}
		
    	class ViewHolder  {
            TextView name;
            TextView code;
            TextView[] infoViews = new TextView[8];
            ImageView deleteButton;
        }
    	
    }

	/**
	 * Parses only replies whose protocol id is 3001, the outer id both requests are built with.
	 * Exceptions from reading or JSON parsing are caught and printed at the end.
	 */
	@Override
	public void handleResponse(Request2 request, Response2 response) {
		if (response instanceof ResponsePacket) {

            ResponsePacket.ResponseData resp = ((ResponsePacket) response).getResponseData();
            if (resp != null && resp.data != null ) {
	            if(resp.protocolId == 3001){
	            	try{
    	                PacketReader r = new PacketReader(resp.data);
    	                boolean blFlag = false;
    	                int flag = r.readByte();
    	                Functions.Log("=======COMM_WARNING  flag=window" + flag);
    	                // Sub-packets are only read when the flag is 2
    	                if (flag == 2) {
    	                // The loop is left by the default branch, by the early return in case 347,
    	                // or by an exception, which the catch below handles.
    	                while (true) {
                            
                            // Each sub-packet header is three shorts, the sub-packet id first,
                            // followed by a token string.
                            int marketType = r.readShort();                     
                            int marketCount = r.readShort();                            
                            int marketSno = r.readShort();
                            
                            // The stored response token is overwritten by every sub-packet, so the
                            // last one read wins.
                            mStockctr.setResponseToken(r.readString());

                            switch (marketType) {
                            	// Delete reply. Status 0 requests the list again so the display
                            	// loses the deleted entries. Status 1 reads a string and then
                            	// shows the server's message as a toast.
                            	case 341:{
                            		int constNew = r.readByte();
                            		if(constNew == 0){
                            			sendWarningSet();
                            		}else if(constNew == 1){	
                            			String uuid = r.readString();
                            			
                                		showShortToast(r.readLongString());
                                		
                            		}
                            		
                            		break;
                            	}
                            	case 347:{
                            		int constNew = r.readByte();
                            		if(constNew == 0){
                            			
                            			// The payload is a long string that is parsed into a
                            			// JSONObject, then turned back into text for Gson.
                            			// Malformed JSON throws, and the catch below handles it.
                            			String strLen = r.readLongString();
                                		JSONObject json = new JSONObject(strLen);

                                		JsonWarnVo.CurrentWarnResponse jsonObj = new Gson().fromJson(json.toString(), JsonWarnVo.CurrentWarnResponse.class);

                                		if(jsonObj == null || (jsonObj.StkLists == null || jsonObj.StkLists.size() < 0)){
                                			return;
                                		}

                                		int len = jsonObj.StkLists.size();
                                		
                                		// Clears the shared list and refreshes before rebuilding,
                                		// so rows from the old reply are not shown.
                                		mStockctr.clearWarningList();
                                		myNotifyDataSetChanged();

                                		List<String> delCodeList = new ArrayList<String>();
                                		
                                		// Each server record becomes one WarningItem. The record's
                                		// single VA value fills the three Num fields and also
                                		// setVA.
                                		for(int i = 0; i < len; i++){
                                			WarningItem item = new WarningItem();
                                			item.setmWarningCode(jsonObj.StkLists.get(i).SC);
                                			item.setmWarningName(jsonObj.StkLists.get(i).SN);
                                			
                                			item.setmOverPrice(jsonObj.StkLists.get(i).PG);
                                			item.setmBelowPrice(jsonObj.StkLists.get(i).PS);        
                                			
                                			item.setmDayIncrease(jsonObj.StkLists.get(i).Inc);
                                			item.setmDayIncreaseNum(jsonObj.StkLists.get(i).VA);
                                			
                                			item.setmDayFall(jsonObj.StkLists.get(i).Dec);
                                			item.setmDayFallNum(jsonObj.StkLists.get(i).VA);

                                			item.setmDayHandOver(jsonObj.StkLists.get(i).Exc);
                                			item.setmDayHandOverNum(jsonObj.StkLists.get(i).VA);

                                			item.setmDayLandMine(0);
                                			item.setmDecimalNum(jsonObj.StkLists.get(i).Pre);

                                			item.setMfiveMinIncrease(jsonObj.StkLists.get(i).HS);
                                			item.setMfiveMinFall(jsonObj.StkLists.get(i).FS);
                                			
                                			item.setVA(jsonObj.StkLists.get(i).VA);
                                			
                                			// Valid items join the shared list. Invalid ones are
                                			// collected and deleted in one request. Example: three
                                			// records with the second invalid leave two rows and
                                			// send one 341 request carrying that one code.
                                			if(item.isWarningValid()){
                                    			mStockctr.getWarningList().add(item);
                                    			myNotifyDataSetChanged();
                                    		}else{
                                    			delCodeList.add(item.getmWarningCode());
                                    		}
                                		}
                                		
                                		// The delete request goes out only when at least one
                                		// invalid code was collected. Its success reply then
                                		// triggers another list fetch.
                                		if(delCodeList.size() > 0){
                                    		String[] delCodes = new String[delCodeList.size()];
                                    		for(int i=0; i<delCodeList.size(); i++){
                                    			delCodes[i] = delCodeList.get(i);
                                    		}
                                    		sendToDelWarning(delCodes);
                                    	}
                            		}else if(constNew == 1){
                            		
                            			String uuid = r.readString();
                            			showShortToast(r.readLongString());
                            		}
                            		
                            		break;
                            	}
                            	default:{
                            		blFlag = true;
                            		break;
                            	}
                            }

                            if (blFlag) {
                                break;
                            }
                        }
    	                }
    	                r.close();
	            	}catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	        }
		}
	}

	public ListView getmListView() {
		return mListView;
	}
    
}
