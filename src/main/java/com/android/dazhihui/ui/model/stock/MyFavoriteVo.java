package com.android.dazhihui.ui.model.stock;

/**
 * The user's collected videos: the same reply as MyFavoriteData, whose items are the videos.
 */
public class MyFavoriteVo extends MyFavoriteData {

    public static class FavoriteItem extends MyFavoriteData.Data {
    }
}
