package com.android.dazhihui.ui.model.stock.adapter;

/**
 * The icon grid of the huixin header menu; the header builds it as a MinuteTitleGridAdpter.
 */
public class PopupGridAdpater extends MinuteTitleGridAdpter {

    public PopupGridAdpater(android.content.Context context, int[] imageIds, int[] titleIds, String[] tags) {
        super(context, imageIds, titleIds, tags);
    }
}
