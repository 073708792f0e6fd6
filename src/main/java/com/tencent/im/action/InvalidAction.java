/*
 * Placeholder action with a transparent icon and an empty label; its click does nothing.
 */
package com.tencent.im.action;

import exocr.R;

public class InvalidAction extends BaseAction {
    public InvalidAction() {
        // The icon id comes from exocr.R, while the label comes from the app's own R.
        super(R.color.transparent,com.android.dazhihui.R.string.empty);
    }

    @Override
    public void onClick() {
        // nothing
    }
}
