package com.android.dazhihui.ui.model.stock.adapter;

public class MergeAdapter {
}
