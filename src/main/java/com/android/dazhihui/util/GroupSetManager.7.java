package com.android.dazhihui.util;
import android.text.TextUtils;
import android.util.Log;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.tencent.im.model.PropertyCard;
import com.tencent.im.model.SourceInfo;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Builds, signs and sends JSON requests for team, friend and live-status settings.
// Each request is signed from the body's MD5, the request id and the GMT date header.
public class GroupSetManager implements ResponseListener2 {
    private HandleCallBack getFriendSourceCallBack;
    private CallBack setFriendSourceCallBack;
    private CallBack setTeamSourceCallBack;
    private HandleCallBack getTeamSourceCallBack;
    private HandleCallBack getGroupLiveStatusCallBack;
    private CallBack setGroupLiveStatusCallBack;
    private CallBack reportGroupInfoCallBack;
    private HandleCallBack groupIncomCallBack;
    private HandleCallBack groupTempIncomCallBack;
    private HandleCallBack getUserLiveStatusCallBack;

    private HttpRequest2 getFriendSourceRequest;
    private HttpRequest2 setFriendSourceRequest;
    private HttpRequest2 setTeamSourceRequest;
    private HttpRequest2 getTeamSourceRequest;
    private HttpRequest2 getGroupLiveStatusRequest;
    private HttpRequest2 setGroupLiveStatusRequest;
    private HttpRequest2 reportGroupInfoRequest;
    private HttpRequest2 groupIncomingRequest;
    private HttpRequest2 groupTempIncomingRequest;
    private HttpRequest2 getUserLiveStatusRequest;

    /**
     * Used for the set and report requests, whose callbacks get only the JSON result.
     */
    public interface CallBack {
        public void handleResult(String jsonResult);
    }

    /**
     * Used for the get and check requests, whose callbacks also get a cid string.
     */
    public interface HandleCallBack {
        public void handleResult(String jsonResult, String cid);
    }

    /**
     * Sends the accounts in acs as the "onesac" array, along with the source and team id. acs must
     * not be null; an empty list gives an empty array.
     */
    public void setFriendSourceRequest(List<String> acs, int source, String teamId, CallBack setFriendSourceCallBack) {
        Log.e("GroupSetManager", "setFriendSourceRequest");
        this.setFriendSourceCallBack = setFriendSourceCallBack;
        this.setFriendSourceRequest= new HttpRequest2();
        this.setFriendSourceRequest.setHost(NetworkConfig.cm + "/im/friend/source/set");
        this.setFriendSourceRequest.setMethodPost();

        // The same qid goes into the body and into the signature, so both must use this one value.
        final String qid = CheckSumBuilder.generateRandom();
        this.setFriendSourceRequest.setUrl("application/json");

        // In org.json, putting a null value removes the key, so a null teamId or token leaves that
        // field out of the body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", qid);
            String token = TokenManager.getInstance().getToken();
            jsonObject.put("dzhtoken", token);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < acs.size(); i++) {
                jsonArray.put(acs.get(i));
            }
            jsonObject.put("onesac", jsonArray);
            jsonObject.put("source", source);
            jsonObject.put("teamid", teamId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body string is fixed here. The MD5 below is taken from this exact text, so nothing
        // may be added to jsonObject after this line or the signature will not match what is sent.
        String body = jsonObject.toString();
        // Locale.US keeps the day and month names in English on any device. The pattern gives a
        // short day name, a two-digit day, a short month name, a four-digit year and 24-hour time,
        // ending in a literal GMT.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        // The literal 'GMT' in the pattern only holds true because the formatter's zone is set to
        // GMT here.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        // This one string is both the Date header and an input to the signature. Formatting the
        // time twice could give two different seconds.
        String curTime = sdf.format(cd.getTime());
        setFriendSourceRequest.addHeader("Date", curTime);
        setFriendSourceRequest.addHeader("Version", AppSettings2.getInstance().getVersionName());

        // The signature covers the body MD5, the qid and the date string, in that order. Changing
        // any of these after this point breaks the match.
        String contentMd5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            // If this throws, signature stays null and is still added as the header below.
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, contentMd5, qid, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        setFriendSourceRequest.addHeader("Signature", signature);
        // getBytes() with no argument uses the platform default charset. The MD5 above was taken
        // from the String, not from these bytes.
        setFriendSourceRequest.setBody(body.getBytes());
        // This class receives the network reply itself; the stored callback field is how that
        // reply reaches the caller.
        setFriendSourceRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(setFriendSourceRequest);
    }

