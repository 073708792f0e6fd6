package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.newtrade.TradeOutsideScreen;
import com.android.dazhihui.ui.delegate.model.CipherUtil;
import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.ui.delegate.model.HashUtil;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

public class AccountList extends WindowsManager {

	private ListView listView;
	private ArrayAdapter<String> adapter;
	private ArrayList<String> items1;
	private int selectId;
	private String qmobile = "";
	private String qpass = "";
	private byte[] random;
	private boolean boolaccount = false;
	private boolean bJudge = false;
	private Object[] values;
	private Storage store;

	public byte[] intToByte(int i) {
		byte[] bt = new byte[4];
		bt[0] = (byte) (0xff & i);
		bt[1] = (byte) ((0xff00 & i) >> 8);
		bt[2] = (byte) ((0xff0000 & i) >> 16);
		bt[3] = (byte) ((0xff000000 & i) >> 24);
		return bt;
	}

	public static int bytesToInt(byte[] bytes) {
		int addr = bytes[0] & 0xFF;
		addr |= ((bytes[1] << 8) & 0xFF00);
		addr |= ((bytes[2] << 16) & 0xFF0000);
		addr |= ((bytes[3] << 24) & 0xFF000000);
		return addr;
	}

	private void send() {
		random = TradePack.randomBytes(16);

		DataBuffer db = new DataBuffer();
		db.writeBytes(DelegatePacket.padKey(TradeHelper.getTradeName(), 20));
		db.writeInt(0);
		db.writeBytes(DelegatePacket.padKey(qmobile, 20));/* 手机号码 */
		db.writeBytes(random);

		// 随机数中的 0 字节替换为 1
		int cid = DelegatePacket.randomId();
		try {
			byte[] bs = intToByte(cid);
			for (int i = 0; i < bs.length; i++) {
				if (bs[i] == 0) {
					bs[i] = 1;
				}
			}
			cid = bytesToInt(bs);
		} catch (Exception e) {
			cid = 0x7f7f7f7f;
		}

		db.writeInt(cid);
		TradePack pack = new TradePack(13, db.toArray());

		TradePack[] packs = { pack };
		Request request = new Request(packs, 20000, this.screenId);
		sendRequest(request, 0);
	}

