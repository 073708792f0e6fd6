/*
 * Shows one modal dialog chosen by the integer passed under the "screenId" extra, then turns the
 * user's answer into navigation. init stores that value in type and opens the dialog whose id is
 * that same number. onCreateDialog picks the title, message and button labels for that id. The
 * click, search-key and cancel handlers all call confirm_back, which uses the stored type to
 * decide whether to open StartMain, launch the update link or just close. Each path in
 * confirm_back that finishes the screen also removes it from Globe.ViewContainer.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.rms.RmsAdapter;

/**
 * <p>
 * 弹出窗口管理类
 * </p>
 */
public class BulletScreen extends WindowsManager {

	
	/**
	 * Dialog kind read from the launching intent. It serves as the dialog id and is checked again
	 * in confirm_back and the positive-button handlers.
	 */
	int type;
	/**
	 * Title for the generic dialog. init fills it from the extras or a default resource, and
	 * onCreateDialog overwrites it for ids 1 and 2.
	 */
	String title;

	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void httpCompleted(Response response) {
		
	}

	@Override
	public void httpException(Exception cause) {
		httpException();
	}

	@Override
	public void init() {
		screenId=101;
		setContentView(R.layout.bullet_layout);
		Intent intent=this.getIntent();
		Bundle bd=intent.getExtras();
			
		// Without extras there is no dialog kind to show, so the screen only flags itself as
		// finished.
		if(bd==null){
			isFinished=true;
		}else{
			type=bd.getInt("screenId");
			title=bd.getString("title");
			// A missing title falls back to the R.string.gonggao resource.
			if(title==null){
				title=getString(R.string.gonggao);
			}
			// The activity restores dialogs opened through showDialog after recreation, so showing
			// the dialog only on a fresh start avoids a duplicate.
			if(savedInstanceState==null){
				showDialog(type);
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		String text_button_left = null;
		String text_button_right = null;
		// Chooses button labels per id. Ids other than 0, 1, 2, 3 and 10 leave both labels null.
		switch (id) {
		case 0:
		case 3: {
			text_button_left = getString(R.string.confirm);
			text_button_right = getString(R.string.quit);
			break;
		}
		case 1:
		case 2: {
			title=getString(R.string.gonggao);
			text_button_left = getString(R.string.update);
			text_button_right = getString(R.string.cancel);
			break;
		}
		case 10:{
			text_button_left = getString(R.string.agree);
			text_button_right = getString(R.string.quit);
			break;
		}
			
		}

		// Ids 1 and 2 get only a positive button. The click, the search key and cancel all call
		// confirm_back(0), so for type 1 or 2 every way out opens Globe.updateUrl.
		if (id == 1 || id == 2) {
			return new AlertDialog.Builder(this).setTitle(R.string.gonggao)
					.setMessage(Globe.bulletinWords)
					.setPositiveButton(text_button_left,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									confirm_back(0);
								}
							}).setOnKeyListener(new DialogInterface.OnKeyListener() {
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event) {
									if (event.getAction() == KeyEvent.ACTION_DOWN
											&& keyCode == KeyEvent.KEYCODE_SEARCH) {
										confirm_back(0);
									}
									return false;
								}
							}).setOnCancelListener(
								new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface dialog) {
										confirm_back(0);
									}
								}).create();
		} else if(id==10){
			// Id 10 shows a fixed risk notice. Agreeing stores FIRST_WARN = 1 through RmsAdapter
			// before moving on, while the negative button, the search key or cancel exit through
			// confirm_back(1).
			return new AlertDialog.Builder(this)
			.setTitle(R.string.notice)
			.setMessage("示例财经提醒您全面了解使用互联网设备炒股的风险，如果您继续使用该业务，表明您已经完全了解并同意承担可能存在的全部风险。风险提醒：\n1、由于可能受到通信状况、服务系统繁忙或故障、用户使用互联网设备的性能及故障、黑客攻击，以及互联网上其他不可预测的因素的影响，有可能造成行情信息的延迟、中断、错误的风险。在此情况下，建议您利用其他方式获取行情信息及进行交易。\n2、示例财经电视版提供的所有文字、数据，仅作为您的参考之用，不构成任何的投资建议，用户据此操作造成的任何风险和后果，均由用户自行承担。\n3、示例财经电视版对用户使用互联网设备炒股存在的风险及由此造成的任何损失不承担任何法律责任。若您在使用软件过程中遇到任何的问题，敬请拨打示例财经客服热线：000-00000000")
			.setPositiveButton(text_button_left,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if(type==10){
								RmsAdapter rms=new RmsAdapter(BulletScreen.this);
								rms.put("FIRST_WARN", 1);
								rms.close();
							}
							confirm_back(0);
						}
					})
			.setNegativeButton(text_button_right,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							confirm_back(1);
						}
					})
			.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_SEARCH){
						confirm_back(1);
					}
					return false;
				}
			 })
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					confirm_back(1);
				}
			}).create();
		}else {
			// Ids 0, 3 and any others show Globe.bulletinWords under the stored title. The
			// positive button calls confirm_back(0); the negative button, search key and cancel
			// call confirm_back(1).
			return new AlertDialog.Builder(this).setTitle(title)
					.setMessage(Globe.bulletinWords)
					.setPositiveButton(text_button_left,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if(type==10){
										RmsAdapter rms=new RmsAdapter(BulletScreen.this);
										rms.put("FIRST_WARN", 1);
										rms.close();
									}
									confirm_back(0);
								}
							})
					.setNegativeButton(text_button_right,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									confirm_back(1);
								}
							}).setOnKeyListener(new DialogInterface.OnKeyListener() {
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event) {
									if (event.getAction() == KeyEvent.ACTION_DOWN
											&& keyCode == KeyEvent.KEYCODE_SEARCH) {
										confirm_back(1);
									}
									return false;
								}
							}).setOnCancelListener(
							new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									confirm_back(1);
								}
							}).create(); 
		}
	}

	/**
	 * 确定和退出按扭转向
	 * 
	 * @param type
	 *            0确定 or 其他退出
	 */
	public void confirm_back(int type) {
		// The parameter shadows the field: the argument says which choice was made, and this.type
		// says which dialog it was. For example, a confirmed type 0 goes to StartMain, a confirmed
		// type 2 opens the update URL, and a confirmed type 3 just closes.
		if (type == 0) {
			if (this.type == 0||this.type==10) {
				gotoMainMenu();
				finish();
				// Every path that finishes the screen also drops it from Globe.ViewContainer, so
				// the shared container stops holding it.
				Globe.ViewContainer.remove(this);
			} else if (this.type == 1 || this.type == 2) {// 更新
				// The update address comes from Globe.updateUrl and is handed to whichever
				// activity handles ACTION_VIEW for it.
				Uri uri = Uri.parse(Globe.updateUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				finish();
				Globe.ViewContainer.remove(this);
			} else if (this.type == 3) {
				finish();
				Globe.ViewContainer.remove(this);
			}
		} else {// 退出
			// On exit, only type 1 returns to the main menu; every other type just closes.
			if (this.type == 1) {// 退出后转到首页
				gotoMainMenu();
			}
			finish();
			Globe.ViewContainer.remove(this);
		}
	}

	public void gotoMainMenu() {
		changeTo(StartMain.class);
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int index) {

	}

	@Override
	public void update() {

	}
	
	@Override
	public void onAttachedToWindow(){
		// 窗口类型 2004 (TYPE_KEYGUARD)
		getWindow().setType(2004);
		super.onAttachedToWindow();
	}
}