    /**
     * acs is a raw List, so each element is put into "dzhac" as it is, with no type check. acs
     * must not be null.
     */
    public void getFriendSourceRequest(List acs, HandleCallBack getFriendSourceCallBack) {
        Log.e("GroupSetManager", "getFriendSourceRequest");
        this.getFriendSourceCallBack = getFriendSourceCallBack;
        this.getFriendSourceRequest = new HttpRequest2();
        this.getFriendSourceRequest.setHost(NetworkConfig.cm + "/im/friend/source/get");
        this.getFriendSourceRequest.setMethodPost();

        final String qid = CheckSumBuilder.generateRandom();
        this.getFriendSourceRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", qid);
            String token = TokenManager.getInstance().getToken();
            jsonObject.put("dzhtoken", token);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < acs.size(); i++) {
                jsonArray.put(acs.get(i));
            }
            jsonObject.put("dzhac", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String curTime = sdf.format(cd.getTime());
        getFriendSourceRequest.addHeader("Date", curTime);
        getFriendSourceRequest.addHeader("Version", AppSettings2.getInstance().getVersionName());

        String contentMd5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, contentMd5, qid, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        getFriendSourceRequest.addHeader("Signature", signature);
        getFriendSourceRequest.setBody(body.getBytes());
        getFriendSourceRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getFriendSourceRequest);
    }

    public void setTeamSourceRequest(String teamId, int source, CallBack setTeamSourceCallBack) {
        Log.e("GroupSetManager", "setTeamSourceRequest");
        this.setTeamSourceCallBack = setTeamSourceCallBack;
        this.setTeamSourceRequest = new HttpRequest2();
        this.setTeamSourceRequest.setHost(NetworkConfig.cm + "/im/team/source/set");
        this.setTeamSourceRequest.setMethodPost();

        String qid = CheckSumBuilder.generateRandom();
        this.setTeamSourceRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", qid);
            String token = TokenManager.getInstance().getToken();
            jsonObject.put("dzhtoken", token);
            jsonObject.put("teamid", teamId);
            jsonObject.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String curTime = sdf.format(cd.getTime());
        setTeamSourceRequest.addHeader("Date", curTime);
        setTeamSourceRequest.addHeader("Version", AppSettings2.getInstance().getVersionName());

        String contentMd5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, contentMd5, qid, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        setTeamSourceRequest.addHeader("Signature", signature);
        setTeamSourceRequest.setBody(body.getBytes());
        setTeamSourceRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(setTeamSourceRequest);
    }

    /**
     * Sends one {teamid, dzhac} object per SourceInfo in the "list" array. sourceInfos must not be
     * null, and an empty list sends an empty array.
     */
    public void getTeamSourceRequest(List<SourceInfo> sourceInfos, HandleCallBack getTeamSourceCallBack) {
        Log.e("GroupSetManager", "getTeamSourceRequest");
        this.getTeamSourceCallBack = getTeamSourceCallBack;
        this.getTeamSourceRequest = new HttpRequest2();
        this.getTeamSourceRequest.setHost(NetworkConfig.cm + "/im/team/source/get");
        this.getTeamSourceRequest.setMethodPost();

        final String qid = CheckSumBuilder.generateRandom();
        this.getTeamSourceRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", qid);
            String token = TokenManager.getInstance().getToken();
            jsonObject.put("dzhtoken", token);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < sourceInfos.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("teamid", sourceInfos.get(i).teamid);
                object.put("dzhac", sourceInfos.get(i).account);
                jsonArray.put(object);
            }
            jsonObject.put("list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String curTime = sdf.format(cd.getTime());
        getTeamSourceRequest.addHeader("Date", curTime);
        getTeamSourceRequest.addHeader("Version", AppSettings2.getInstance().getVersionName());

        String contentMd5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, contentMd5, qid, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        getTeamSourceRequest.addHeader("Signature", signature);
        getTeamSourceRequest.setBody(body.getBytes());
        getTeamSourceRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getTeamSourceRequest);
    }

    /**
     * Asks for a team's live status. Only teamid is sent besides the qid and token.
     */
    public void getGroupLiveStatusRequest(String groupId, HandleCallBack getGroupLiveStatusCallBack) {
        Log.e("GroupSetManager", "getGroupLiveStatusRequest");
        this.getGroupLiveStatusCallBack = getGroupLiveStatusCallBack;
        this.getGroupLiveStatusRequest = new HttpRequest2();
        this.getGroupLiveStatusRequest.setHost(NetworkConfig.cm + "/im/team/live/get");
        this.getGroupLiveStatusRequest.setMethodPost();

        String qid = CheckSumBuilder.generateRandom();
        this.getGroupLiveStatusRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", qid);
            String token = TokenManager.getInstance().getToken();
            jsonObject.put("dzhtoken", token);
            jsonObject.put("teamid", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String curTime = sdf.format(cd.getTime());
        getGroupLiveStatusRequest.addHeader("Date", curTime);
        getGroupLiveStatusRequest.addHeader("Version", AppSettings2.getInstance().getVersionName());

        String contentMd5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, contentMd5, qid, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        getGroupLiveStatusRequest.addHeader("Signature", signature);
        getGroupLiveStatusRequest.setBody(body.getBytes());
        getGroupLiveStatusRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getGroupLiveStatusRequest);
    }

    /**
     * Asks for room or live data for accid under owner. Either one being null drops that key from
     * the body.
     */
    public void getUserLiveStatusRequest(String accid, String owner, HandleCallBack getUserLiveStatusCallBack) {
        Log.e("GroupSetManager", "getUserLiveStatusRequest");
        this.getUserLiveStatusCallBack = getUserLiveStatusCallBack;
        this.getUserLiveStatusRequest = new HttpRequest2();
        this.getUserLiveStatusRequest.setHost(NetworkConfig.cm + "/im/room/get");
        this.getUserLiveStatusRequest.setMethodPost();

        String qid = CheckSumBuilder.generateRandom();
        this.getUserLiveStatusRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", qid);
            String token = TokenManager.getInstance().getToken();
            jsonObject.put("dzhtoken", token);
            jsonObject.put("accid", accid);
            jsonObject.put("owner", owner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String curTime = sdf.format(cd.getTime());
        getUserLiveStatusRequest.addHeader("Date", curTime);
        getUserLiveStatusRequest.addHeader("Version", AppSettings2.getInstance().getVersionName());

        String contentMd5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, contentMd5, qid, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        getUserLiveStatusRequest.addHeader("Signature", signature);
        getUserLiveStatusRequest.setBody(body.getBytes());
        getUserLiveStatusRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getUserLiveStatusRequest);
    }

    /**
     * When users is null, the "users" key is left out. An empty list still sends an empty array,
     * so the two cases reach the server differently.
     */
    public void setGroupLiveStatusRequest(String groupId, String live, List<String> users, CallBack setGroupLiveStatusCallBack) {
        Log.e("GroupSetManager", "setGroupLiveStatusRequest");
        this.setGroupLiveStatusCallBack = setGroupLiveStatusCallBack;
        this.setGroupLiveStatusRequest = new HttpRequest2();
        this.setGroupLiveStatusRequest.setHost(NetworkConfig.cm + "/im/team/live/set");
        this.setGroupLiveStatusRequest.setMethodPost();

        String qid = CheckSumBuilder.generateRandom();
        this.setGroupLiveStatusRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", qid);
            String token = TokenManager.getInstance().getToken();
            jsonObject.put("dzhtoken", token);
            jsonObject.put("teamid", groupId);
            jsonObject.put("live", live);
            if(users != null) {
                JSONArray jsonArray = new JSONArray();
                for (String account : users) {
                    jsonArray.put(account);
                }
                jsonObject.put("users", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String curTime = sdf.format(cd.getTime());
        setGroupLiveStatusRequest.addHeader("Date", curTime);
        setGroupLiveStatusRequest.addHeader("Version", AppSettings2.getInstance().getVersionName());

        String contentMd5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, contentMd5, qid, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        setGroupLiveStatusRequest.addHeader("Signature", signature);
        setGroupLiveStatusRequest.setBody(body.getBytes());
        setGroupLiveStatusRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(setGroupLiveStatusRequest);
    }

    /**
     * Maps the parameters onto server field names that differ from them: name goes to "type",
     * value to "subtype", desc to "name", tags to "stocks", level to "star", assistants to
     * "robot", enterCond to "valid" and optType to "action".
     */
    public void reportGroupInfo(String groupId, String name, int value, String desc
                                , String[] tags, String intro, int level, boolean visible, String[] assistants
                                , int enterCond, int optType, String inComDetails, String location, CallBack reportGroupInfoCallBack
                                , PropertyCard propertyCard, int money, String enterfilter, List<String> acs) {
        Log.e("GroupSetManager", "reportGroupInfo");
        this.reportGroupInfoCallBack = reportGroupInfoCallBack;
        this.reportGroupInfoRequest = new HttpRequest2();
        this.reportGroupInfoRequest.setHost(NetworkConfig.cm + "/im/team/info/send");
        this.reportGroupInfoRequest.setMethodPost();

        String qid = CheckSumBuilder.generateRandom();
        this.reportGroupInfoRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", qid);
            String token = TokenManager.getInstance().getToken();
            jsonObject.put("dzhtoken", token);
            jsonObject.put("teamid", groupId);
            jsonObject.put("type", name);
            jsonObject.put("subtype", value);
            jsonObject.put("name", desc);
            JSONArray jsonArray = new JSONArray();
            // "stocks" is always sent. It is an empty array when tags is null.
            if(tags != null) {
                for (String tag : tags) {
                    jsonArray.put(tag);
                }
            }
            jsonObject.put("stocks", jsonArray);
            // The owner comes from the logged-in account, not from a parameter.
            jsonObject.put("owner", HuiXinLoginManager.getInstance().getHuiXinAccount());
            jsonObject.put("intro", intro);
            // A level of -1 means no "star" field is sent at all.
            if(level != -1) {
                jsonObject.put("star", level);
            }
            // "robot" is always sent. It is an empty array when assistants is null.
            JSONArray assisArray = new JSONArray();
            if(assistants != null) {
                for (String assistant : assistants) {
                    assisArray.put(assistant);
                }
            }
            jsonObject.put("visible", visible);
            jsonObject.put("robot", assisArray);
            jsonObject.put("valid", enterCond);
            jsonObject.put("action", optType);
            // The card fields are sent only when optType is 1. For any other action the card is
            // ignored even if one is given.
            if(propertyCard != null && optType == 1) {
                jsonObject.put("prodId", propertyCard.getProdid());
                jsonObject.put("propId", propertyCard.getPropid());
                jsonObject.put("invaNum", propertyCard.getInviteNumber());
            }
            jsonObject.put("coin", money);
            // A null or empty filter is sent as the string "0", so the key is always present.
            if(TextUtils.isEmpty(enterfilter)) {
                jsonObject.put("enterfilter", "0");
            } else {
                jsonObject.put("enterfilter", enterfilter);
            }
            JSONArray acArray = new JSONArray();
            // "member" is sent only when optType is 1 and acs is not null. Otherwise the key is
            // left out, not sent as an empty array.
            if(acs != null && optType == 1) {
                for (String assistant : acs) {
                    acArray.put(assistant);
                }
                jsonObject.put("member", acArray);
            }
            jsonObject.put("inComDetails", inComDetails);
            // location must be a JSON object string. If parsing fails, the exception ends this
            // block: the fields put before it stay, and "location" is left out.
            if(!TextUtils.isEmpty(location)) {
                JSONObject object = new JSONObject(location);
                jsonObject.put("location", object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String curTime = sdf.format(cd.getTime());
        reportGroupInfoRequest.addHeader("Date", curTime);
        reportGroupInfoRequest.addHeader("Version", AppSettings2.getInstance().getVersionName());

        String contentMd5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, contentMd5, qid, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        reportGroupInfoRequest.addHeader("Signature", signature);
        reportGroupInfoRequest.setBody(body.getBytes());
        reportGroupInfoRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(reportGroupInfoRequest);
    }

    /**
     * Asks whether the current user is in the team with the given teamId. The cid in the reply
     * goes to groupIncomCallBack.
     */
    public void requestGroupIncom(String teamId, HandleCallBack groupIncomCallBack) {
        Log.e("GroupSetManager", "requestGroupIncom");
        this.groupIncomCallBack = groupIncomCallBack;
        this.groupIncomingRequest = new HttpRequest2();
        this.groupIncomingRequest.setHost(NetworkConfig.cm + "/im/team/ingroupcheck");
        this.groupIncomingRequest.setMethodPost();

        final String qid = CheckSumBuilder.generateRandom();
        this.groupIncomingRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", qid);
            String token = TokenManager.getInstance().getToken();
            jsonObject.put("dzhtoken", token);
            jsonObject.put("teamid", teamId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String curTime = sdf.format(cd.getTime());
        groupIncomingRequest.addHeader("Date", curTime);
        groupIncomingRequest.addHeader("Version", AppSettings2.getInstance().getVersionName());

        String contentMd5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, contentMd5, qid, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        groupIncomingRequest.addHeader("Signature", signature);
        groupIncomingRequest.setBody(body.getBytes());
        groupIncomingRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(groupIncomingRequest);
    }

    /**
     * Same body as requestGroupIncom but sent to a different endpoint, with its own request and
     * callback fields, so the two calls do not replace each other.
     */
    public void requestGroupTempIncom(String teamId, HandleCallBack groupTempIncomCallBack) {
        Log.e("GroupSetManager", "requestGroupTempIncom");
        this.groupTempIncomCallBack = groupTempIncomCallBack;
        this.groupTempIncomingRequest = new HttpRequest2();
        this.groupTempIncomingRequest.setHost(NetworkConfig.cm + "/im/v2/team/enter/find");
        this.groupTempIncomingRequest.setMethodPost();

        final String qid = CheckSumBuilder.generateRandom();
        this.groupTempIncomingRequest.setUrl("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", qid);
            String token = TokenManager.getInstance().getToken();
            jsonObject.put("dzhtoken", token);
            jsonObject.put("teamid", teamId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String curTime = sdf.format(cd.getTime());
        groupTempIncomingRequest.addHeader("Date", curTime);
        groupTempIncomingRequest.addHeader("Version", AppSettings2.getInstance().getVersionName());

        String contentMd5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, contentMd5, qid, curTime);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        groupTempIncomingRequest.addHeader("Signature", signature);
        groupTempIncomingRequest.setBody(body.getBytes());
        groupTempIncomingRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(groupTempIncomingRequest);
    }
}
