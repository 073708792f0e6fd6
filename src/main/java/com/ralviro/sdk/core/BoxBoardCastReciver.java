/*
 * Broadcast layer for each box. regBoxReceiver registers a receiver filtered on the subclass's
 * getAction. The receiver parses a JSON Command from the "commandStr" extra and runs it through
 * CmdUtils against the runner. For synchronous commands it sends the serialized result, tagged
 * with the command id, through the box service manager. unRegBoxReceiver undoes the registration,
 * so call it only after regBoxReceiver.
 */
package com.ralviro.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.core.cmd.CmdUtils;
import com.ralviro.sdk.core.cmd.Command;
import com.ralviro.sdk.core.cmd.CommandResult;
import com.ralviro.sdk.core.utils.Utils;

public abstract class BoxBoardCastReciver extends BoxUIControl {

    private BroadcastReceiver revicer = null;
    @Override
    public void regBoxReceiver() {
         revicer = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogWriter.D("FFFFFFFFFFF========================"+getAction());
                String msg = intent.getStringExtra(AppConstant.DO_WHAT);

                LogWriter.D("FFFFFFFFFFF========================"+msg);

                if(!TextUtils.isEmpty(msg)){
                    switch (msg){

                    }
                }

                String cmd = intent.getStringExtra("commandStr");

                if(!TextUtils.isEmpty(cmd)){
                    Command c = Utils.getGson().fromJson(cmd,Command.class);
                    // Synchronous results carry the command id so the caller can match replies;
                    // the async path discards the return value.
                    if(!c.isASync()) {
                        CommandResult result = CmdUtils.runReflectionCode(c,getCMRunner().getMTC_CRunner());
                        result.setId(c.getId());
                        String t = getGson().toJson(result);
                        getBoxServiceManager().callBack(t);
                    }else{
                        CmdUtils.runReflectionCode(c,getCMRunner().getMTC_CRunner());
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(getAction());
        // From API 33 on, dynamic receivers must declare their export state; older versions
        // instead limit senders to holders of a package-named permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(revicer, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(revicer, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public void unRegBoxReceiver() {
        // Skips the call when nothing was registered, since unregistering an unknown receiver
        // throws.
        if(revicer!= null){
            unregisterReceiver(revicer);
        }
    }


}
