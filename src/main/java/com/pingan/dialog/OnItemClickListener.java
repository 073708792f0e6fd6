package com.pingan.dialog;

/**
 * 提示框按钮点击：o 为提示框，position 为按钮序号（从 0 起）
 */
public interface OnItemClickListener {
	void onItemClick(Object o, int position);
}
