/*
 * Request with a count that defaults to 9 and a mutable sourceType list that defaults to both
 * "album" and "camera"; a request that sets neither keeps both defaults.
 */
package com.ralviro.sdk.core.entity.image;

import com.ralviro.sdk.core.entity.BaseEntity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooseImageReq extends BaseEntity<ChooseImageReq> {

    private int count = 9;
    private List<String> sourceType = new ArrayList<>(Arrays.asList("album", "camera"));

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<String> getSourceType() {
        return sourceType;
    }

    public void setSourceType(List<String> sourceType) {
        this.sourceType = sourceType;
    }
}
