/*
 * Contract for items that report a view-type code to an adapter.
 */
package com.tencent.im.recyclerview.entity;

public interface MultiItemEntity {
  int getItemType();
}
