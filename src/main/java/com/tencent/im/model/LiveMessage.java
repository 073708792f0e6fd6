/*
 * Holds a text line plus a list of highlight spans; each span gives a substring, its colour as a
 * string and a URL, as in the sample above.
 */
package com.tencent.im.model;

import java.util.List;

public class LiveMessage {
    /**
     * "text": "观点107:听说又来了新客观点这次人来势凶猛",
     * "highlights": [
     * {
     * "highlightText": "观点107:",
     * "highlightTextColor": "0xFF8040",
     * "highlightUrl": "http://203.0.113.10/wap/test/im/gemui?newsid=xxx&source=pc"
     * }
     * ]
     */
    public String text;
    public List<HightLight> highlights;

    public class HightLight {
        public String highlightText;
        public String highlightTextColor;
        public String highlightUrl;
    }
}
