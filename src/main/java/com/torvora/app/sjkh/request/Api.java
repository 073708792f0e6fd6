/*
 * Declares the HTTP calls for the face flow: a multipart selfie upload and a multipart face
 * comparison, each posting to the full URL given in its @Host argument, with form fields named by
 * @Param.
 */
package com.torvora.app.sjkh.request;

import com.torvora.app.sjkh.request.model.ReFaceVerify;
import com.torvora.app.sjkh.request.model.ReUploadPic;
import com.obrito.lib.core.http.ApiManager;
import com.obrito.lib.core.http.Call;
import com.obrito.lib.core.http.annotation.Host;
import com.obrito.lib.core.http.annotation.Multipart;
import com.obrito.lib.core.http.annotation.POST;
import com.obrito.lib.core.http.annotation.Param;

import java.io.File;

public interface Api {
    /**
     * Shared implementation obtained once from ApiManager and used by every caller.
     */
    Api api = ApiManager.ready().getApi(Api.class);

    /**
     * Sends the photo file as the myFiles part, alongside its type and business string.
     */
    @POST
    @Multipart
    Call<ReUploadPic> uploadPic(@Host String url,
                                @Param("picType") String picType,
                                @Param("bizStr") String bizStr,
                                @Param("myFiles") File photoFile);

    /**
     * 人脸检测
     */
    @POST
    @Multipart
    Call<ReFaceVerify> faceVerify(@Host String url,
                                   @Param("app_id") String appId,
                                   @Param("app_secret") String appSecret,
                                   @Param("imgA") String imgA,//大头照转base64字符串
                                   @Param("imgB") String imgB
    );


}
