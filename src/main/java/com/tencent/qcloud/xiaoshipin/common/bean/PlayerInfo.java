/*
 * Groups one page's VOD player, its video view, its play URL, its page index and its review state.
 */
package com.tencent.qcloud.xiaoshipin.common.bean;

import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 视频翻页列表中一页的播放器
 */
public class PlayerInfo {
    public TXVodPlayer txVodPlayer;
    public TXCloudVideoView playerView;
    public String playURL;
    /** 所在页 */
    public int pos;
    /** 审核状态 */
    public int reviewstatus;
}
