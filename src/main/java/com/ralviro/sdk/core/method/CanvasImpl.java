package com.ralviro.sdk.core.method;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.method.interf.ICanvas;
import com.ralviro.sdk.core.utils.FileUtils;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Saves a canvas that the page hands over as a data URL ("data") into the program's tmp folder.
 */
public class CanvasImpl implements ICanvas {

    private final IBoxCore box;

    public CanvasImpl(IBoxCore box) {
        this.box = box;
    }

    @Override
    public void canvasToTempFilePath(GlobalMethodReq req, IYTWJsPromptResult cb) {
        try {
            Object raw = req.getParams();
            // Params may arrive as a JSONObject or as JSON text; anything else, including null, is
            // treated as an empty object, so the missing-data branch answers.
            JSONObject params = raw instanceof JSONObject ? (JSONObject) raw
                    : raw instanceof String ? JSON.parseObject((String) raw) : new JSONObject();
            String data = params.getString("data");
            if (data == null) {
                box.getJSBridgeCallBack().callback(req, new Exception("canvasToTempFilePath:fail no data"), cb);
                return;
            }
            // For "data:image/png;base64,AAAA" this keeps "AAAA"; text without the marker is
            // decoded whole.
            int comma = data.indexOf("base64,");
            if (comma >= 0) {
                data = data.substring(comma + "base64,".length());
            }
            // Only "jpg" is kept; any other or absent fileType becomes png. The decoded bytes are
            // written exactly as given, not re-encoded, so the extension only names the file.
            String fileType = "jpg".equals(params.getString("fileType")) ? "jpg" : "png";
            String fileName = UUID.randomUUID().toString() + "." + fileType;
            FileUtils.writeFile(Storage.getLocalFilePath(Storage.getTmpPath(box), fileName), Base64.decode(data, Base64.DEFAULT));
            Map<String, String> result = new HashMap<>();
            result.put("tempFilePath", "wxfile://tmp/" + fileName);
            box.getJSBridgeCallBack().callback(req, result, cb);
        } catch (Exception e) {
            e.printStackTrace();
            box.getJSBridgeCallBack().callback(req, e, cb);
        }
    }
}
