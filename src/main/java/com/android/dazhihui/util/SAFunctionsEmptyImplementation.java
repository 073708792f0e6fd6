/*
 * Meets the SAFunctions contract with methods that do nothing, so callers can report events while
 * no statistics are recorded or sent. Every method body is empty or a bare return. The constructor
 * ignores its Context, and getDistinctId returns an empty string rather than null.
 */
package com.android.dazhihui.util;

import android.content.Context;

import java.util.List;

public class SAFunctionsEmptyImplementation extends SAFunctions {

    /**
     * The Context argument is neither stored nor used; construction only calls init, which has no
     * body.
     */
    public SAFunctionsEmptyImplementation(Context context) {
        init();
    }

    /**
     * Has no body, so creating this object has no side effects.
     */
    private void init() {
    }

    /**
     * The unique id is discarded, so nothing is tied to it for later calls.
     */
    @Override
    public void login(String uniqueId) {
        return;
    }

    /**
     * Publish events for articles, videos and video news are all dropped; the topic lists are
     * neither read nor kept.
     */
    @Override
    public void statisticsArticlePublish(String article_id, String user_id) {
        return;
    }

    @Override
    public void statisticsVideoPublish(String content_id, List<String> topics, String source, String user_id) {
        return;
    }

    @Override
    public void statisticsVideoNewsPublish(String content_id, List<String> topics, String source, String user_id) {
        return;
    }

    /**
     * The webcast events from here through the reward-success call accept their arguments and
     * return at once; an empty body and a bare return behave the same.
     */
    @Override
    public void statisticsWebcastStart(String open_id, String webcast_type, String channel, boolean is_pay, String enter_source, boolean is_fans) {

    }

    @Override
    public void statisticsWebcastEnter(String open_id, String webcast_type, String channel, String room_type, String circle_name, boolean is_follow, String entry_base) {

    }

    @Override
    public void statisticsWebcastLeave(String open_id, String webcast_type, boolean is_follow, String room_type, String circle_name, String channel) {

    }

    @Override
    public void statisticsWebcastOpen(String open_id, String webcast_type, String channel, boolean is_pay, String open_base, boolean is_fans) {

    }

    @Override
    public void statisticsWebcastReward(String open_id, String webcast_type, String room_type, String circle_name, String channel, boolean is_follow, double gift_price) {

    }

    @Override
    public void statisticsWebcastShare(String open_id, String webcast_type, String room_type, String circle_name, String channel, boolean is_follow, String share_dest) {

    }

    @Override
    public void statisticsWebcastStayTime(String open_id, String webcast_type, String room_type, String circle_name, String channel, boolean is_follow, String time) {
        return;
    }

    @Override
    public void statisticsWebcastRewardSuccess(String open_id, String webcast_type, String room_type, String circle_name, String channel, boolean is_follow, double gift_price) {
        return;
    }

    /**
     * Membership button and product clicks are dropped; the product id list is not touched.
     */
    @Override
    public void statisticsVipButtonClick(String button_name, String source_channel) {
        return;
    }

    @Override
    public void statisticsProductClick(List<String> product_id, String page_name, String source_channel) {
        return;
    }

    @Override
    public void statisticsNewsNotification(String content_id) {
        return;
    }

    /**
     * The SelfStocks calls for add, delete, top, cancel top and holding count record nothing.
     */
    @Override
    public void statisticsSelfStocksDelete(String code, String name) {
        return;
    }

    @Override
    public void statisticsSelfStocksAdd(String code, String name) {
        return;
    }

    @Override
    public void statisticsSelfStocksTop(String code, String name) {
        return;
    }

    @Override
    public void statisticsSelfStocksCancelTop(String code, String name) {
        return;
    }

    /**
     * The Number argument is never unboxed or read, so null is accepted.
     */
    @Override
    public void statisticsHoldSelfStocksNum(Number num) {
        return;
    }

    /**
     * Account events such as check-code success, phone binding, first purchase and recharge
     * figures are all discarded.
     */
    @Override
    public void statisticsCheckCodeSuccess(boolean is_first_check_code) {
        return;
    }

    @Override
    public void statisticsPhoneBundled(String phone_num) {
        return;
    }

    @Override
    public void statisticsFirstPurchaseDate(long first_purchase_date) {
        return;
    }

    @Override
    public void statisticsRechargeNum(int recharge_num) {
        return;
    }

