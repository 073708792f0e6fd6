/*
 * Runs a three-tab settings screen. Focusing a left button picks a tab, refreshContent fills up to
 * eight content rows from that tab's string arrays, and clicking a row either opens an option
 * dialog built by showSubSettingDialog or sends a server request. While a dialog is open, small
 * listener classes stage the user's choice in fields such as checkedOption, the sms choice bits
 * and pendingMsgPushFlags. SubSettingConfirmListener copies those staged values into AppGlobals
 * and persists them through RmsAdapter once the user confirms. Requests for the stock list, push
 * text and sms setting are StructRequest packets tagged with screenId, and httpCompleted reads
 * each reply by its type code and mostly reports the outcome by starting WarnActivity with a
 * numeric warning type. requestMode links a stock-list request to the branch that reads its reply,
 * and pendingSmsChoice reaches AppGlobals only after the server accepts it.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.R;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.cache.LocalStore;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.storage.MessageDecoder;
import com.android.dazhihui.trade.Storage;
import com.android.dazhihui.trade.n.TradeHelper;

import java.util.Vector;

/**
 * Screen state lives in package-visible or private fields so that the static nested listeners,
 * which keep a reference to the screen, can read and change it directly.
 */
public class HxSetting extends WindowsManager
{
	/**
	 * Name and summary text views for the eight content slots; index i of each array pairs with
	 * contentItems[i].
	 */
	private TextView	nameViews[];
	private TextView	introViews[];
	/**
	 * Index 0 to 2 of the tab whose rows are shown; LeftButtonFocusListener sets it before calling
	 * resetLeftButtons, so the chosen tab is the one skipped by the reset.
	 */
	int					selectedTab;
	RmsAdapter			rmsAdapter;
	private LeftButtonFocusListener	leftButtonFocusListener;
	private ContentItemClickListener	contentItemClickListener;
	/**
	 * Set by uploadStockList and downloadStockList and read by httpCompleted when a 2912 reply
	 * arrives, so it decides how that reply is handled; a second stock-list request sent before
	 * the first reply overwrites it.
	 */
	private int			requestMode;
	/**
	 * One row-name array per tab, loaded in init; its lengths decide how many slots refreshContent
	 * shows and which rows ContentItemClickListener accepts.
	 */
	private String[]	itemNames[];
	private String[]	itemSummaries[];
	private LinearLayout[]	contentItems;
	ImageView[]			leftIcons;
	LinearLayout[]		leftButtons;
	TextView			leftLabels[];
	/**
	 * Label colour for the selected tab; labels of the other tabs are reset to white by
	 * resetLeftButtons.
	 */
	int					highlightColor;
	/**
	 * Working copy of AppGlobals.msgPushFlags edited by the MsgPush listeners, one byte per
	 * checkbox, where 1 means unchecked and 0 means checked.
	 */
	byte[]				pendingMsgPushFlags;
	/**
	 * Created anew each time the interval dialog opens; the confirm listener reads their selected
	 * positions.
	 */
	Spinner[]			intervalSpinners;
	/** 当前显示的选项框 */
	AlertDialog			activeDialog;
	
	/**
	 * Id of the checked radio button counting from 1, or 0 when none is checked; the confirm
	 * listener subtracts 1 to get the value it stores.
	 */
	int					checkedOption	= -1;
	
	/**
	 * Position i of every interval spinner is read as intervals[i]; indexOfInterval is the reverse
	 * mapping and must stay in step with this table.
	 */
	private int[]		intervals	= { 5, 15, 20, 30, 60 };
	/**
	 * Sms push choice as a bit set of 0x1, 0x2 and 0x4, sent by savePushSetting; it is copied to
	 * AppGlobals.smsMessageBoxChoice only when the 2953 reply reports success.
	 */
	private int			pendingSmsChoice	= 0;
	/**
	 * Each field holds either 0 or its own bit value (1, 2 or 4), so OR-ing the three rebuilds the
	 * bit set; for example, first and third boxes checked gives 1 | 4 = 5.
	 */
	int					smsChoiceBit1	= 0;
	int					smsChoiceBit2	= 0;
	int					smsChoiceBit4	= 0;
	
	/**
	 * Returns the spinner position for a stored interval, the inverse of intervals; any value not
	 * in the table, such as 10, falls back to position 0, which shows 5.
	 */
	private static int indexOfInterval(int interval)
	{
		if (interval == 5) return 0;
		if (interval == 15) return 1;
		if (interval == 20) return 2;
		if (interval == 30) return 3;
		if (interval == 60) return 4;
		return 0;
	}
	
	/*
	 * 重新刷新内容
	 */
	final void refreshContent(int tabIndex)
	{
		// Fills slots up to the shorter of the eight views and the tab's row list, and re-enables
		// each one because an earlier tab may have hidden it.
		for (int index = 0; index < contentItems.length && index < itemNames[tabIndex].length; index++)
		{
			contentItems[index].setVisibility(View.VISIBLE);
			nameViews[index].setText(itemNames[tabIndex][index]);
			introViews[index].setText(itemSummaries[tabIndex][index]);
			contentItems[index].setFocusable(true);
			contentItems[index].setClickable(true);
		}
		// Slots past the tab's row count are hidden and made unfocusable and unclickable; for
		// example, a tab with 5 rows hides slots 5 to 7. The bound 8 matches the size of
		// contentItems set in init.
		if (itemNames[tabIndex].length < 8)
		{
			for (int index = itemNames[tabIndex].length; index < 8; index++)
			{
				contentItems[index].setVisibility(View.INVISIBLE);
				contentItems[index].setFocusable(false);
				contentItems[index].setClickable(false);
			}
		}
	}
	
	@Override
	public final void onCreateOptionMenu(Menu menu)
	{
	}
	
	@Override
	public final void update()
	{
	}
	
	@Override
	public final void clean()
	{
	}
	
