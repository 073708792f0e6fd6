/*
 * URL template for friend search on the IM base URL; %s marks the query.
 */
package com.tencent.im.helper;

import com.android.dazhihui.network.NetworkConfig;

public class IMSearchManager {

    public static final String SEARCH_FRIEND_BASE_URL = NetworkConfig.imBaseUrl + "/search_user?query=%s";


}
