package com.tencent.im.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One push of an official account: the articles sent together at create_time.
 */
public class PublicAccountMsgListBean implements Serializable {
    private String create_time;
    private List<MsgContentBean> msg_content;

    public List<MsgContentBean> getMsg_content() {
        return msg_content;
    }

    /**
     * Prepares the articles for the list: each takes the push's time, the first one shows it, and
     * the articles of a push of several are drawn joined (showDiv).
     */
    public void initItem() {
        if (msg_content == null) {
            msg_content = new ArrayList<>();
            return;
        }
        for (int i = 0; i < msg_content.size(); i++) {
            MsgContentBean item = msg_content.get(i);
            if (item.create_time == null) {
                item.create_time = create_time;
            }
            item.showTime = i == 0;
            item.showDiv = msg_content.size() > 1;
        }
    }

    public static class MsgContentBean implements Serializable {
        private String title;
        private String image;
        private String url;
        private String create_time;
        private int type;
        private boolean showTime;
        private boolean showDiv;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getType() {
            return type;
        }

        public boolean isShowTime() {
            return showTime;
        }

        public boolean isShowDiv() {
            return showDiv;
        }
    }
}
