/*
 * Describes gifts whose animation packages are downloaded; GiftItem carries each gift's fields
 * from the list plus local zip, file and image paths.
 */
package com.tencent.avsdk.Model;

/**
 * 礼物列表（礼物动画资源下载用）
 */
public class GiftVo {

    /**
     * 一个礼物：id、名称、价格、动画包下载地址与本地路径
     */
    public static class GiftItem {
        public int id;
        public String pName;
        /** 动画包下载目录地址，包地址为 dUrl + id + "/" + id + ".zip" */
        public String dUrl;
        public int countid;
        public String pUrl;
        public String pDoc;
        public String pCoin;
        public String isLink;
        public int type;
        public String maxCoin;
        public String minCoin;
        public String zipPath;
        public String filePath;
        public String imgPath;

        /**
         * Setter names follow the field names, such as setpName for pName; since the fields are
         * public, setters and direct writes have the same effect.
         */
        public void setId(int id) {
            this.id = id;
        }

        public void setpName(String pName) {
            this.pName = pName;
        }

        public void setdUrl(String dUrl) {
            this.dUrl = dUrl;
        }

        public void setCountid(int countid) {
            this.countid = countid;
        }

        public void setpUrl(String pUrl) {
            this.pUrl = pUrl;
        }

        public void setpDoc(String pDoc) {
            this.pDoc = pDoc;
        }

        public void setpCoin(String pCoin) {
            this.pCoin = pCoin;
        }

        public void setIsLink(String isLink) {
            this.isLink = isLink;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setMaxCoin(String maxCoin) {
            this.maxCoin = maxCoin;
        }

        public void setMinCoin(String minCoin) {
            this.minCoin = minCoin;
        }

        /**
         * zipPath alone has a getter; the other fields are read straight from the public fields.
         */
        public String getZipPath() {
            return zipPath;
        }

        public void setZipPath(String zipPath) {
            this.zipPath = zipPath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }
    }
}
