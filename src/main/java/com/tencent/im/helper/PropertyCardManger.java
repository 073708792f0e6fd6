/*
 * Sends signed JSON POST requests for prop-card operations (listing, querying, presenting and
 * using cards) and hands each parsed result back to the caller's callback. It also fetches, caches
 * and serves a table of card configurations. Each request builder stores its callback in
 * callbackMap under the request object, then signs the body with a random qid, a GMT date and
 * CARD_KEY, and sets the singleton as the listener. handleResponse, netException and handleTimeout
 * look up the callback by request, pick a Gson parser by host, and then drop the map entry. The
 * config request is tracked apart in configRequest. Its JSON becomes CardConfig entries in
 * cardArray keyed by id, and the response is saved to the inner cache, which the constructor reads
 * back at startup.
 */
package com.tencent.im.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.tencent.im.bean.PropInfo;
import com.tencent.im.model.PropertyCard;
import com.tencent.qcloud.timchat.model.GroupInfo;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance acts as the network listener for every request it builds, so all
 * responses arrive at the three overridden methods below.
 */
public class PropertyCardManger implements ResponseListener2 {

    /**
     * Log tag used by the response, exception and timeout handlers.
     */
    public static final String tag = "PropertyCard";
    /**
     * Cache key under which refreshConfig stores the config response and the constructor reads it
     * back.
     */
    public static final String CONFIG_NAME = "cardconfig";
    public static final String KEY_DEF = "--";
    /**
     * Mutable static signing key that starts as KEY_DEF. getSignature reads it on each call, so a
     * new value only affects requests built afterwards.
     */
    public static String CARD_KEY = KEY_DEF;

    /**
     * Pending callbacks keyed by the request object. A request builder adds an entry before
     * sending, and the listener methods remove it once they have reported a result.
     */
    private Map<HttpRequest2, PropertyCardManger.Callback> callbackMap = new HashMap<>();
    /**
     * Holds only the most recent config request. handleResponse compares by reference, so a reply
     * to an earlier, replaced config request finds no callback and is dropped.
     */
    private HttpRequest2 configRequest;
    /**
     * Card configs by id. refreshConfig only puts entries, so ids missing from a newer config keep
     * their older entries.
     */
    private SparseArray<CardConfig> cardArray = new SparseArray<CardConfig>();

    /**
     * Created eagerly when the class loads, so the constructor's cache read needs the application
     * instance to exist by then.
     */
    private static final PropertyCardManger instance = new PropertyCardManger();

    private PropertyCardManger() {
        // Restores the last saved config so getCardConfig can answer before any
        // refreshPropCardConfig reply arrives. With no cache entry, refreshConfig receives null
        // and does nothing.
        CardResp resp = DzhApplication.getAppInstance().getInnerCacheMgr().getCache(CONFIG_NAME,
                new TypeToken<CardResp>() {
                });
        refreshConfig(resp);
    }

    public static PropertyCardManger getInstance() {
        return instance;
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Only HttpRequest2 paired with RawResponse is handled; any other request or response type
        // is silently ignored.
        if(request instanceof HttpRequest2 && response instanceof RawResponse) {
            HttpRequest2 mRequest = (HttpRequest2) request;
            RawResponse mResponse = (RawResponse)response;
            byte[] buf = mResponse.getData();
            String str = null;
            if(buf!=null) {
                // Decodes with the platform default charset. A null body leaves str null, which
                // each parser then reports as an EXCEPTION failure.
                str = new String(buf);
            }
            String host = mRequest.getHost2();
            // The config request has no entry in callbackMap, so it is recognised by identity and
            // decoded here rather than routed by host.
            if (request == configRequest) {
                decodeCardConfig(str);
            } else {
                Callback callback = callbackMap.get(request);
                if (callback == null || host == null) {
                    return;
                }
                // Routes by the request's host string, which was set from HttpUrl when the request
                // was built. PRESENT and CARD_USE share one parser because both replies have the
                // UseResp shape.
                if (HttpUrl.LIST.equals(host)) {
                    parsePropCardList(str, callback);
                } else if (HttpUrl.QUERY.equals(host)) {
                    parsePropCard(str, callback);
                } else if (HttpUrl.PRESENT.equals(host)) {
                    parseUseResult(str, callback);
                } else if (HttpUrl.CARD_USE.equals(host)) {
                    parseUseResult(str, callback);
                }
                // Removed only after the parser has run, so each callback is invoked once and is
                // never reused for a later reply.
                callbackMap.remove(request);
            }
            Functions.Log(tag, "handleResponse:" + host);
        }
    }

