package com.tencent.im.model;

import java.io.Serializable;
import java.util.List;

/**
 * Search response; result is null or empty when nothing matches.
 */
public class SearchFriendVo implements Serializable {
    /**
     * error : ok
     * result : [{"name":"xxx","icon":"http://xxxxx","im_id":"xxx","gw_user":"xx"}]
     */

    public String error;
    public List<SearchFriendInfo> result;

    /**
     * Inner non-static class inside a Serializable outer; im_id and gw_user are two distinct ids,
     * the IM id and the gateway user id.
     */
    public class SearchFriendInfo implements Serializable {
        /**
         * name : xxx
         * icon : http://xxxxx
         * im_id : xxx
         * gw_user : xx
         */

        public String name;//名称
        public String icon;//头像地址
        public String im_id;//IM用户ID
        public String gw_user;//网关用户ID
    }
}
