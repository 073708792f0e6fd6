package com.android.dazhihui.ui.model.stock;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of selected news (精品资讯): the headline items of the banner and the list items.
 */
public class JpNewsVo {

    private List<NewsVo> headList = new ArrayList<>();
    private List<NewsVo> dataList = new ArrayList<>();

    public List<NewsVo> getHeadList() {
        return headList;
    }

    public List<NewsVo> getDataList() {
        return dataList;
    }
}
