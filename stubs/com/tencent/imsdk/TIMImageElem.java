// Stands in for the Tencent IM SDK's image element: the path of a local image file; its image
// list offers it as the original and the thumbnail.
package com.tencent.imsdk;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {

    private String path;
    private final String uuid = LocalFiles.newUuid();

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ArrayList<TIMImage> getImageList() {
        ArrayList<TIMImage> list = new ArrayList<>();
        if (path != null) {
            list.add(new TIMImage(TIMImageType.Original, uuid, path));
            list.add(new TIMImage(TIMImageType.Thumb, uuid, path));
        }
        return list;
    }
}
