package com.tencent.im.recyclerview.entity;

import java.util.List;

/**
 * An item that can be expanded or collapsed to show its sub-items.
 */
public interface IExpandable<T> {
  /**
   * get the hierarchy of this item
   * @return
   */
  int getLevel();

  /**
   * get to expanded subItem collection
   * @return
   */
  List<T> getSubItems();

  /**
   * set expanded or collapsed status
   * @param expanded
   */
  void setExpanded(boolean expanded);

  boolean isExpanded();
}