	public void sendTradeAccount() {
		String tmobile = qmobile;/* 手机号码 */
		String tpass = qpass;/* 通信密码 */
		DataHolder dh = new DataHolder("13008")
				.setString("2000", "")
				.setString("2002", tmobile)
				.setString("2007", tpass)
				.setString("32003", "-1");
		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, this.screenId);
		sendRequest(request, 1);
	}

	public void handleCommand() {
		String mobile = qmobile;
		String password = qpass;

		if (mobile.length() == 0 || password.length() == 0) {
			Toast to = null;

			to = Toast.makeText(this, "　　手机号码、通信密码都必须填写。",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
			return;
		}

		if ("4".equals(Storage.ALL_ENTRUST_ATTRIBUTE[Globe.entrustIndex][3])
				|| mobile.length() == 11) {

			Toast to = null;

			to = Toast.makeText(this, "　　正在验证，请稍候……", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();

			TradeHelper.clear();
			send();
		} else {
			Toast to = null;

			to = Toast.makeText(this, "　　手机号码须为 11 位。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
			return;
		}
	}

	public void httpCompleted(Response response) {
		Functions.Log("wtip:  " + Globe.setTradeIP);
		TradePack[] packs = response.getTradePack();

		if (response.getTradeRuestId() == -1369) {
			return;
		}

		if (packs == null) {
			Toast to = null;

			to = Toast.makeText(this, "　　连接失败，请重试。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
			return;
		}

		if (response.getTradeRuestId() == 0) {
			DataBuffer db = new DataBuffer(packs[0].getData());
			boolean bSucceed = db.readBoolean();
			byte[] sRandom = db.readBytes(16);
			byte[] _sRandom = db.readBytes(16);
			int cid = db.readInt();

			if (bSucceed == false) {
				new AlertDialog.Builder(this).setTitle("验证失败")
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										TradeHelper
												.reEnterMobileLogin(AccountList.this);
										finish();
									}
								})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface arg0) {
								TradeHelper
										.reEnterMobileLogin(AccountList.this);
								finish();
							}
						}).show();
			} else {
				String pass = qpass;

				byte bp[] = pass.getBytes();
				byte bs[] = new byte[sRandom.length + bp.length + random.length];

				System.arraycopy(sRandom, 0, bs, 0, sRandom.length);
				System.arraycopy(bp, 0, bs, sRandom.length, bp.length);
				System.arraycopy(random, 0, bs, sRandom.length + bp.length,
						random.length);

				byte _bs[] = HashUtil.digest16(bs);

				if (TradePack.match(sRandom, CipherUtil.decryptWithKey(_sRandom, _bs))) {
					TradePack.setKey(_bs, cid);// 使用此 key 作为后续加密

					String tmobile = qmobile;
					String tpass = qpass;

					// 更新本地记录，不论是否是第一次登陆
					if (Storage.MOBILE_ACCOUNT[Globe.entrustIndex].length != Storage.ACCOUNT_ITEM_NUMS
							|| !Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0]
									.equals(tmobile)
							|| !Storage.MOBILE_ACCOUNT[Globe.entrustIndex][1]
									.equals(tpass)) {

						store = new Storage(this);
						Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0] = tmobile;
						Storage.MOBILE_ACCOUNT[Globe.entrustIndex][1] = tpass;
						store.save(19);
						store.close();
					}

					boolaccount = true;
				} else {
					new AlertDialog.Builder(this).setTitle("　　通信密码错误。")
							.setPositiveButton(R.string.confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											TradeHelper
													.reEnterMobileLogin(AccountList.this);
											finish();
										}
									})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface arg0) {
									TradeHelper
											.reEnterMobileLogin(AccountList.this);
									finish();
								}
							}).show();

				}
			}
		} else {
			String string = DataBuffer.decodeString(packs[0].getData());
			DataHolder dh = DataHolder.getFrom(string);

			if (dh.isOK()) {
				// 记住登录成功后的相关信息
				Globe.businessType = null;
				Globe.depart = null;

				String tag = "\u000132003=";
				int start = string.indexOf(tag);
				if (start != -1) {
					start += tag.length();
					int stop = string.indexOf("\001", start);
					if (stop != -1 && stop > start) {
						Globe.businessType = string.substring(start, stop)
								.trim();
					}
				}

				tag = "\u000132002=";
				start = string.indexOf(tag);
				if (start != -1) {
					start += tag.length();
					int stop = string.indexOf("\001", start);
					if (stop != -1 && stop > start) {
						Globe.depart = string.substring(start, stop).trim();
					}
				}

				// 添加到交易帐号管理中
				String TRADE_ACCOUNTS[][] = new String[dh.getRowCount()][3];

				for (int i = 0; i < TRADE_ACCOUNTS.length; i++) {
					TRADE_ACCOUNTS[i][0] = dh.getString(i, "1021");
					TRADE_ACCOUNTS[i][1] = dh.getString(i, "1016");
					TRADE_ACCOUNTS[i][2] = dh.getString(i, "1005");

					// 账号为空时改用 1019 字段
					if (TRADE_ACCOUNTS[i][1] == null
							|| TRADE_ACCOUNTS[i][1].trim().length() == 0) {
						TRADE_ACCOUNTS[i][1] = dh.getString(i, "1019");
					}

				}
				Storage.TRADE_ACCOUNTS = TRADE_ACCOUNTS;

				store.save(25);

				// 更新交易账号管理列表
				items1 = new ArrayList<String>();
				int length = Storage.TRADE_ACCOUNTS == null ? 0
						: Storage.TRADE_ACCOUNTS.length;
				for (int i = 0; i < length; i++) {
					items1.add((i + 1) + "、"
							+ TradeHelper
									.maskAccount(Storage.TRADE_ACCOUNTS[i][1]));
				}
				items1.add("[增加交易帐号]");
				items1.add("[删除交易帐号]");
				items1.add("[券 商 列 表]");

				adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, items1);
				listView.setAdapter(adapter);

			} else {

				Toast to = null;

				to = Toast.makeText(this, "　　验证失败。", Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();

				return;
			}
		}
	}

	public void httpException(Exception exception) {

	}

	@Override
	public void clean() {

	}

	public void destroy() {

	}

	public void init() {
		Functions.Log("Globe.serHangIP +Globe.setTradeIP" + Globe.serHangIP
				+ Globe.setTradeIP);
		store = new Storage(this);
		store.close();

		Intent intent2 = getIntent();
		bJudge = intent2.getExtras().getBoolean("accobool");

		Storage store = new Storage(this);

		Storage.ENTRUST_NAME = Storage.MOBILE_ACCOUNT[Globe.entrustIndex][2];
		store.save(34);
		store.close();

		// 直接登录
		if (bJudge) {

			// 清空本地帐号记录
			Storage.TRADE_ACCOUNTS = null;

			values = new Object[2];
			// 获取 手机号码 和 通信密码
			if (Storage.MOBILE_ACCOUNT[Globe.entrustIndex].length > 0) {
				values[0] = Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0];
				qmobile = (String) values[0];
			}

			if (Storage.MOBILE_ACCOUNT[Globe.entrustIndex].length > 1) {
				values[1] = Storage.MOBILE_ACCOUNT[Globe.entrustIndex][1];
				qpass = (String) values[1];
			}
			handleCommand();
		}

		this.screenId = 3034;
		setContentView(R.layout.accountlist_layout);

		listView = (ListView) findViewById(R.id.account_listview);

		items1 = new ArrayList<String>();
		if (!bJudge) {

			int length = Storage.TRADE_ACCOUNTS == null ? 0
					: Storage.TRADE_ACCOUNTS.length;
			for (int i = 0; i < length; i++) {
				items1.add((i + 1) + "、"
						+ TradeHelper.maskAccount(Storage.TRADE_ACCOUNTS[i][1]));
			}
			items1.add("[增加交易帐号]");
			items1.add("[删除交易帐号]");
			items1.add("[券 商 列 表]");
		}

		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, items1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				selectId = arg2;
				int count = Storage.TRADE_ACCOUNTS == null ? 0
						: Storage.TRADE_ACCOUNTS.length;
				if (selectId == count) {
					Bundle bd = new Bundle();

					if (Globe.businessType == null
							|| !Globe.businessType.equals("1")) {
						bd = new Bundle();
						bd.putInt("type", 4);
						Intent intent = new Intent();
						intent.putExtras(bd);
						intent.setClass(AccountList.this, WarnActivity.class);
						startActivity(intent);
						finish();
						return;
					}

					bd = new Bundle();
					bd.putString("type", null);
					bd.putString("account", null);
					bd.putString("depart", Globe.depart);
					if ("1".equals(Storage.ALL_ENTRUST_ATTRIBUTE[Globe.entrustIndex][4])) {
						changeTo(TradeLogin.class, bd);
						TradeLogin.setInstance((AccountList.this));
					} else if ("2"
							.equals(Storage.ALL_ENTRUST_ATTRIBUTE[Globe.entrustIndex][4])) {
						changeTo(TradeLoginDongFang.class, bd);
						TradeLoginDongFang.setInstance((AccountList.this));
					} else if ("3"
							.equals(Storage.ALL_ENTRUST_ATTRIBUTE[Globe.entrustIndex][4])) {
						changeTo(TradeLoginDongXing.class, bd);
						TradeLoginDongXing.setInstance((AccountList.this));
					} else if ("4"
							.equals(Storage.ALL_ENTRUST_ATTRIBUTE[Globe.entrustIndex][4])) {
						changeTo(TradeLoginShangHai.class, bd);
						TradeLoginShangHai.setInstance((AccountList.this));
					} else {
						changeTo(TradeLogin.class, bd);
						TradeLogin.setInstance(AccountList.this);
					}
					finish();
				} else if (selectId == count + 1) {
					changeTo(RemoveAccount.class);
					finish();

				} else if (selectId == count + 2) {

					Bundle bd = new Bundle();
					bd.putBoolean("accountlist", true);
					changeTo(TradeOutsideScreen.class, bd);
					finish();
				} else {
					String[] bundle = Storage.TRADE_ACCOUNTS[selectId];
					Bundle b = new Bundle();
					b = new Bundle();
					b.putString("type", bundle[0]);
					b.putString("account", bundle[1]);
					b.putString("depart", bundle[2]);
					if ("1".equals(Storage.ALL_ENTRUST_ATTRIBUTE[Globe.entrustIndex][4])) {
						changeTo(TradeLogin.class, b);
						TradeLogin.setInstance((AccountList.this));
					} else if ("2".equals(Storage.ALL_ENTRUST_ATTRIBUTE[Globe.entrustIndex][4])) {
						changeTo(TradeLoginDongFang.class, b);
						TradeLoginDongFang.setInstance((AccountList.this));
					} else if ("3".equals(Storage.ALL_ENTRUST_ATTRIBUTE[Globe.entrustIndex][4])) {
						changeTo(TradeLoginDongXing.class, b);
						TradeLoginDongXing.setInstance((AccountList.this));
					} else if ("4".equals(Storage.ALL_ENTRUST_ATTRIBUTE[Globe.entrustIndex][4])) {
						changeTo(TradeLoginShangHai.class, b);
						TradeLoginShangHai.setInstance((AccountList.this));
					} else {
						changeTo(TradeLogin.class, b);
						TradeLogin.setInstance(AccountList.this);
					}
					finish();
				}

			}

		});

	}

	public void update() {

		if (boolaccount) {
			sendTradeAccount();
			boolaccount = false;
		}

	}

	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.account_menu, menu);
	}

	public void onOptionMenuSelect(int itemId) {

		switch (itemId) {
		case R.id.account_item2:
			changeTo(RemoveAccount.class);
			finish();
			break;

		case R.id.account_item3:
			Bundle bd = new Bundle();
			bd.putInt("type", 4);
			Intent intent = new Intent();
			intent.putExtras(bd);
			intent.setClass(AccountList.this, WarnActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
