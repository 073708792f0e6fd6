/*
 * Empty base class extended by ComentHideField and CommentListBodyField.
 */
package com.android.dazhihui.ui.model.stock;

public class FieldBase {
}
