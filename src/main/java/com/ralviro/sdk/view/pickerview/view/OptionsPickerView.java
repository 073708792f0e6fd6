package com.ralviro.sdk.view.pickerview.view;

public class OptionsPickerView {
}