	@Override
	public final void destroy()
	{
	}
	
	/*
	 * 构建数据包到服务器请求推送系统设置
	 */
	public final void requestPushSetting()
	{
		// Asks the server for the push-setting text. The reply is handled under 2954 in
		// httpCompleted.
		StructRequest localRequestPacket = new StructRequest(2954);
		// The request body is two zero shorts; the packet is closed once the request has been
		// handed to sendRequest.
		localRequestPacket.writeShort(0);
		localRequestPacket.writeShort(0);
		sendRequest(new Request(localRequestPacket, screenId), true);
		localRequestPacket.cloese();
	}
	
	/*
	 * 构建数据包到服务器请求保存推送系统设置
	 */
	public final void savePushSetting()
	{
		// Rebuilds the bit set from the three checkbox fields at confirm time; the value is sent
		// as an int and waits in pendingSmsChoice until httpCompleted sees the 2953 reply.
		pendingSmsChoice = (smsChoiceBit1 | smsChoiceBit2 | smsChoiceBit4);
		StructRequest localRequestPacket = new StructRequest(2953);
		localRequestPacket.writeInt(pendingSmsChoice);
		sendRequest(new Request(localRequestPacket, screenId), true);
		localRequestPacket.cloese();
	}
	
	/**
	 * Restores the icon, the white label and the cleared background of every tab except
	 * selectedTab; the caller sets the selected tab's label colour, and its icon and background
	 * are left unchanged here.
	 */
	public final void resetLeftButtons()
	{
		if (selectedTab != 0)
		{
			leftIcons[0].setImageResource(R.drawable.setting_up);
			leftLabels[0].setTextColor(Color.WHITE);
			leftButtons[0].setBackgroundResource(0);
		}
		if (selectedTab != 1)
		{
			leftIcons[1].setImageResource(R.drawable.account_up);
			leftLabels[1].setTextColor(Color.WHITE);
			leftButtons[1].setBackgroundResource(0);
		}
		if (selectedTab != 2)
		{
			leftIcons[2].setImageResource(R.drawable.help_up);
			leftLabels[2].setTextColor(Color.WHITE);
			leftButtons[2].setBackgroundResource(0);
		}
	}
	
