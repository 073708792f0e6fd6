/*
 * Extends the contact item kinds with SIMPLE_LABEL, numbered 0.
 */
package com.tencent.im.ait.selector.model;

import com.tencent.im.ait.AitContactType;

public interface ItemType extends AitContactType {
    int SIMPLE_LABEL = 0;

}
