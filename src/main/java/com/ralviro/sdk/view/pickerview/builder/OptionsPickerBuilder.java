package com.ralviro.sdk.view.pickerview.builder;

public class OptionsPickerBuilder {
}
