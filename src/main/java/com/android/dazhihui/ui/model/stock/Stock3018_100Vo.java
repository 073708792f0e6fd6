package com.android.dazhihui.ui.model.stock;

public class Stock3018_100Vo {
}
