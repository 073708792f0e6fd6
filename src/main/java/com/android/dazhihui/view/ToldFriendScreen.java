/*
 * Sends a phone number typed by the user under request 2908, together with the user's own number,
 * and reports the one-byte reply in a toast. init binds the two buttons and the SoftInput. Confirm
 * sends only when the input is exactly 11 characters long; quit finishes the screen. Globe.isSoft,
 * set on every confirm, decides what back does.
 */
package com.android.dazhihui.view;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.SoftInput;

public class ToldFriendScreen extends WindowsManager {
  private Button btn_confirm;
  private Button btn_quit;
  private SoftInput et_input;

  /**
   * The sender field holds Globe.phoneNumber when it has at least 11 characters, or else a fixed
   * string. The typed number follows as a one-element string array, and output is closed after
   * sendRequest.
   */
  private void send(){
    StructRequest output = new StructRequest(2908);
    if(Globe.phoneNumber.length()<11){
      output.writeString("400-00000000");
    }else{
      output.writeString(Globe.phoneNumber);
    }
    String[] st = {et_input.getText().toString()};
    output.writeStrings(st);

    // Tagged with screenId, which init sets to 2003.
    Request request = new Request(output, this.screenId);
    sendRequest(request,true);

    output.cloese();
  }
  public void httpException(Exception e) {
    httpException();
  }
  public void httpCompleted(Response data) {
    // Only the 2908 block is read; when it is missing, no toast appears.
    byte[] tmp = data.getData(2908);
    if(tmp != null){
      StructResponse in = new StructResponse(tmp);
      int it = in.readByte();
      // A 0 byte counts as success: the input is cleared and the success text is shown. Any other
      // value shows the failure text.
      if (it == 0){
        et_input.setText("");
        Toast.makeText(this, getString(R.string.toldfriendsuccess), Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(this, getString(R.string.toldfriendfall), Toast.LENGTH_SHORT).show();
      }
    }
  }
  public void clean() {

  }

  public void destroy() {

  }

  public void init() {
    setContentView(R.layout.toldfriend_layout);
    this.screenId = 2003;
    this.setFatherLayout(super.findViewById(R.id.tf_layout));

    this.btn_confirm = (Button)this.findViewById(R.id.tf_btn1);
    this.btn_quit = (Button)this.findViewById(R.id.tf_btn2);
    this.et_input = (SoftInput)this.findViewById(R.id.tf_et1);
    et_input.setActivity(this);
    TextView tv = (TextView)this.findViewById(R.id.tf_tv1);
    // The explanatory text comes from Functions.getTextView(5).
    tv.setText(Functions.getTextView(5));

    btn_confirm.setOnClickListener(new OnClickListener1());
    btn_quit.setOnClickListener(new OnClickListener2());
  }

  class OnClickListener1 implements View.OnClickListener{
    public void onClick(View v) {
      String str = ToldFriendScreen.this.et_input.getText().toString();
      // Other lengths are ignored without a message, but isSoft is still set.
      if(str.length() == 11){
        send();
      }
      Globe.isSoft = true;
    }
  }

  class OnClickListener2 implements View.OnClickListener{
    public void onClick(View v) {
      ToldFriendScreen.this.finish();
    }
  }

  public void onCreateOptionMenu(Menu menu) {

  }
  public void onOptionMenuSelect(int id) {

  }
  public void update() {

  }
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch(keyCode){
      case KeyEvent.KEYCODE_BACK:
      case KeyEvent.KEYCODE_CAMERA:
        // With isSoft false: a StockMineListScreen directly below this screen is flagged to
        // refresh, and StartMain opens when this is the only screen. With isSoft true, the flag is
        // cleared and the screen finishes.
        if(!Globe.isSoft) {
          int size = Globe.ViewContainer.size();
          if(size >= 2) {
            WindowsManager win = Globe.ViewContainer.elementAt(size - 2);
            if(win != null && win instanceof StockMineListScreen) {
              ((StockMineListScreen) win).setRefreshStock(true);
            }
          }

          if (Globe.ViewContainer.size() <= 1){
            ToldFriendScreen.this.changeTo(StartMain.class);
          }
        } else {
          Globe.isSoft = false;
          finish();
        }
        break;
    }
    // Returns false without calling super.onKeyDown.
    return false;
  }
}