    @Override
    public void statisticsRechargeAmount(double recharge_amount) {
        return;
    }

    @Override
    public void statisticsFriendAdd(String add_method, String UI_location) {
        return;
    }

    /**
     * Group visit, join and quit calls each ignore all ten of their arguments.
     */
    @Override
    public void statisticsGroupVisit(String group_id, String l1_tag_id, String l2_tag_id, String userId, String source, boolean is_approval, boolean is_official, String group_type, String group_name, String creator_id) {
        return;
    }

    @Override
    public void statisticsGroupJoin(String group_id, String l1_tag_id, String l2_tag_id, String userId, String source, boolean is_approval, boolean is_official, String group_type, String group_name, String creator_id) {
        return;
    }

    public void statisticsGroupMemberAdd(String UI_location, String group_id, String l1_tag_id, String l2_tag_id, String entry_method, boolean is_approval, boolean is_official, String group_type, String is_leader) {
    }

    @Override
    public void statisticsGroupQuit(String group_id, String l1_tag_id, String l2_tag_id, String userId, String source, boolean is_approval, boolean is_official, String group_type, String group_name, String creator_id) {
        return;
    }

    @Override
    public void statisticsLoginClick(String login_type, String source) {

    }

    /**
     * Location source, risk type and risk score reports are dropped.
     */
    @Override
    public void statisticsLatestLocation(String source) {
        return;
    }

    @Override
    public void statisticsRiskType(String riskType) {
        return;
    }

    @Override
    public void statisticsRiskScore(String riskScore) {
        return;
    }

    /**
     * Notification and push receive, click and change events record nothing.
     */
    @Override
    public void statisticsNotificationReceive(String message_id, String message_title) {
        return;
    }

    @Override
    public void statisticsNotificationClick(String message_id, String message_title, String source) {
        return;
    }

    @Override
    public void statisticsNotificationChange(String message_id, String status_source) {
        return;
    }

    @Override
    public void statisticsPageView(String page_name, long duration) {
        return;
    }

    @Override
    public void statisticsPushReceive(String message_id, String message_title) {
        return;
    }

    @Override
    public void statisticsPushClick(String message_id, String message_title) {
        return;
    }

    @Override
    public void statisticsLatestStocksClick(String page_name, String stock_id) {
        return;
    }

    /**
     * Response exception reports are dropped along with the index id list and the cost value.
     */
    @Override
    public void statisticsHQResponseException(String inst, List<String> indexid, long cost) {

    }

    /**
     * The coordinates are not stored, so this object keeps no location.
     */
    @Override
    public void setGPSLocation(double latitude, double longitude) {

    }

    public void statisticsVideoFavorite(String webcast_id, String webcast_title, String channel, String source, String user_id, String open_id_creator) {
        
    }

    public void statisticsVideoComment(String webcast_id, String webcast_title, String channel, String source, String user_id, String open_id_creator) {
        
    }

    public void statisticsVideoNewsFavorite(String content_id, String content_type, String source, String content_belong, String user_id, String open_id_creator) {
        
    }

    public void statisticsVideoNewsComment(String content_id, String content_type, String source, String content_belong, String user_id, String open_id_creator) {
        
    }

    @Override
    public void statisticsFunctionClick(String function_name, String page_name) {

    }

    @Override
    public void statisticsHandoutRedpacket(double amount, String viewID, String redpacketID) {

    }

    public void statisticsVideoShare(String webcast_id, String webcast_title, String channel, String source, String type, String user_id, String open_id_creator) {

    }

    public void statisticsVideoNewsShare(String content_id, String content_type, String source, String content_belong, String type, String user_id, String open_id_creator) {

    }

    /**
     * The push on/off flag is discarded.
     */
    public void statisticsPush(boolean on_off) {

    }

    @Override
    public void statisticsFollowNum(int follow_num) {

    }

    @Override
    public void statisticsChannelReport() {

    }

    @Override
    public void statisticsFMListen(String webcast_id, String webcast_title, String channel, String event_type, String attribution, int seconds) {

    }

    @Override
    public void statisticsRecommendExposure(String position, String button_name, String entry_method) {

    }

    @Override
    public void statisticsContentClick(String content_type, String content_name, String forefront_position) {

    }

    /**
     * Returns an empty string rather than null, so callers can use the result without a null
     * check.
     */
    @Override
    public String getDistinctId() {
        return "";
    }

}
