/*
 * Requests one page of posts for a stock, decodes the raw reply as UTF-8 JSON with Gson, and turns
 * each returned doc into a HotGroupResultVo that the list can show. A caller first sends the
 * request with getHuiYouShuoListDataRequest and a listener, then passes the response to
 * parseHuiYouShuoListData. That method fills Data.localData through convertHotGroupList, which
 * calls convertShareData, getDisplayName and getSimpleDetailUrl for each item. addAdvert can then
 * put advert placeholders from getAdvert into the converted list at fixed positions.
 */
package com.android.dazhihui.ui.huixinhome.inter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.model.stock.HuiYouShuoListVo;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.util.Functions;
import com.welnonia.bean.QueryResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.im.activity.personalhome.FriendBean;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

interface IHuiYouShuoListPresenter extends IHuiYouShuoCheckPresenter {

    /**
     * 网络是否返回请求到的列表
     */

    interface HuiYouShuoListView extends HuiYouShuoCheckView {
        void onHuiYouShuoResult(boolean success, @Nullable HuiYouShuoListVo.Data vo);
    }

    void requestHuiYouShuoFirstPage();

    void requestHuiYouShuoNextPage();

    void checkHuiYouShuoDataChange();
     String URL_HYS_SERVER = NetworkConfig.HUIXIN_SERVER;
     String URL_HYS_LIST = "/huixin/hys-list?";

    /**
     * Sends the request at once through NetworkManager and also returns it. When the user is
     * logged in, the token carries its own trailing '&' so that the deviceId parameter, which is
     * always added, joins correctly. For page 2 of stock S the query ends in '&stock=S&page=2'.
     */
    default HttpRequest2 getHuiYouShuoListDataRequest (@NonNull String stock, int page, ResponseListener2 listener){


        String url = URL_HYS_SERVER + URL_HYS_LIST;
        HttpRequest2 httpRequest = new HttpRequest2();
        StringBuilder sb = new StringBuilder(url);
        if (UserManager.getInstance().isLogin()){
            sb.append("token=" + UserManager.getInstance().getToken()+"&");
        }
        sb.append("deviceId=" + AppSettings2.getInstance().getDeviceId());
        sb.append("&marked=" + AppSettings2.getInstance().getMarked());
        sb.append("&version=" + AppSettings2.getInstance().getVersion());
        sb.append("&platform=" + AppSettings2.getInstance().getPlatform());
        sb.append("&stock=" + stock);
        sb.append("&page=" + page);
        httpRequest.setUrl(sb+"");
        httpRequest.setListener(listener);
        
        NetworkManager.getInstance().send(httpRequest);
        return httpRequest;
    }

