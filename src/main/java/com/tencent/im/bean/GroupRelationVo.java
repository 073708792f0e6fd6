/*
 * Keeps related items of four kinds in separate lists, each backed by its own inner class: service
 * numbers, short videos, user_mp entries (exposed as homepage) and anchors. Accessors only read
 * and write the list fields, so a list never set is null, and a getter returns the stored list
 * itself. The inner classes are non-static, so building one with new needs an enclosing
 * GroupRelationVo instance.
 */
package com.tencent.im.bean;

import java.util.List;

public class GroupRelationVo {


    /**
     * The accessors for these two lists keep the underscore in their names, as in
     * getService_number and getShort_video.
     */
    private List<RelationService> service_number;
    private List<RelationVideo> short_video;

    /**
     * user_mp has no accessor under its own name; getHomepage and setHomepage read and write it.
     */
    private List<RelationHomepage> user_mp;
    private List<RelationAnchor> anchor;

    public List<RelationService> getService_number() {
        return service_number;
    }

    public void setService_number(List<RelationService> service_number) {
        this.service_number = service_number;
    }



    public List<RelationAnchor> getAnchor() {
        return anchor;
    }

    public void setAnchor(List<RelationAnchor> anchor) {
        this.anchor = anchor;
    }

    public List<RelationVideo> getShort_video() {
        return short_video;
    }

    public void setShort_video(List<RelationVideo> short_video) {
        this.short_video = short_video;
    }


    public List<RelationHomepage> getHomepage() {
        return user_mp;
    }

    public void setHomepage(List<RelationHomepage> homepage) {
        this.user_mp = homepage;
    }

    /**
     * Holds name, head url, AllowEdit and service number; it is the only one of the four relation
     * classes with ServiceNumber.
     */
    public class RelationService {
        private String Name;
        private String HeadUrl;
        private int AllowEdit;
        private String ServiceNumber;

      public String getServiceNumber() {
            return ServiceNumber;
        }

        public void setServiceNumber(String serviceNumber) {
            ServiceNumber = serviceNumber;
        }
        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getHeadUrl() {
            return HeadUrl;
        }

        public void setHeadUrl(String headUrl) {
            HeadUrl = headUrl;
        }

        public int getAllowEdit() {
            return AllowEdit;
        }

        public void setAllowEdit(int allowEdit) {
            AllowEdit = allowEdit;
        }
    }


    /**
     * Same shape as RelationService, except that dzhac takes the place of ServiceNumber.
     */
    public class RelationAnchor {
        private String Name;
        private String HeadUrl;
        private int AllowEdit;
        private String dzhac;

        public String getDzhac() {
            return dzhac;
        }

        public void setDzhac(String dzhac) {
            this.dzhac = dzhac;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getHeadUrl() {
            return HeadUrl;
        }

        public void setHeadUrl(String headUrl) {
            HeadUrl = headUrl;
        }

        public int getAllowEdit() {
            return AllowEdit;
        }

        public void setAllowEdit(int allowEdit) {
            AllowEdit = allowEdit;
        }
    }

    /**
     * Has no name or head url; it carries Num, VideoId, Img and AllowEdit.
     */
    public class RelationVideo {
        private String Num;
        private int AllowEdit;
        private String VideoId;
        private String Img;

        public String getVideoId() {
            return VideoId;
        }

        public void setVideoId(String videoId) {
            VideoId = videoId;
        }


        public String getNum() {
            return Num;
        }

        public void setNum(String num) {
            Num = num;
        }

        public String getImg() {
            return Img;
        }

        public void setImg(String img) {
            Img = img;
        }

        public int getAllowEdit() {
            return AllowEdit;
        }

        public void setAllowEdit(int allowEdit) {
            AllowEdit = allowEdit;
        }
    }

    /**
     * The only one of the four relation classes without AllowEdit; it holds just name, head url
     * and dzhac.
     */
    public class RelationHomepage {
        private String Name;
        private String HeadUrl;

        private String dzhac;



        public String getDzhac() {
            return dzhac;
        }

        public void setDzhac(String dzhac) {
            this.dzhac = dzhac;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getHeadUrl() {
            return HeadUrl;
        }

        public void setHeadUrl(String headUrl) {
            HeadUrl = headUrl;
        }

    }
}