	/*
	 * 根据索引号获取选项框
	 */
	public final void showSubSettingDialog(int settingIndex, String title)
	{
		android.app.AlertDialog.Builder builder;
		// The dialog body is a ScrollView holding one vertical LinearLayout. settingIndex picks
		// the content: below 4 a radio group, 4 and 5 three checkboxes, 6 and above the interval
		// spinners.
		ScrollView view = new ScrollView(this);
		TableRow.LayoutParams localLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(localLayoutParams);
		
		LinearLayout localLinearLayout = new LinearLayout(this);
		localLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		localLinearLayout.setLayoutParams(localLayoutParams);
		localLinearLayout.setOrientation(LinearLayout.VERTICAL);
		if (settingIndex < 4)
		{
			RadioGroup localRadioGroup = new RadioGroup(this);
			localLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
			localRadioGroup.setLayoutParams(localLayoutParams);
			String[] options = null;
			// Indexes 0 to 3 each load their own option array, and that array's length sets the
			// number of radio buttons.
			if (settingIndex == 0)
			{
				options = getResources().getStringArray(R.array.mainmenu_sub_setting_array_1);
			}
			if (settingIndex == 1)
			{
				options = getResources().getStringArray(R.array.mainmenu_sub_setting_array_2);
			}
			if (settingIndex == 2)
			{
				options = getResources().getStringArray(R.array.mainmenu_sub_setting_array_3);
			}
			if (settingIndex == 3)
			{
				options = getResources().getStringArray(R.array.mainmenu_sub_setting_array_4);
			}
			RadioButton[] arrayOfRadioButton = new RadioButton[options.length];
			for (int index = 0; index < options.length; index++)
			{
				arrayOfRadioButton[index] = new RadioButton(this);
				localLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
				arrayOfRadioButton[index].setLayoutParams(localLayoutParams);
				arrayOfRadioButton[index].setText(options[index]);
				arrayOfRadioButton[index].setTextSize(25.0F);
				// Ids start at 1 so that a checkedOption of 0 can mean nothing is checked;
				// SubSettingCheckedListener stores this id.
				arrayOfRadioButton[index].setId(index + 1);
				localRadioGroup.addView(arrayOfRadioButton[index]);
			}
			localLinearLayout.addView(localRadioGroup);
			// Preselects the stored choice. For indexes 2 and 1, a stored 0 checks the first
			// button and any other value the second; for index 3 the stored value is the button
			// position; index 0 leaves every button unchecked and checkedOption at 0.
			this.checkedOption = 0;
			if (settingIndex == 2) if (AppGlobals.settingChoice3 == 0)
			{
				this.checkedOption = 1;
				arrayOfRadioButton[0].setChecked(true);
			}
			else
			{
				this.checkedOption = 2;
				arrayOfRadioButton[1].setChecked(true);
			}
			else if (settingIndex == 3)
			{
				// checkedOption is computed before the clamp below, so a stored -1 gives
				// checkedOption 0 while the first button shows as checked; confirming unchanged
				// then stores -1, which the confirm listener clamps back to 0.
				this.checkedOption = (1 + AppGlobals.settingChoice4);
				if (AppGlobals.settingChoice4 < 0) AppGlobals.settingChoice4 = 0;
				arrayOfRadioButton[AppGlobals.settingChoice4].setChecked(true);
			}
			else if (settingIndex == 1) if (AppGlobals.settingChoice2 == 0)
			{
				this.checkedOption = 1;
				arrayOfRadioButton[0].setChecked(true);
			}
			else
			{
				this.checkedOption = 2;
				arrayOfRadioButton[1].setChecked(true);
			}
			// The listener is attached after the preselection, so the setChecked calls above do
			// not reach it and checkedOption keeps the value set here.
			localRadioGroup.setOnCheckedChangeListener(new SubSettingCheckedListener(this));
		}
		else
		{
			if (settingIndex >= 6)
			{
				// One labelled spinner per entry in the label array, all sharing one adapter over
				// the interval option strings; the code below sets the first three spinners, so
				// the label array needs at least three entries.
				String[] spinnerLabels = getResources().getStringArray(R.array.mainmenu_sub_setting_array_6);
				this.intervalSpinners = new Spinner[spinnerLabels.length];
				String[] intervalOptions = getResources().getStringArray(R.array.mainmenu_sub_setting_array_5);
				ArrayAdapter localArrayAdapter = new ArrayAdapter(this,
						android.R.layout.simple_spinner_item, intervalOptions);
				localArrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				for (int index = 0; index < spinnerLabels.length; index++)
				{
					TextView localTextView = new TextView(this);
					localLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
					localTextView.setLayoutParams(localLayoutParams);
					localTextView.setText(spinnerLabels[index]);
					this.intervalSpinners[index] = new Spinner(this);
					localLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
					this.intervalSpinners[index].setLayoutParams(localLayoutParams);
					this.intervalSpinners[index].setAdapter(localArrayAdapter);
					this.intervalSpinners[index].setId(index + 1);
					localLinearLayout.addView(localTextView);
					localLinearLayout.addView(this.intervalSpinners[index]);
				}
				// Shows the stored values; for example, an intervalChoice2 of 30 selects position
				// 3.
				this.intervalSpinners[0].setSelection(indexOfInterval(AppGlobals.intervalChoice1));
				this.intervalSpinners[1].setSelection(indexOfInterval(AppGlobals.intervalChoice2));
				this.intervalSpinners[2].setSelection(indexOfInterval(AppGlobals.intervalChoice3));
			}
			else
			{
				// Both checkbox dialogs start with all three boxes checked and then uncheck those
				// that the stored state turns off.
				CheckBox[] arrayOfCheckBox = new CheckBox[3];
				CheckBox localCheckBox = new CheckBox(this);
				localCheckBox.setId(1);
				localLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
				localCheckBox.setLayoutParams(localLayoutParams);
				localCheckBox.setChecked(true);
				arrayOfCheckBox[0] = localCheckBox;
				localCheckBox = new CheckBox(this);
				localLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
				localCheckBox.setLayoutParams(localLayoutParams);
				localCheckBox.setId(2);
				localCheckBox.setChecked(true);
				arrayOfCheckBox[1] = localCheckBox;
				localCheckBox = new CheckBox(this);
				localLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
				localCheckBox.setLayoutParams(localLayoutParams);
				localCheckBox.setId(3);
				localCheckBox.setChecked(true);
				arrayOfCheckBox[2] = localCheckBox;
				arrayOfCheckBox[0].setTextSize(25.0F);
				arrayOfCheckBox[1].setTextSize(25.0F);
				arrayOfCheckBox[2].setTextSize(25.0F);
				localLinearLayout.addView(arrayOfCheckBox[0]);
				localLinearLayout.addView(arrayOfCheckBox[1]);
				localLinearLayout.addView(arrayOfCheckBox[2]);
				if (settingIndex == 4)
				{
					String[] smsLabels = getResources().getStringArray(
							R.array.stockpond_smspush_array);
					arrayOfCheckBox[0].setText(smsLabels[0]);
					arrayOfCheckBox[1].setText(smsLabels[1]);
					arrayOfCheckBox[2].setText(smsLabels[2]);
					// Splits the stored choice into its bits; for example, a stored 6 gives bits
					// 0, 2 and 4, so only the first box is unchecked.
					this.pendingSmsChoice = AppGlobals.smsMessageBoxChoice;
					this.smsChoiceBit1 = (0x1 & AppGlobals.smsMessageBoxChoice);
					this.smsChoiceBit2 = (0x2 & AppGlobals.smsMessageBoxChoice);
					this.smsChoiceBit4 = (0x4 & AppGlobals.smsMessageBoxChoice);
					if (this.smsChoiceBit1 == 0) arrayOfCheckBox[0].setChecked(false);
					if (this.smsChoiceBit2 == 0) arrayOfCheckBox[1].setChecked(false);
					if (this.smsChoiceBit4 == 0) arrayOfCheckBox[2].setChecked(false);
					// Listeners are attached after the initial setChecked calls, so those calls
					// leave the staged bits as just read.
					arrayOfCheckBox[0].setOnCheckedChangeListener(new SmsPushFirstListener(this));
					arrayOfCheckBox[1].setOnCheckedChangeListener(new SmsPushSecondListener(this));
					arrayOfCheckBox[2].setOnCheckedChangeListener(new SmsPushThirdListener(this));
				}
				else
				{
					String[] msgLabels = getResources().getStringArray(
							R.array.stockpond_msgpush_array);
					arrayOfCheckBox[0].setText(msgLabels[0]);
					arrayOfCheckBox[1].setText(msgLabels[1]);
					arrayOfCheckBox[2].setText(msgLabels[2]);
					// For message push a stored flag of 1 means the item is off, the reverse of a
					// checked box.
					if (AppGlobals.msgPushFlags[0] == 1) arrayOfCheckBox[0].setChecked(false);
					if (AppGlobals.msgPushFlags[1] == 1) arrayOfCheckBox[1].setChecked(false);
					if (AppGlobals.msgPushFlags[2] == 1) arrayOfCheckBox[2].setChecked(false);
					// The listeners edit this copy, so cancelling the dialog leaves
					// AppGlobals.msgPushFlags untouched; the copy takes the global array's length,
					// which needs at least three entries for the listeners.
					this.pendingMsgPushFlags = new byte[AppGlobals.msgPushFlags.length];
					System.arraycopy(AppGlobals.msgPushFlags, 0, this.pendingMsgPushFlags, 0, this.pendingMsgPushFlags.length);
					arrayOfCheckBox[0].setOnCheckedChangeListener(new MsgPushFirstListener(this));
					arrayOfCheckBox[1].setOnCheckedChangeListener(new MsgPushSecondListener(this));
					arrayOfCheckBox[2].setOnCheckedChangeListener(new MsgPushThirdListener(this));
				}
			}
		}
		view.addView(localLinearLayout);
		// Confirm saves through SubSettingConfirmListener for this settingIndex. The cancel button
		// and back press do nothing, so staged values are simply dropped. The shown dialog is kept
		// in activeDialog.
		AlertDialog.Builder localBuilder = builder = new AlertDialog.Builder(this);
		localBuilder = localBuilder.setTitle(title);
		localBuilder = localBuilder.setView(view).setPositiveButton(
				getString(R.string.confirm), new SubSettingConfirmListener(this, settingIndex));
		localBuilder = localBuilder.setNegativeButton(getString(R.string.cancel), new SubSettingNegativeListener(this));
		localBuilder.setOnCancelListener(new SubSettingCancelListener(this));
		activeDialog = builder.show();
	}
	
