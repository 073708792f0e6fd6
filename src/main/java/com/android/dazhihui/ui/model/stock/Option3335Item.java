package com.android.dazhihui.ui.model.stock;

public class Option3335Item {
}