    //将DZH原始数据转换成实体类
    @Nullable
    default HuiYouShuoListVo parseHuiYouShuoListData(@Nullable Response2 response){

        // Returns null when the response is not a RawResponse, has no data, decodes to empty text
        // or fails Gson parsing. Encoding and syntax errors are printed and swallowed, not thrown.
        HuiYouShuoListVo vo = null;
        String result = null;
        if(response instanceof RawResponse){
            byte[] data = ((RawResponse) response).getData();
            if(data != null){
                try {
                    result = new String(data,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if(!TextUtils.isEmpty(result)){
                Gson gson = new Gson();//必须new一个Gson对象,将字符串转换成对象
                try {
                    vo = gson.fromJson(result, HuiYouShuoListVo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }

        // localData is filled only when every level down to Docs is present, so a non-null vo can
        // still carry a null localData.
        if(vo != null && vo.Data != null && vo.Data.Docs != null) {
            vo.Data.localData = convertHotGroupList(vo.Data.Docs);
        }
        return vo;
    }


    /**
     * Builds one HotGroupResultVo per doc, in input order. Every result gets a non-null Extra,
     * whose fields stay at their defaults when the doc has no Extra. The display category is the
     * same fixed text for all items from this list.
     */
    default List<HotGroupResultVo> convertHotGroupList(@NonNull List<HuiYouShuoListVo.Docs> list) {
        List<HotGroupResultVo> results = new ArrayList<>();

        for(HuiYouShuoListVo.Docs docs: list){
            HotGroupResultVo result = new HotGroupResultVo();
            QueryResult.ExtraData extraData = new QueryResult.ExtraData();

            result.Id = docs.Id;
            result.Author = docs.Author;
            result.Title = docs.Title;
            result.Summary = docs.Summary;
            result.DisplayCategory = "慧友圈";
            result.Pubdate = docs.Pubdate;
            result.IsPaid = docs.IsPaid;
            result.RelatedStocks = docs.RelatedStocks;
            result.Images = docs.Images;
            result.uNum = docs.uNum;
            // This runs after the plain field copy, so the attachment list built for layout 17
            // replaces the Images copy.
            convertShareData(docs,result,extraData);
            if(docs.Extra != null){
                extraData.logo = docs.Extra.logo;
                // icon reuses the logo value, and cover is set here from imgUrl but is overwritten
                // by Extra.cover below. Together these also replace any cover or listImageUrl that
                // convertShareData set for layouts 18, 26 and 27.
                extraData.icon = docs.Extra.logo;
                extraData.cover = docs.Extra.imgUrl;
                // Prefers the IM profile's display name for the author and falls back to the raw
                // account. nickname then falls back to that name when the server sends none.
                extraData.name = getDisplayName(docs.Author);
                extraData.nickname =TextUtils.isEmpty(docs.Extra.nickname) ? extraData.name : docs.Extra.nickname;
                extraData.paytype = docs.Extra.paytype;
                extraData.charge = docs.Extra.charge;
                extraData.liked = docs.Extra.liked;
                // countInfo is always created when Extra exists, so its comment and follow counts
                // keep their defaults when the server omits countInfo.
                extraData.countInfo = new FriendBean.CountInfo();
                if(docs.Extra.countInfo != null){
                    extraData.countInfo.comment = docs.Extra.countInfo.comment;//评论数
                    extraData.countInfo.follow = docs.Extra.countInfo.follow;//关注数
                }
                extraData.vid = docs.Extra.vid;
                extraData.imgUrl = docs.Extra.imgUrl;
                extraData.url = docs.Extra.url;
                extraData.comment = docs.Extra.comment;
                extraData.love = docs.Extra.love;
                extraData.loveStatus = docs.Extra.loveStatus;
                extraData.type = docs.Extra.type;
                extraData.following = docs.Extra.following;
                extraData.stock_name = docs.Extra.stock_name;
                extraData.duration = docs.Extra.duration;
                extraData.listImageUrl = docs.Extra.listImageUrl;
                extraData.cover=docs.Extra.cover;
            }

            result.Extra = extraData;
            result.Url = getSimpleDetailUrl(docs);
            result.Layout = docs.Layout;

            results.add(result);
        }

        return results;
    }

    /**
     * Sets the item's type string from share and Layout. A shared post is always type 0. Otherwise
     * layout 16 gives 0, and 17 gives 1 with Images rebuilt from attachmentList. Layout 18 gives
     * 2, with the first attachment as the video URL and a thumbnail derived from it. Layouts 26
     * and 27 give 3, with the first attachment as the list image. Any other layout only logs and
     * leaves the type unchanged.
     */
    default void convertShareData(HuiYouShuoListVo.Docs docs, HotGroupResultVo result,QueryResult.ExtraData extraData) {
        if(docs.share == 1){
            result.setType("0");
        }else{
            switch (docs.Layout) {
                case 16://文字资讯
                    result.setType("0");
                    break;
                case 17://文字图片混合
                    result.setType("1");
                    // An empty or null attachmentList yields an empty, non-null Images list
                    // instead of keeping the copied doc images.
                    ArrayList<String> imageList = new ArrayList<String>();
                    if(docs.attachmentList != null && docs.attachmentList.size() > 0){
                        for(String imgUrl: docs.attachmentList){
                            imageList.add(imgUrl);
                        }
                    }
                    result.Images = imageList;
                    break;
                case 18://短视频
                    result.setType("2");
                    String videoUrl = null;
                    if(docs.attachmentList != null && docs.attachmentList.size() > 0){
                        videoUrl = docs.attachmentList.get(0);
                    }
                    extraData.cover = getVideoThumb(videoUrl);
                    extraData.listImageUrl = videoUrl;
                    break;
                default:
                    switch (docs.Layout) {
                        case 26:
                        case 27:
                            result.setType("3");
                            extraData.listImageUrl =
                                    (docs.attachmentList != null && docs.attachmentList.size() > 0) ? docs.attachmentList.get(0) : null;
                            break;
                        default:
                            Functions.Log("Fragment", "unimplement case");
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Swaps the video extension for a thumbnail suffix, e.g. 'v/a.mp4' becomes 'v/a.jpg@!thumb'. A
     * URL with neither extension comes back unchanged, and null passes through.
     */
    default @Nullable String getVideoThumb(@Nullable String videoUrl) {
        if(videoUrl != null) {
            return videoUrl.replace(".mp4", ".jpg@!thumb").replace(".mov", ".jpg@!thumb");
        }
        return videoUrl;
    }

    /**
     * Returns the account itself when UserInfo has no profile for it; otherwise it returns the
     * profile's display name.
     */
    default @NonNull String getDisplayName(@Nullable String account) {

        String name = account;
        TIMUserProfile profile = UserInfo.getInstance().getProfile(account);
        if(profile != null){
            name = UserInfo.getInstance().getDisPlayName(profile);
        }


        return name;
    }

    default String getSimpleDetailUrl(HuiYouShuoListVo.Docs docs) {

        // For Id 'x-123' and author A, this appends '&un=A&postId=123' to the configured base URL.
        String url = LeftMenuConfigManager.getInstace().getSimpleDetailUrl()+"&un="+docs.Author+"&postId="+ IZanPresenter.getPostId(docs.Id);
        return url;
    }

    /**
     * 广告插入规则
     * 第2 3 条  258 261
     * 第10 11 条 259 262
     */
    default void addAdvert(@NonNull List<HotGroupResultVo> data) {

        // Because each insert shifts later rows down, the check on index 3 looks at the list after
        // the first insert, and 261 goes in right after 258.
        if(data.size() > 3) {
            // Each slot gets an advert only if the row already there is not one. Calling addAdvert
            // again on the same unchanged list therefore adds nothing.
            if(!data.get(2).isAdvert()){
                data.add(2, getAdvert(258));
            }
            if(!data.get(3).isAdvert()){
                data.add(3, getAdvert(261));
            }
        }

        // This size check runs after the first pair may have added two rows. A list of 9 items
        // grows to 11 and then also gets the second pair at 10 and 11.
        if(data.size() > 10) {
            if(!data.get(10).isAdvert()){
                data.add(10, getAdvert(259));
            }
            if(!data.get(11).isAdvert()){
                data.add(11, getAdvert(262));
            }
        }
    }

    default HotGroupResultVo getAdvert(int advertCode){
        HotGroupResultVo advert = new HotGroupResultVo();
        advert.setAdvert(true);
        advert.setAdvertCode(advertCode);
        return advert;
    }



}