	@Override
	public final void httpCompleted(Response response)
	{
		// One response can carry several reply types; each is looked up by its code and handled in
		// turn.
		byte[] arrayOfByte = response.getData(2954);
		if (arrayOfByte != null)
		{
			// The 2954 reply holds a short, which is skipped, and a string that MessageDecoder
			// parses; the body shown in WarnActivity as type 103 is the decoded content with the
			// decoder's prefix cut off.
			StructResponse localPacketReader = new StructResponse(arrayOfByte);
			localPacketReader.readShort();
			String str = localPacketReader.readString();
			MessageDecoder localMessageDecoder = new MessageDecoder(this);
			localMessageDecoder.decode(str.getBytes());
			str = localMessageDecoder.getContent().substring(localMessageDecoder.getPrefix().length());
			Bundle localBundle = new Bundle();
			localBundle.putInt("type", 103);
			localBundle.putString("body", str);
			localBundle.putString("title", getString(R.string.fxts));
			Intent localIntent = new Intent();
			localIntent.putExtras(localBundle);
			localIntent.setClass(this, WarnActivity.class);
			WarnActivity.setCaller(this);
			startActivity(localIntent);
		}
		arrayOfByte = response.getData(2912);
		int warnType;
		if (arrayOfByte != null)
		{
			StructResponse localPacketReader = new StructResponse(arrayOfByte);
			// A status byte of 0 means the request was accepted; requestMode, set when the request
			// was sent, then decides what to read and which warning type to show.
			int status = localPacketReader.readByte();
			String[] arrayOfString;
			if (status == 0)
			{
				// Mode 0 replaces the whole local stock list with the downloaded codes and saves
				// it.
				if (this.requestMode == 0)
				{
					arrayOfString = localPacketReader.readStrings();
					AppGlobals.stockCodeList = new Vector();
					for (int index = 0; index < arrayOfString.length; index++)
					{
						AppGlobals.stockCodeList.add(arrayOfString[index]);
					}
					LocalStore.saveStockList();
					warnType = 31;
				}
				else if (this.requestMode == 1)
				{
					warnType = 30;
				}
				else if (this.requestMode == 2)
				{
					// Mode 2 merges the downloaded codes into the local list, saves it, and then
					// uploads the merged list with mode 3. It returns without a warning; the later
					// mode 3 reply shows type 28.
					arrayOfString = localPacketReader.readStrings();
					for (int index = 0; index < arrayOfString.length; index++)
					{
						LocalStore.addStock(arrayOfString[index]);
					}
					LocalStore.saveStockList();
					uploadStockList(3);
					return;
				}
				else if (this.requestMode == 3)
				{
					warnType = 28;
				}
				else
				{
					// An unknown mode shows the same warning type as a non-zero status.
					warnType = 29;
				}
			}
			else
			{
				// every non-zero status shows the same warning
				warnType = 29;
			}
			Bundle localBundle = new Bundle();
			localBundle.putInt("type", warnType);
			Intent localIntent = new Intent();
			localIntent.putExtras(localBundle);
			localIntent.setClass(this, WarnActivity.class);
			WarnActivity.setCaller(this);
			startActivity(localIntent);
		}
		else
		{
			// The 2953 and 2963 replies are looked at only when the response has no 2912 data.
			arrayOfByte = response.getData(2953);
			if (arrayOfByte != null)
			{
				StructResponse localPacketReader = new StructResponse(arrayOfByte);
				// Only result 0 commits the staged sms choice to AppGlobals and persists it.
				// Results 1 to 3 map to warning types 22 to 24, and any other value shows type 21,
				// the same as success, without saving.
				int result = localPacketReader.readInt();
				warnType = 21;
				if (result == 0)
				{
					AppGlobals.smsMessageBoxChoice = this.pendingSmsChoice;
					RmsAdapter localRmsAdapter = new RmsAdapter(this);
					localRmsAdapter.put("SMSMESSAGEBOX_CHOICE", AppGlobals.smsMessageBoxChoice);
					localRmsAdapter.close();
				}
				else if (result == 1)
				{
					warnType = 22;
				}
				else if (result == 2)
				{
					warnType = 23;
				}
				else if (result == 3)
				{
					warnType = 24;
				}
				Bundle localBundle = new Bundle();
				localBundle.putInt("type", warnType);
				Intent localIntent = new Intent();
				localIntent.putExtras(localBundle);
				localIntent.setClass(this, WarnActivity.class);
				startActivity(localIntent);
			}
			// The 2963 reply carries the server clock: a short and two bytes are skipped, then
			// hour, minute and second follow.
			arrayOfByte = response.getData(2963);
			if (arrayOfByte != null)
			{
				StructResponse localPacketReader = new StructResponse(arrayOfByte);
				localPacketReader.readShort();
				localPacketReader.readByte();
				localPacketReader.readByte();
				// The auto request is removed once the time reaches 15:30 or is before 9:00; for
				// example, 15:29 keeps it, while 15:30 and 8:59 remove it.
				AppGlobals.serverHour = localPacketReader.readByte();
				AppGlobals.serverMinute = localPacketReader.readByte();
				AppGlobals.serverSecond = localPacketReader.readByte();
				// outside 9:00 - 15:30
				if (AppGlobals.serverHour < 9 || AppGlobals.serverHour > 15 || AppGlobals.serverHour == 15
						&& AppGlobals.serverMinute >= 30) delAutoRequest(autoRequest);
			}
		}
	}
	
