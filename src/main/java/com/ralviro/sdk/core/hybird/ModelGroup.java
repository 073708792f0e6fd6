/*
 * Holds, for one nid, the create request and the latest options request, the latter merged over
 * earlier ones by HybirdView. HybirdView keeps one per nid and reads the create request's type to
 * choose camera or web handling. Options stay null until the first options call.
 */
package com.ralviro.sdk.core.hybird;

import com.ralviro.sdk.core.entity.hybirdview.CreateNativeViewReq;
import com.ralviro.sdk.core.entity.hybirdview.SetNativeViewOptionsReq;

public class ModelGroup {
    private CreateNativeViewReq createNativeViewReq;
    private SetNativeViewOptionsReq setNativeViewOptionsReq;

    public CreateNativeViewReq getCreateNativeViewReq() {
        return createNativeViewReq;
    }

    public void setCreateNativeViewReq(CreateNativeViewReq createNativeViewReq) {
        this.createNativeViewReq = createNativeViewReq;
    }

    public SetNativeViewOptionsReq getSetNativeViewOptionsReq() {
        return setNativeViewOptionsReq;
    }

    public void setSetNativeViewOptionsReq(SetNativeViewOptionsReq setNativeViewOptionsReq) {
        this.setNativeViewOptionsReq = setNativeViewOptionsReq;
    }
}
