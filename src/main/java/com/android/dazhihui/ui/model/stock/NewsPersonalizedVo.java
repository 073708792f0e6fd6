package com.android.dazhihui.ui.model.stock;

public class NewsPersonalizedVo {

    public static class Stock {
    }

    public static class News {
    }

    public static class BigImgNews {
    }
}