	@Override
	public final void onOptionMenuSelect(int command)
	{
	}
	
	public final void uploadStockList(int mode)
	{
		// requestMode must be set before sending, so that httpCompleted reads the reply under this
		// mode.
		this.requestMode = mode;
		StructRequest localRequestPacket = new StructRequest(2912);
		// A leading byte of 1 marks an upload, and the current stock list follows the user name
		// and password; downloadStockList sends byte 0 and no list.
		localRequestPacket.writeByte(1);
		localRequestPacket.writeString(AppGlobals.userName);
		localRequestPacket.writeString(AppGlobals.userPassword);
		localRequestPacket.writeVector(AppGlobals.stockCodeList);
		Request localRequestSender = new Request(localRequestPacket, screenId);
		// Mode 3, the upload that follows a mode 2 merge, passes false as the second sendRequest
		// argument; every other upload passes true.
		if (this.requestMode == 3) sendRequest(localRequestSender, false);
		else sendRequest(localRequestSender, true);
		localRequestPacket.cloese();
	}
	
	public final void downloadStockList(int mode)
	{
		this.requestMode = mode;
		StructRequest localRequestPacket = new StructRequest(2912);
		// For a download, mode 0 makes httpCompleted replace the local list with the reply, while
		// mode 2 merges it and uploads the result.
		localRequestPacket.writeByte(0);
		localRequestPacket.writeString(AppGlobals.userName);
		localRequestPacket.writeString(AppGlobals.userPassword);
		Request localRequestSender = new Request(localRequestPacket, screenId);
		sendRequest(localRequestSender, true);
		localRequestPacket.cloese();
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Ids 2 to 5 are the confirmation dialogs reached from the clear-data choice: 2 clears the
		// stock list, 3 the login info, 4 the trade info and 5 all three; other ids go to the
		// superclass.
		Dialog dialog = null;
		switch (id)
		{
			case 2:
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.warn)
						.setMessage(getString(R.string.mainmenu_delall_1))
						.setPositiveButton(R.string.confirm, new DeleteAllFirstConfirmListener(this))
						.setNegativeButton(R.string.cancel, new DeleteAllFirstCancelListener(this)).create();
				return dialog;
			case 3:
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.warn)
						.setMessage(getString(R.string.mainmenu_delall_2))
						.setPositiveButton(R.string.confirm, new DeleteAllSecondConfirmListener(this))
						.setNegativeButton(R.string.cancel, new DeleteAllSecondCancelListener(this)).create();
				return dialog;
			case 4:
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.warn)
						.setMessage(getString(R.string.mainmenu_delall_3))
						.setPositiveButton(R.string.confirm, new DeleteAllThirdConfirmListener(this))
						.setNegativeButton(R.string.cancel, new DeleteAllThirdCancelListener(this)).create();
				return dialog;
			case 5:
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.warn)
						.setMessage(getString(R.string.mainmenu_delall_4))
						.setPositiveButton(R.string.confirm, new DeleteAllFourthConfirmListener(this))
						.setNegativeButton(R.string.cancel, new DeleteAllFourthCancelListener(this)).create();
				return dialog;
		}
		return super.onCreateDialog(id);
	}
	
	@Override
	public final void init()
	{
		// screenId is passed with every Request this screen builds.
		this.screenId = 7003;
		setContentView(R.layout.layout_hx_setting);
		// Opaque highlight colour with RGB 19, 128, 195, used for the selected tab label.
		this.highlightColor = Color.argb(255, 19, 128, 195);
		this.leftButtons = new LinearLayout[3];
		this.leftIcons = new ImageView[3];
		this.leftLabels = new TextView[3];
		// Three tab buttons and eight content slots; refreshContent and resetLeftButtons rely on
		// these sizes.
		this.contentItems = new LinearLayout[8];
		this.leftButtons[0] = ((LinearLayout) findViewById(R.id.hx_left_btn1));
		this.leftButtons[1] = ((LinearLayout) findViewById(R.id.hx_left_btn2));
		this.leftButtons[2] = ((LinearLayout) findViewById(R.id.hx_left_btn3));
		this.leftIcons[0] = ((ImageView) findViewById(R.id.img_id_hx1));
		this.leftIcons[1] = ((ImageView) findViewById(R.id.img_id_hx2));
		this.leftIcons[2] = ((ImageView) findViewById(R.id.img_id_hx3));
		this.leftLabels[0] = ((TextView) findViewById(R.id.tv_id_hx1));
		this.leftLabels[1] = ((TextView) findViewById(R.id.tv_id_hx2));
		this.leftLabels[2] = ((TextView) findViewById(R.id.tv_id_hx3));
		this.leftButtonFocusListener = new LeftButtonFocusListener(this);
		for (int index = 0; index < 3; index++)
			this.leftButtons[index].setOnFocusChangeListener(this.leftButtonFocusListener);
		this.contentItemClickListener = new ContentItemClickListener(this);
		this.contentItems[0] = ((LinearLayout) findViewById(R.id.content_hx_1));
		this.contentItems[1] = ((LinearLayout) findViewById(R.id.content_hx_2));
		this.contentItems[2] = ((LinearLayout) findViewById(R.id.content_hx_3));
		this.contentItems[3] = ((LinearLayout) findViewById(R.id.content_hx_4));
		this.contentItems[4] = ((LinearLayout) findViewById(R.id.content_hx_5));
		this.contentItems[5] = ((LinearLayout) findViewById(R.id.content_hx_6));
		this.contentItems[6] = ((LinearLayout) findViewById(R.id.content_hx_7));
		this.contentItems[7] = ((LinearLayout) findViewById(R.id.content_hx_8));
		// All eight slots share one click listener, which tells them apart by comparing the
		// clicked view with contentItems.
		for (int index = 0; index < 8; index++)
		{
			this.contentItems[index].setClickable(true);
			this.contentItems[index].setOnClickListener(this.contentItemClickListener);
		}
		this.introViews = new TextView[8];
		this.nameViews = new TextView[8];
		this.nameViews[0] = ((TextView) findViewById(R.id.tv_content_name1));
		this.nameViews[1] = ((TextView) findViewById(R.id.tv_content_name2));
		this.nameViews[2] = ((TextView) findViewById(R.id.tv_content_name3));
		this.nameViews[3] = ((TextView) findViewById(R.id.tv_content_name4));
		this.nameViews[4] = ((TextView) findViewById(R.id.tv_content_name5));
		this.nameViews[5] = ((TextView) findViewById(R.id.tv_content_name6));
		this.nameViews[6] = ((TextView) findViewById(R.id.tv_content_name7));
		this.nameViews[7] = ((TextView) findViewById(R.id.tv_content_name8));
		this.introViews[0] = ((TextView) findViewById(R.id.tv_content_intro1));
		this.introViews[1] = ((TextView) findViewById(R.id.tv_content_intro2));
		this.introViews[2] = ((TextView) findViewById(R.id.tv_content_intro3));
		this.introViews[3] = ((TextView) findViewById(R.id.tv_content_intro4));
		this.introViews[4] = ((TextView) findViewById(R.id.tv_content_intro5));
		this.introViews[5] = ((TextView) findViewById(R.id.tv_content_intro6));
		this.introViews[6] = ((TextView) findViewById(R.id.tv_content_intro7));
		this.introViews[7] = ((TextView) findViewById(R.id.tv_content_intro8));
		// Shared adapter used by SubSettingConfirmListener to persist confirmed choices.
		this.rmsAdapter = new RmsAdapter(this);
		this.selectedTab = 0;
		// A tab's names and summaries must be index-aligned, because refreshContent pairs them by
		// row, and the summary array needs at least as many entries as the names shown.
		this.itemNames = new String[3][];
		this.itemSummaries = new String[3][];
		this.itemNames[0] = getResources()
				.getStringArray(R.array.mainmenu_setting_array_1_);
		this.itemNames[1] = getResources()
				.getStringArray(R.array.mainmenu_setting_array_2);
		this.itemNames[2] = getResources()
				.getStringArray(R.array.mainmenu_setting_array_3);
		this.itemSummaries[0] = getResources().getStringArray(
				R.array.mainmenu_setting_summary_1_);
		this.itemSummaries[1] = getResources().getStringArray(
				R.array.mainmenu_setting_summary_2);
		this.itemSummaries[2] = getResources().getStringArray(
				R.array.mainmenu_setting_summary_3);
		// The screen opens on tab 0.
		refreshContent(this.selectedTab);
	}
	
	/**
	 * Maps a spinner position to its interval value; positions outside the table, including -1
	 * when nothing is selected, give 15.
	 */
	public final int intervalAt(int index)
	{
		if ((index >= 0) && (index < this.intervals.length)) return this.intervals[index];
		return 15;
	}
	
	/**
	 * 未登录（无用户名或密码）时提示登录，返回 false
	 */
	final boolean checkLogin()
	{
		// Both name and password must be non-empty; otherwise warning type 27 is shown and the
		// caller skips its request.
		if (AppGlobals.userName.length() > 0 && AppGlobals.userPassword.length() > 0) return true;
		Bundle localBundle = new Bundle();
		localBundle.putInt("type", 27);
		Intent localIntent = new Intent();
		localIntent.putExtras(localBundle);
		localIntent.setClass(this, WarnActivity.class);
		WarnActivity.setCaller(this);
		startActivity(localIntent);
		return false;
	}
	
	/**
	 * 清空登录信息
	 */
	final void clearLoginInfo()
	{
		// Memory and the stored copy are both cleared, so checkLogin fails afterwards until new
		// login data is set.
		AppGlobals.userName = "";
		AppGlobals.userPassword = "";
		RmsAdapter localRmsAdapter = new RmsAdapter(this);
		localRmsAdapter.put("USER_NAME", AppGlobals.userName);
		localRmsAdapter.put("USER_PASSWORD", AppGlobals.userPassword);
		localRmsAdapter.close();
	}
	
	/**
	 * 清空自选股
	 */
	static void clearStockList()
	{
		// The list is replaced with a new empty Vector rather than emptied in place, and the empty
		// list is then saved.
		AppGlobals.stockCodeList = new Vector<String>();
		LocalStore.saveStockList();
	}
	
	/**
	 * 清空交易信息
	 */
	final void clearTradeInfo()
	{
		// Trade storage and the TradeHelper state are reset together; used by dialog 4 and by the
		// full reset of dialog 5.
		Storage localStorage = new Storage(getApplication());
		localStorage.reset();
		TradeHelper.clear();
	}
	
	/**
	 * 左侧按钮得到焦点时选中该页
	 */
	static final class LeftButtonFocusListener implements View.OnFocusChangeListener
	{
		private final HxSetting	screen;
		
		LeftButtonFocusListener(HxSetting screen)
		{
			this.screen = screen;
		}
		
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			// Losing focus changes nothing; only the button that gains focus selects its tab.
			if (!hasFocus) return;
			for (int index = 0; index < screen.leftButtons.length; index++)
			{
				if (screen.leftButtons[index] == v)
				{
					// selectedTab is set before resetLeftButtons, so the new tab is the one the
					// reset skips and the highlight set on the next line stays.
					screen.selectedTab = index;
					screen.leftLabels[index].setTextColor(screen.highlightColor);
					screen.resetLeftButtons();
					screen.refreshContent(index);
					return;
				}
			}
		}
	}
	
	/**
	 * 内容项点击：0页为参数设置，1页为自选股同步与清空数据，2页为帮助
	 */
	static final class ContentItemClickListener implements View.OnClickListener
	{
		private final HxSetting	screen;
		
		ContentItemClickListener(HxSetting screen)
		{
			this.screen = screen;
		}
		
		@Override
		public void onClick(View v)
		{
			// row stays -1 when the view is not a slot; rows past the current tab's item count are
			// ignored, so hidden slots do nothing.
			int row = -1;
			for (int index = 0; index < screen.contentItems.length; index++)
			{
				if (screen.contentItems[index] == v) row = index;
			}
			if (row < 0 || row >= screen.itemNames[screen.selectedTab].length) return;
			String title = screen.itemNames[screen.selectedTab][row];
			// On tab 0 the row picks a dialog: row 0 the intervals (6), rows 1 to 3 the radio
			// dialogs 3, 2 and 1, row 4 sms push (4) and row 5 message push (5).
			if (screen.selectedTab == 0)
			{
				switch (row)
				{
					case 0:
						screen.showSubSettingDialog(6, title);
						break;
					case 1:
						screen.showSubSettingDialog(3, title);
						break;
					case 2:
						screen.showSubSettingDialog(2, title);
						break;
					case 3:
						screen.showSubSettingDialog(1, title);
						break;
					case 4:
						screen.showSubSettingDialog(4, title);
						break;
					case 5:
						screen.showSubSettingDialog(5, title);
						break;
				}
			}
			else if (screen.selectedTab == 1)
			{
				// Tab 1 rows: 0 downloads, merges and re-uploads (mode 2), 1 uploads (mode 1), 2
				// downloads and replaces (mode 0), and 3 opens the clear-data choice; the first
				// three need a login.
				switch (row)
				{
					case 0:
						if (screen.checkLogin()) screen.downloadStockList(2);
						break;
					case 1:
						if (screen.checkLogin()) screen.uploadStockList(1);
						break;
					case 2:
						if (screen.checkLogin()) screen.downloadStockList(0);
						break;
					case 3:
						screen.showSubSettingDialog(0, title);
						break;
				}
			}
			else if (row == 0)
			{
				// On any other tab only row 0 acts, fetching the push setting text that
				// httpCompleted shows.
				screen.requestPushSetting();
			}
		}
	}
	
	/**
	 * 单选项：记下选中的编号（从1起）
	 */
	static final class SubSettingCheckedListener implements RadioGroup.OnCheckedChangeListener
	{
		private final HxSetting	screen;
		
		SubSettingCheckedListener(HxSetting screen)
		{
			this.screen = screen;
		}
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			screen.checkedOption = checkedId;
		}
	}
	
	/**
	 * 短信推送第一项，对应位0x1
	 */
	static final class SmsPushFirstListener implements CompoundButton.OnCheckedChangeListener
	{
		private final HxSetting	screen;
		
		SmsPushFirstListener(HxSetting screen)
		{
			this.screen = screen;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// Stores the bit value itself, so savePushSetting can OR the three fields without
			// shifting.
			screen.smsChoiceBit1 = isChecked ? 1 : 0;
		}
	}
	
	/**
	 * 短信推送第二项，对应位0x2
	 */
	static final class SmsPushSecondListener implements CompoundButton.OnCheckedChangeListener
	{
		private final HxSetting	screen;
		
		SmsPushSecondListener(HxSetting screen)
		{
			this.screen = screen;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// Stores 2 rather than 1, so the OR in savePushSetting sets bit 0x2.
			screen.smsChoiceBit2 = isChecked ? 2 : 0;
		}
	}
	
	/**
	 * 短信推送第三项，对应位0x4
	 */
	static final class SmsPushThirdListener implements CompoundButton.OnCheckedChangeListener
	{
		private final HxSetting	screen;
		
		SmsPushThirdListener(HxSetting screen)
		{
			this.screen = screen;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// Stores 4, so the OR in savePushSetting sets bit 0x4.
			screen.smsChoiceBit4 = isChecked ? 4 : 0;
		}
	}
	
	/**
	 * 消息推送第一项：选中记0，未选中记1（关闭）
	 */
	static final class MsgPushFirstListener implements CompoundButton.OnCheckedChangeListener
	{
		private final HxSetting	screen;
		
		MsgPushFirstListener(HxSetting screen)
		{
			this.screen = screen;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			screen.pendingMsgPushFlags[0] = (byte) (isChecked ? 0 : 1);
		}
	}
	
	static final class MsgPushSecondListener implements CompoundButton.OnCheckedChangeListener
	{
		private final HxSetting	screen;
		
		MsgPushSecondListener(HxSetting screen)
		{
			this.screen = screen;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// Same inverted encoding as the first item, applied to index 1.
			screen.pendingMsgPushFlags[1] = (byte) (isChecked ? 0 : 1);
		}
	}
	
	static final class MsgPushThirdListener implements CompoundButton.OnCheckedChangeListener
	{
		private final HxSetting	screen;
		
		MsgPushThirdListener(HxSetting screen)
		{
			this.screen = screen;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// Same inverted encoding, applied to index 2.
			screen.pendingMsgPushFlags[2] = (byte) (isChecked ? 0 : 1);
		}
	}
	
	/**
	 * 选项框确定：按选项号保存所选的设置
	 */
	static final class SubSettingConfirmListener implements DialogInterface.OnClickListener
	{
		private final HxSetting	screen;
		private final int		settingIndex;
		
		SubSettingConfirmListener(HxSetting screen, int settingIndex)
		{
			this.screen = screen;
			this.settingIndex = settingIndex;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Every saving case writes through the screen's shared adapter and closes it after
			// writing.
			RmsAdapter localRmsAdapter = screen.rmsAdapter;
			switch (settingIndex)
			{
				case 0:
					// Option 1 opens dialog 2, option 2 dialog 3 and so on (see onCreateDialog).
					if (screen.checkedOption != 0) screen.showDialog(screen.checkedOption + 1);
					break;
				case 1:
					// checkedOption counts from 1, so the second button (id 2) stores 1.
					AppGlobals.settingChoice2 = screen.checkedOption - 1;
					localRmsAdapter.put("INFO_AUTO_SHOW", AppGlobals.settingChoice2);
					localRmsAdapter.close();
					break;
				case 2:
					AppGlobals.settingChoice3 = screen.checkedOption - 1;
					localRmsAdapter.put("TABLE_F10", AppGlobals.settingChoice3);
					localRmsAdapter.close();
					break;
				case 3:
					AppGlobals.settingChoice4 = screen.checkedOption - 1;
					// Clamps to 0 when nothing was checked and checkedOption was 0.
					if (AppGlobals.settingChoice4 < 0) AppGlobals.settingChoice4 = 0;
					localRmsAdapter.put("FIRST_VIEW", AppGlobals.settingChoice4);
					localRmsAdapter.close();
					break;
				case 4:
					// The sms choice is only sent here; AppGlobals changes later, when the 2953
					// reply reports success.
					screen.savePushSetting();
					break;
				case 5:
					// The staged array itself becomes the global one, so the next message dialog
					// makes a fresh copy before any edits.
					AppGlobals.msgPushFlags = screen.pendingMsgPushFlags;
					localRmsAdapter.put("MESSAGEBOX_CHOICE", AppGlobals.msgPushFlags);
					localRmsAdapter.close();
					break;
				default:
					// Each spinner position is mapped back to its interval value; for example,
					// position 4 stores 60.
					AppGlobals.intervalChoice1 = screen.intervalAt(screen.intervalSpinners[0].getSelectedItemPosition());
					AppGlobals.intervalChoice2 = screen.intervalAt(screen.intervalSpinners[1].getSelectedItemPosition());
					AppGlobals.intervalChoice3 = screen.intervalAt(screen.intervalSpinners[2].getSelectedItemPosition());
					localRmsAdapter.put("TIME_RANK", AppGlobals.intervalChoice1);
					localRmsAdapter.put("TIME_MINUTE", AppGlobals.intervalChoice2);
					localRmsAdapter.put("TIME_KLINE", AppGlobals.intervalChoice3);
					localRmsAdapter.close();
					break;
			}
		}
	}
	
	/**
	 * 选项框取消：不保存
	 */
	static final class SubSettingNegativeListener implements DialogInterface.OnClickListener
	{
		SubSettingNegativeListener(HxSetting screen)
		{
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
		}
	}
	
	static final class SubSettingCancelListener implements DialogInterface.OnCancelListener
	{
		SubSettingCancelListener(HxSetting screen)
		{
		}
		
		@Override
		public void onCancel(DialogInterface dialog)
		{
		}
	}
	
	/**
	 * 清空自选股
	 */
	static final class DeleteAllFirstConfirmListener implements DialogInterface.OnClickListener
	{
		DeleteAllFirstConfirmListener(HxSetting screen)
		{
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Calls the static helper, so this listener needs no screen reference.
			clearStockList();
		}
	}
	
	/**
	 * 清空登录信息
	 */
	static final class DeleteAllSecondConfirmListener implements DialogInterface.OnClickListener
	{
		private final HxSetting	screen;
		
		DeleteAllSecondConfirmListener(HxSetting screen)
		{
			this.screen = screen;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			screen.clearLoginInfo();
		}
	}
	
	/**
	 * 清空交易信息
	 */
	static final class DeleteAllThirdConfirmListener implements DialogInterface.OnClickListener
	{
		private final HxSetting	screen;
		
		DeleteAllThirdConfirmListener(HxSetting screen)
		{
			this.screen = screen;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			screen.clearTradeInfo();
		}
	}
	
	/**
	 * 重置软件：登录信息、交易信息与自选股全部清空
	 */
	static final class DeleteAllFourthConfirmListener implements DialogInterface.OnClickListener
	{
		private final HxSetting	screen;
		
		DeleteAllFourthConfirmListener(HxSetting screen)
		{
			this.screen = screen;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Runs the clear steps of dialogs 3, 4 and 2 in one go.
			screen.clearLoginInfo();
			screen.clearTradeInfo();
			clearStockList();
		}
	}
	
	/**
	 * 清空数据的各步取消：不做任何事
	 */
	static final class DeleteAllFirstCancelListener implements DialogInterface.OnClickListener
	{
		DeleteAllFirstCancelListener(HxSetting screen)
		{
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
		}
	}
	
	static final class DeleteAllSecondCancelListener implements DialogInterface.OnClickListener
	{
		DeleteAllSecondCancelListener(HxSetting screen)
		{
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
		}
	}
	
	static final class DeleteAllThirdCancelListener implements DialogInterface.OnClickListener
	{
		DeleteAllThirdCancelListener(HxSetting screen)
		{
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
		}
	}
	
	static final class DeleteAllFourthCancelListener implements DialogInterface.OnClickListener
	{
		DeleteAllFourthCancelListener(HxSetting screen)
		{
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
		}
	}
}
