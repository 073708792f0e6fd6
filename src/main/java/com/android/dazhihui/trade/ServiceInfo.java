/*
 * Fetches one text from the server for the current mobile account and shows it full screen. init
 * styles the TextView and calls send, which writes columns 0 and 1 of
 * Storage.MOBILE_ACCOUNT[Globe.entrustIndex] into a 1903 pack and sends it as a request with 1904
 * and this screen's id. httpCompleted reads one string from the first pack when its type is 1903,
 * keeps it in the static INFO and displays it. A response with no packs shows a toast instead.
 */
package com.android.dazhihui.trade;

import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.trade.n.QuotePack;

public class ServiceInfo extends WindowsManager {

    private static String INFO;
    private TextView estr;
    
    private Storage store;
    @Override
    public void init() {
        store = new Storage(this);
        // screenId must be set before send, because the request carries it.
        screenId = 3083;
        setContentView(R.layout.cancel_layout);
        
        estr=(TextView)findViewById(R.id.show);
        estr.setTextSize(20);
        estr.setTextColor(Color.WHITE);
        send();
    }
    
    private void send(){

            DataBuffer db = new DataBuffer(32);
           
            // Column 0 is written before column 1, and Globe.entrustIndex must name a valid row of
            // the table.
            db.writeString(Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0]);
            db.writeString(Storage.MOBILE_ACCOUNT[Globe.entrustIndex][1]);
            QuotePack[] packs = {
            new QuotePack(1903,db.toArray())
            };
           Request request = new Request(packs, 1904, screenId);
           sendRequest(request);
    }
    
    

    @Override
    public void httpCompleted(Response resp) {
        QuotePack[] packs = resp.getQuotePack();
        if (packs == null){
            Toast to= Toast.makeText(this, "读取失败",  Toast.LENGTH_SHORT);
            to.setGravity(Gravity.CENTER, 0, 0);
            to.show();          
        }
        else
        {
            // Only the first pack is read. A pack of any other type is ignored, and the shown text
            // stays as it was.
            QuotePack pack = packs[0];
            
            if(pack.getType()==1903){
                DataBuffer db1 = new DataBuffer(pack.getData());
                 INFO = db1.readString();
                 estr.setText(INFO);
            }
        }
        
    }




    @Override
    public void httpException(Exception e) {
        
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
    public void update() {
        
    }
}