    @Override
    public void netException(Request2 request, Exception error) {
        if(request instanceof HttpRequest2) {
            HttpRequest2 mRequest = (HttpRequest2) request;
            String host = mRequest.getHost2();
            Callback callback  = callbackMap.get(request);
            if(callback!=null){
                callback.onFailed(Callback.EXCEPTION,error.getMessage(),error);
            }
            Functions.Log(tag,"netException:"+host);
            callbackMap.remove(request);
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        if(request instanceof HttpRequest2) {
            HttpRequest2 mRequest = (HttpRequest2) request;
            String host = mRequest.getHost2();
            Callback callback = callbackMap.get(request);
            if (callback != null) {
                callback.onFailed(Callback.TIMEOUT, "", null);
            }
            Functions.Log(tag, "netException:" + host);
            callbackMap.remove(request);
        }
    }

    /**
     * 获取当前时间
     *
     * @return String：当前时间
     */
    public String getTime() {
        // Locale.US keeps day and month names in English whatever the device locale. The pattern
        // is day name, day, month name, year, 24-hour time and a literal GMT.
        SimpleDateFormat data_format = new SimpleDateFormat(
                "EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        // Without setting the GMT zone the text would show local time while still claiming GMT.
        data_format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        return data_format.format((cd.getTime()));
    }

    /**
     * Combines an MD5 of the exact body string with CARD_KEY, the qid and the time through
     * CheckSumBuilder. It returns null if an UnsupportedEncodingException occurs. Callers must
     * pass the same body, time and qid that go into the request.
     */
    public String getSignature(String body, String time, String qid) {
        String mdStr = CheckSumBuilder.getMD5(body);
        String signatrue = null;
        try {
            signatrue = CheckSumBuilder.getSignature(CARD_KEY, mdStr, qid, time);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return signatrue;
    }

    /**
     * Takes the account name from the current UserManager session; otherwise it builds the same
     * request as the overload below.
     */
    public void getPropCardList(Callback<List<PropertyCard>> callback) {
        HttpRequest2 request = new HttpRequest2();
        request.setHost(HttpUrl.LIST);
        callbackMap.put(request, callback);
        request.setMethodPost();
        // A random qid per request, sent in the body and folded into the signature.
        String qid = CheckSumBuilder.generateRandom();
        request.setContentType("application/json");
        request.addHeader("token", TokenManager.getInstance().getToken());

        JSONObject bodyJSON = new JSONObject();

        try {
            bodyJSON.put("qid", qid);
            String userName = UserManager.getInstance().getUserName();
            // The "ac" field is left out when the user name is null or empty.
            if(!TextUtils.isEmpty(userName)) {
                bodyJSON.put("ac", userName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is fixed here. The signature and the sent bytes both come from this string, so
        // editing bodyJSON after this point would make them disagree.
        String body = bodyJSON.toString();
        String curTime = getTime();
        request.addHeader("Date", curTime);
        request.addHeader("Signature", getSignature(body, curTime, qid));
        request.addHeader("Version", AppSettings2.getInstance().getVersionName());
        request.setBody(body.getBytes());
        request.setListener(this);
        NetworkManager.getInstance().send(request);
    }

    /**
     * Same as the overload above, but the account name comes from the caller; a null or empty name
     * omits "ac".
     */
    public void getPropCardList(String userName, Callback<List<PropertyCard>> callback) {
        HttpRequest2 request = new HttpRequest2();
        request.setHost(HttpUrl.LIST);
        callbackMap.put(request, callback);
        request.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        request.setContentType("application/json");
        request.addHeader("token", TokenManager.getInstance().getToken());

        JSONObject bodyJSON = new JSONObject();

        try {
            bodyJSON.put("qid", qid);
            if(!TextUtils.isEmpty(userName)) {
                bodyJSON.put("ac", userName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = bodyJSON.toString();
        String curTime = getTime();
        request.addHeader("Date", curTime);
        request.addHeader("Signature", getSignature(body, curTime, qid));
        request.addHeader("Version", AppSettings2.getInstance().getVersionName());
        request.setBody(body.getBytes());
        request.setListener(this);
        NetworkManager.getInstance().send(request);
    }

    /**
     * A success code hands resp.data to the caller, which is null if the reply has no data field.
     * Any other code passes the server code, msg and the raw reply as extra. A null reply makes
     * Gson return null, and the resulting exception is reported as Callback.EXCEPTION.
     */
    private void parsePropCardList(String response, Callback<List<PropertyCard>> callback) {
        try {
            Gson json = new Gson();
            ListResp resp = json.fromJson(response, ListResp.class);
            if (Callback.SUCCEED.equals(resp.code)) {
                callback.onSucceed(resp.data);
            } else {
                callback.onFailed(resp.code, resp.msg, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(Callback.EXCEPTION, "exception", e);
        }
    }

    /**
     * Queries one card by propId. A null status is sent as PropCardUtil.Status.Normal.
     */
    public void queryCardInfo(@NonNull String propId,@Nullable PropCardUtil.Status status, Callback<PropertyCard> callback) {
        HttpRequest2 request = new HttpRequest2();
        request.setHost(HttpUrl.QUERY);
        callbackMap.put(request, callback);
        request.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        request.setContentType("application/json");
        request.addHeader("token", TokenManager.getInstance().getToken());

        JSONObject bodyJSON = new JSONObject();

        try {
            bodyJSON.put("qid", qid);
            bodyJSON.put("propid", propId);
            if (status == null) {
                status = PropCardUtil.Status.Normal;
            }
            bodyJSON.put("status", status.value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = bodyJSON.toString();
        String curTime = getTime();
        request.addHeader("Date", curTime);
        request.addHeader("Signature", getSignature(body, curTime, qid));
        request.addHeader("Version", AppSettings2.getInstance().getVersionName());
        request.setBody(body.getBytes());
        request.setListener(this);
        NetworkManager.getInstance().send(request);
    }

    /**
     * Reuses the list reply shape and returns only its first card. An empty or missing list throws
     * inside the try and is reported as Callback.EXCEPTION.
     */
    private void parsePropCard(String response, Callback<PropertyCard> callback) {
        try {
            Gson json = new Gson();
            ListResp resp = json.fromJson(response, ListResp.class);
            if (Callback.SUCCEED.equals(resp.code)) {
                callback.onSucceed(resp.data.get(0));
            } else {
                callback.onFailed(resp.code, resp.msg, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(Callback.EXCEPTION, "exception", e);
        }
    }

    /**
     * Single-card form: propInfo is null, so the body carries propId and prodId.
     */
    public void presentPropCard(int productId, String propertyId, String targetAccount, Callback<UseResp> callback) {
        presentPropCard(null, productId, propertyId, targetAccount, callback);
    }

    /**
     * Batch form: the 0 and null passed here are unused because the propInfo branch builds
     * propList instead.
     */
    public void presentPropCard(PropInfo propInfo, String targetAccount, Callback<UseResp> callback) {
        presentPropCard(propInfo, 0, null, targetAccount, callback);
    }

    public void presentPropCard(PropInfo propInfo, int productId, String propertyId, String targetAccount, Callback<UseResp> callback) {
        HttpRequest2 request = new HttpRequest2();
        request.setHost(HttpUrl.PRESENT);
        callbackMap.put(request, callback);
        request.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        request.setContentType("application/json");
        request.addHeader("token", TokenManager.getInstance().getToken());

        JSONObject bodyJSON = new JSONObject();

        try {
            bodyJSON.put("qid", qid);
            // A non-null propInfo wins: its selected cards become a propList array of propId and
            // prodId objects, and productId and propertyId are ignored.
            if (propInfo != null) {
                List<PropertyCard> list = propInfo.getSelectList();
                JSONArray array = new JSONArray();
                // A null selection list still sends an empty propList array.
                if (list != null) {
                    for (PropertyCard item : list) {
                        JSONObject cardItem = new JSONObject();
                        cardItem.put("propId", item.getPropid());
                        cardItem.put("prodId", item.getProdid());
                        array.put(cardItem);
                    }
                }
                bodyJSON.put("propList", array);
            } else {
                // Android's JSONObject.put with a null value removes the key, so a null propertyId
                // is left out of the body.
                bodyJSON.put("propId", propertyId);
                bodyJSON.put("prodId", productId);
            }
            // targetAct is sent on every call; a null targetAccount leaves it out under the same
            // put rule.
            bodyJSON.put("targetAct", targetAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = bodyJSON.toString();
        String curTime = getTime();
        request.addHeader("Date", curTime);
        request.addHeader("Signature", getSignature(body, curTime, qid));
        request.addHeader("Version", AppSettings2.getInstance().getVersionName());
        request.setBody(body.getBytes());
        request.setListener(this);
        NetworkManager.getInstance().send(request);
    }

    /**
     * Uses only code and msg from the reply and reports true on the success code.
     */
    private void parseBooleanResult(String response, Callback<Boolean> callback) {
        try {
            Gson json = new Gson();
            RespBase resp = json.fromJson(response, RespBase.class);
            if (Callback.SUCCEED.equals(resp.code)) {
                callback.onSucceed(true);
            } else {
                callback.onFailed(resp.code, resp.msg, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(Callback.EXCEPTION, "exception", e);
        }
    }

    /**
     * Passes the whole UseResp to the caller, so code, msg and data are all available on success.
     */
    private void parseUseResult(String response, Callback<UseResp> callback) {
        try {
            Gson json = new Gson();
            UseResp resp = json.fromJson(response, UseResp.class);
            if (Callback.SUCCEED.equals(resp.code)) {
                callback.onSucceed(resp);
            } else {
                callback.onFailed(resp.code, resp.msg, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(Callback.EXCEPTION, "exception", e);
        }
    }

    /**
     * Uses one card by ids only, with no scene, group or target account fields.
     */
    public void useOwnCard(int productId, String propertyId, Callback<UseResp> callback) {
        useCard(productId, propertyId, null, null, null, callback);
    }

    public void useOwnCard(PropInfo propInfo, PropCardUtil.Scence scence, String targetAccount, Callback<UseResp> callback) {
        useCard(propInfo, scence, targetAccount, null, callback);
    }

    public void useCard(int productId, @NonNull String propertyId, @Nullable PropCardUtil.Scence scence, @Nullable String groupId, @Nullable String targetAccount, Callback<UseResp> callback) {
        useCard(null, productId, propertyId, scence, groupId, targetAccount, callback);
    }

    public void useCard(PropInfo propInfo, @Nullable PropCardUtil.Scence scence, @Nullable String groupId, @Nullable String targetAccount, Callback<UseResp> callback) {
        useCard(propInfo, 0, null, scence, groupId, targetAccount, callback);
    }

    /**
     * Builds the body the same way presentPropCard does: propInfo yields propList, otherwise
     * propId and prodId are sent. Each optional argument adds its field only when it is non-null.
     */
    public void useCard(PropInfo propInfo, int productId, @NonNull String propertyId, @Nullable PropCardUtil.Scence scence, @Nullable String groupId, @Nullable String targetAccount, Callback<UseResp> callback) {
        HttpRequest2 request = new HttpRequest2();
        request.setHost(HttpUrl.CARD_USE);
        callbackMap.put(request, callback);
        request.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        request.setContentType("application/json");
        request.addHeader("token", TokenManager.getInstance().getToken());

        JSONObject bodyJSON = new JSONObject();

        try {
            bodyJSON.put("qid", qid);
            if (propInfo != null) {
                List<PropertyCard> list = propInfo.getSelectList();
                JSONArray array = new JSONArray();
                if (list != null) {
                    for (PropertyCard item : list) {
                        JSONObject cardItem = new JSONObject();
                        cardItem.put("propId", item.getPropid());
                        cardItem.put("prodId", item.getProdid());
                        array.put(cardItem);
                    }
                }
                bodyJSON.put("propList", array);
            } else {
                bodyJSON.put("propId", propertyId);
                bodyJSON.put("prodId", productId);
            }
            // Sends the scene's scence value as sceneId.
            if (scence != null) {
                bodyJSON.put("sceneId", scence.scence);
            }
            if (groupId != null) {
                bodyJSON.put("groupId", groupId);
                // The group name comes from local GroupInfo and is sent only when a name is known
                // for that group id.
                String groupName = GroupInfo.getInstance().getGroupName(groupId);
                if(groupName!=null) {
                    bodyJSON.put("groupName", groupName);
                }
            }
            if (targetAccount != null) {
                bodyJSON.put("targetAct", targetAccount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = bodyJSON.toString();
        String curTime = getTime();
        request.addHeader("Date", curTime);
        request.addHeader("Signature", getSignature(body, curTime, qid));
        request.addHeader("Version", AppSettings2.getInstance().getVersionName());
        request.setBody(body.getBytes());
        request.setListener(this);
        NetworkManager.getInstance().send(request);
    }

    /**
     * Replaces configRequest and sends a plain request with no body or signature. The reply goes
     * through decodeCardConfig and not through any Callback.
     */
    public void refreshPropCardConfig() {
        configRequest = new HttpRequest2();
        configRequest.setHost(NetworkConfig.SERVER_ROOT + "/wap/data/mobileconfig/im/items.json");
        configRequest.setListener(this);
        NetworkManager.getInstance().send(configRequest);
    }

    private void decodeCardConfig(String response) {
        // Empty or null replies are ignored, so the cached config stays in effect. Gson parse
        // errors are not caught here.
        if (!TextUtils.isEmpty(response)) {
            Gson gson = new Gson();
            CardResp resp = gson.fromJson(response, CardResp.class);
            refreshConfig(resp);
        }
    }

    /**
     * A response with no data list is neither cached nor applied. Otherwise it is saved whole to
     * the cache before its entries are merged into cardArray.
     */
    private void refreshConfig(CardResp resp) {
        if (resp != null && resp.data != null) {
            DzhApplication.getAppInstance().getInnerCacheMgr().putCache(CONFIG_NAME, resp);
            for (CardConfig card : resp.data) {
                // Entries with the same id overwrite earlier ones, so the last duplicate in the
                // list wins.
                cardArray.put(card.id, card);
            }
        }
    }

    /**
     * Returns null for an id that no loaded config contains.
     */
    public CardConfig getCardConfig(int key) {
        return cardArray.get(key);
    }

    private List<PropertyCard> genratePropCardList() {
        List<PropertyCard> list = new ArrayList<>();
        PropertyCard card = new PropertyCard();
        card.prodid = 5005;
        card.propid = String.valueOf(System.currentTimeMillis()) + card.hashCode();
        list.add(card);
        PropertyCard card1 = new PropertyCard();
        card1.prodid = 5005;
        card1.propid = String.valueOf(System.currentTimeMillis()) + card1.hashCode();
        list.add(card1);
        PropertyCard card2 = new PropertyCard();
        card2.prodid = 5005;
        card2.propid = String.valueOf(System.currentTimeMillis()) + card2.hashCode();
        list.add(card2);
        return list;
    }

    /**
     * Server results use string codes such as SUCCEED. TIMEOUT and EXCEPTION are local codes for
     * failures without a server reply. On failure, extra is the raw reply for server errors, the
     * exception for EXCEPTION, and null for TIMEOUT.
     */
    public interface Callback<T> {
        String SUCCEED = "000000";//成功
        String TOKEN_FAILED = "100001";
        String MISSING_PARAMS = "100003";
        String CHECK_SIGN_FAILED = "100005";
        String TIMEOUT = "-1";
        String EXCEPTION = "-2";

        void onSucceed(T result);

        void onFailed(String code, String msg, Object extra);
    }

    /**
     * Full endpoint URLs, built from NetworkConfig.baseUrl when this interface is first used. They
     * serve both as request hosts and as routing keys in handleResponse.
     */
    private interface HttpUrl {
        String LIST = NetworkConfig.baseUrl + HttpUrlSuffix.LIST;
        String QUERY = NetworkConfig.baseUrl + HttpUrlSuffix.QUERY;
        String PRESENT = NetworkConfig.baseUrl + HttpUrlSuffix.PRESENT;
        String CARD_USE = NetworkConfig.baseUrl + HttpUrlSuffix.CARD_USE;
    }

    /**
     * Path suffixes appended to the base URL to form the HttpUrl values.
     */
    private interface HttpUrlSuffix {
        String LIST = "/im/card/list";
        String QUERY = "/im/card/query";
        String PRESENT = "/im/card/present";
        String CARD_USE = "/im/card/cardUsed";
    }

    /**
     * 获取用户道具卡List Resp
     */
    private class ListResp extends RespBase {
        @SerializedName("data")
        List<PropertyCard> data;
    }

    /**
     * Reply shape for present and use calls, shared by parseUseResult and passed to callers whole.
     */
    public static class UseResp extends RespBase {
        @SerializedName("data")
        public CardData data;
    }

    /**
     * Header part of the config reply, with the single "vs" field.
     */
    public class Header {
        @SerializedName("vs")
        public String vs;
    }

    /**
     * Shape of the config reply. It is stored whole in the inner cache and read back in the
     * constructor through a TypeToken.
     */
    private class CardResp {
        @SerializedName("data")
        public List<CardConfig> data;
        @SerializedName("header")
        public Header header;
    }

    /**
     * One configured card; id is the key in cardArray.
     */
    public static class CardConfig {
        @SerializedName("id")
        public int id;
        @SerializedName("pName")
        public String pName;
        @SerializedName("countid")
        public int countid;
        @SerializedName("imgUrl")
        public String imgUrl;
    }

    /**
     * Per-card result inside a batch reply, each carrying its own error code.
     */
    public class PropCard {
        @SerializedName("errCode")
        String errCode;
        @SerializedName("prodId")
        int prodId;
        @SerializedName("propId")
        String propId;

        public String getErrCode() {
            return errCode;
        }

    }

    /**
     * Data part of a present or use reply: per-card results in propList for batch calls, plus
     * counters read directly through its public fields.
     */
    public class CardData {
        @SerializedName("propList")
        public List<PropCard> propList;
        @SerializedName("prodId")
        int prodId;
        @SerializedName("qid")
        String qid;
        @SerializedName("propId")
        String propId;
        @SerializedName("vRemainLt")
        public int vRemainLt;
        @SerializedName("vDelayedLt")
        public int vDelayedLt;
        @SerializedName("totalNum")
        public int totalNum;
        @SerializedName("star")
        public int star;

    }

    /**
     * Common reply fields; code is compared against Callback.SUCCEED by each parser.
     */
    private static class RespBase {
        @SerializedName("code")
        public String code;
        @SerializedName("msg")
        public String msg;
    }

}
