/*
 * Contract for supplying contact items that match a text query.
 */
package com.tencent.im.query;

import com.tencent.im.model.AbsContactItem;

import java.util.List;

public interface IContactDataProvider {

    /**
     * Returns contact items for the given query.
     */
    List<AbsContactItem> provide(TextQuery query);
}
