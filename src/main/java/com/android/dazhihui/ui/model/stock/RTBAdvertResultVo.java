package com.android.dazhihui.ui.model.stock;

import java.util.List;

/**
 * A real-time bidding advert answer: the creative's image address and the click trackers to
 * call when it is tapped.
 */
public class RTBAdvertResultVo {

    public String curl;
    public List<String> clktracks;
}
