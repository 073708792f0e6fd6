/*
 * Wraps a list of RemindGift entries under the field dsjg.
 */
package com.welnonia.bean;

import java.util.List;

public class RemindGiftList {
    public List<RemindGift> dsjg;
}
