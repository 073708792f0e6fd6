package com.android.dazhihui.ui.model.stock;

public class MyFavoriteVo {

    public static class FavoriteItem {
    }
}
