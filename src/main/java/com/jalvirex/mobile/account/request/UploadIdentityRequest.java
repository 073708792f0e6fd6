/*
 * Uploads one local file as a multipart request when the scheduler calls handler. The target url
 * and the file path come from the caller's parameter map. The entries left in that map are sent as
 * form fields beside the file, under the field name file_data. The response goes to the listener
 * given at construction.
 */
package com.jalvirex.mobile.account.request;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.HttpService;

import java.io.File;
import java.util.HashMap;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

public class UploadIdentityRequest implements CallBack.SchedulerCallBack {

    private HashMap<String, String> mParameter;
    private ResponseListener<JSONObject> listener;

    public UploadIdentityRequest(HashMap<String, String> parameter,
                                 ResponseListener<JSONObject> listener) {
        mParameter = parameter;
        this.listener = listener;
    }

    @Override
    public void handler(MessageAction msg) {
        String url = mParameter.get("url");
        // The map is changed in place. The url key is dropped so it is not posted as a form field,
        // and after this runs it is gone from the caller's map.
        mParameter.remove("url");

        HashMap<String, FileBody> files = new HashMap<String, FileBody>();
        FileBody fileBody = new FileBody(new File(mParameter.get("filePath")));
        files.put("file_data", fileBody);
        HttpService.getInstance().multiPartRequest(url, files, mParameter,
                1000 * 15, 1, listener);
    }

}
