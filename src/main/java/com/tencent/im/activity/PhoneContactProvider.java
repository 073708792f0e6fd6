/*
 * Keeps one shared copy of the device's phone contacts and matches their numbers against the IM
 * service to find which contacts are registered users or friends. Public entry points first check
 * READ_CONTACTS. If no contact list is loaded yet, query reads the contacts (or the cached copy)
 * in the background, then hands them to the waiting listeners. When server matching is wanted,
 * setRequestList splits the numbers into batches of 200 and sends one signed POST per batch.
 * handleResponse collects the results and, once the last batch has answered, works out the
 * new-user count and calls the contact callback. Shared state is mSortModels, the accumulated user
 * and friend lists, the batch counters and the loading flag.
 */
package com.tencent.im.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.storage.cache.CacheManager;
import com.android.dazhihui.ui.widget.image.AsyncTask;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.google.gson.reflect.TypeToken;
import com.tencent.im.model.IContact;
import com.tencent.im.model.SortModel;
import com.tencent.im.util.ChineseToEnglish;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are made only through getInstance, since the constructor is private. The object
 * implements ResponseListener2 so NetworkManager passes each batch result back to handleResponse,
 * netException or handleTimeout.
 */
public class PhoneContactProvider extends AppCompatActivity implements ResponseListener2 {

    /**
     * The last callback given to getDzhContacts. Error and result paths in the response handlers
     * report to whatever callback is set at that moment.
     */
    private DzhContactCallBack callBack;
    /**
     * Friends and users are built up across all batch responses of one round. setRequestList
     * clears them when a round starts; they stay null until the first round and again after clear.
     */
    private List<UserInfo> mDzhFriends;
    private List<UserInfo> mDzhUsers;

    /**
     * requestList holds every request of the current round, so the response handlers can ignore
     * results for any other request.
     */
    private HttpRequest2 phoneContactQueryRequest;
    private List<HttpRequest2> requestList = new ArrayList<>();
    private static PhoneContactProvider sInstance;

    /**
     * mSortModels is null until query finishes, and each entry point tests that null to decide
     * whether to query. mUnreadModels holds contacts read by handleNewUserNum and is used to
     * attach local names to new users.
     */
    private List<SortModel> mSortModels;
    private List<SortModel> mUnreadModels;

    private Context mContext;
    private CacheManager cacheManager;

    /**
     * Uses the application's base context and inner cache manager, so the singleton does not hold
     * onto any screen.
     */
    private PhoneContactProvider() {
        mContext = DzhApplication.getAppInstance().getBaseContext();
        cacheManager = DzhApplication.getAppInstance().getInnerCacheMgr();
    }

    /**
     * Lazy creation is synchronized, so concurrent first calls still share one instance.
     */
    public synchronized static PhoneContactProvider getInstance() {
        if (sInstance == null) {
            sInstance = new PhoneContactProvider();
        }
        return sInstance;
    }

    /**
     * 检查是否有读取联系人的权限。
     */
    private boolean hasPermission() {
        // Below Android M the permission is granted at install time, so no runtime check is needed
        // there.
        return android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * If contacts are already loaded and a listener is given, the list is delivered right away on
     * the calling thread. Otherwise query runs and onPostExecute calls the stored listener.
     * Without permission the method returns and the listener is never called.
     */
    public void getPhoneContacts(PhoneContactListener listener) {
        if (!hasPermission()) {
            return;
        }
        this.mPhoneContactListener = listener;
        if (mPhoneContactListener != null && mSortModels != null) {
            mPhoneContactListener.getPhoneContactList(mSortModels);
        } else {
            query(false, null, null);
        }
    }

    private PhoneContactListener mPhoneContactListener;

    /**
     * Wraps the contact id and display name in a UserInfo. Once contacts are loaded,
     * getNamefromPhoneNumber sets the text to "nick(local name)". Before that, the same step runs
     * after query completes.
     */
    public void setPhoneName(TextView tvName, IContact contact) {
        if (!hasPermission()) {
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.accid = contact.getContactId();
        userInfo.nick = contact.getDisplayName();
        if (mSortModels != null) {
            getNamefromPhoneNumber(tvName, userInfo);
        } else {
            query(false, tvName, userInfo);
        }
    }

    /**
     * Stores the listener and uses UserInfo.accid only to carry the number to onPostExecute when
     * contacts still have to be loaded.
     */
    public void getPhoneName(String phoneNumber, PhoneNameListener listener) {
        if (!hasPermission()) {
            return;
        }
        this.mPhoneNameListener = listener;
        UserInfo userInfo = new UserInfo();
        userInfo.accid = phoneNumber;
        if (mSortModels != null) {
            getNamefromPhoneNumber(phoneNumber);
        } else {
            query(false, null, userInfo);
        }
    }

    public interface PhoneNameListener {
        void OnSuccess(String name);
    }

    public interface PhoneContactListener {
        void getPhoneContactList(List<SortModel> list);
    }

    public interface DzhContactCallBack {

        void OnError();

        void OnSuccess(List<UserInfo> friends, List<UserInfo> users);

    }

    /**
     * Non-static inner class, so every instance refers to the provider. getUserInfos fills it from
     * server JSON, while setPhoneName and getPhoneName reuse accid to carry an id or a number.
     */
    public class UserInfo {                                 //联系人实体类

        public String account;
        public String icon;
        public String nick;
        public String phone;
        public String accid;

    }

    private PhoneNameListener mPhoneNameListener;

    /**
     * UserMobileManager's map is searched for the key equal to userInfo.accid. Its value is
     * compared with the MD5 of each local mobile. For example, if the key "abc" maps to the MD5 of
     * "13800138000" and a local contact "Li" has that mobile, the view shows "nick(Li)". setText
     * runs for every matching contact, so the last match wins. mSortModels must be non-null, which
     * both callers ensure.
     */
    private void getNamefromPhoneNumber(TextView tvName, UserInfo userInfo) {

        Map<String, String> map = UserMobileManager.getInstance().getUserMobileMap();

        if (map != null) {
            Set<String> set = map.keySet();
            for (String phoneNumber : set) {
                if (userInfo != null && userInfo.accid != null && userInfo.accid.equals(phoneNumber)) {
                    for (SortModel sortModel : mSortModels) {
                        // The map stores digests, so each local number is hashed before comparing.
                        String mobileMD5 = CheckSumBuilder.getMD5(sortModel.getMobile());
                        if (mobileMD5.equals(map.get(phoneNumber))) {
                            tvName.setText(userInfo.nick + "(" + sortModel.getName() + ")");
                        }
                    }

                }
            }
        }
    }

    /**
     * Same lookup as above, but reports the local name to mPhoneNameListener. OnSuccess can fire
     * once per matching contact, or not at all.
     */
    private void getNamefromPhoneNumber(String phoneNumber) {

        Map<String, String> map = UserMobileManager.getInstance().getUserMobileMap();

        if (map != null) {
            Set<String> set = map.keySet();
            for (String number : set) {
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.equals(number)) {
                    for (SortModel sortModel : mSortModels) {
                        String mobileMD5 = CheckSumBuilder.getMD5(sortModel.getMobile());
                        if (mobileMD5.equals(map.get(number)) && mPhoneNameListener != null) {
                            mPhoneNameListener.OnSuccess(sortModel.getName());
                        }
                    }

                }
            }

        }
    }

    /**
     * Unfiltered variant: handleCallBack passes the internal lists straight through.
     */
    public void getDzhContacts(DzhContactCallBack callBack) {
        getDzhContacts(false, callBack);
    }

    private boolean isFilter;

    /**
     * Cached results are served only when firstLoaded says the last round fully finished and at
     * least one list exists. Otherwise the server is asked again, using loaded contacts or
     * querying them first. Without permission the callback gets OnError at once.
     */
    public void getDzhContacts(boolean isFilter, DzhContactCallBack callBack) {
        this.isFilter = isFilter;
        if (!hasPermission()) {
            if (callBack != null) {
                callBack.OnError();
            }
            return;
        }
        this.callBack = callBack;
        if (this.callBack != null && (mDzhFriends != null || mDzhUsers != null) && firstLoaded) {
            handleCallBack();
        } else {
            if (mSortModels != null) {
                getDzhUserFromPhone(mSortModels);
            } else {
                query(true, null, null);
            }
        }
    }

    /**
     * With isFilter set, hands back copies with every entry whose accid is in filterList removed.
     * Without it, the callback receives the same list objects that setRequestList later clears and
     * handleResponse appends to.
     */
    private void handleCallBack() {
        if (isFilter) {
            List<UserInfo> newFriends = new ArrayList<>();
            List<UserInfo> newUsers = new ArrayList<>();
            if (filterList != null && filterList.size() != 0) {
                newFriends.addAll(mDzhFriends);
                newUsers.addAll(mDzhUsers);
                // The loops walk the original lists and remove from the copies, so nothing is
                // changed while being iterated. Example: filterList ["a"] and friends [a, b] give
                // newFriends [b].
                for (String s : filterList) {
                    for (UserInfo userInfo : mDzhFriends) {
                        if (s.equals(userInfo.accid)) {
                            newFriends.remove(userInfo);
                        }
                    }
                    for (UserInfo userInfo : mDzhUsers) {
                        if (s.equals(userInfo.accid)) {
                            newUsers.remove(userInfo);
                        }
                    }
                }
            } else {
                // An empty filter leaves the copies whole; filterList is created here so later
                // code can add to it.
                if (filterList == null) filterList = new ArrayList<>();
                newFriends.addAll(mDzhFriends);
                newUsers.addAll(mDzhUsers);
            }
            callBack.OnSuccess(newFriends, newUsers);
        } else {
            callBack.OnSuccess(mDzhFriends, mDzhUsers);
        }
    }

    /**
     * The index constants below must match the positions in this projection: name at 0, number at
     * 1.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds
            .Phone.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;

    /**
     * The contacts are read in doInBackground. If reading throws SecurityException, the error is
     * posted to the main looper for callBack and an empty list is returned. That empty list still
     * sets mSortModels to non-null, so later entry points treat the contacts as loaded.
     */
    private void query(final boolean searchDzhUser, final TextView tvName, final UserInfo userInfo) {
        new AsyncTask<Void, Void, ArrayList<SortModel>>() {
            @Override
            protected ArrayList<SortModel> doInBackground(Void... params) {
                try {
                    return getPhoneData();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.OnError();
                            }
                        }
                    });
                }
                return new ArrayList<>();
            }

            @Override
            protected void onPostExecute(ArrayList<SortModel> sortModels) {
                // Storing the list here is what lets later calls skip query and answer from
                // memory.
                mSortModels = sortModels;
                if (mPhoneContactListener != null) {
                    mPhoneContactListener.getPhoneContactList(mSortModels);
                }

                if (mPhoneNameListener != null && userInfo != null) {
                    getNamefromPhoneNumber(userInfo.accid);
                }

                if (tvName != null && userInfo != null) {
                    getNamefromPhoneNumber(tvName, userInfo);
                }
                // searchDzhUser is true only when getDzhContacts started the query, so only that
                // path goes on to server matching.
                if (searchDzhUser) {
                    getDzhUserFromPhone(sortModels);
                }
            }
        }.execute();
    }

    /**
     * Collects the mobiles in list order. An empty or null list reaches setRequestList as zero
     * numbers, which clears the results and calls back at once.
     */
    private void getDzhUserFromPhone(List<SortModel> sortModels) {
        ArrayList<String> phones = new ArrayList<>();

        if (sortModels != null && sortModels.size() > 0) {
            for (int i = 0; i < sortModels.size(); i++) {
                phones.add(sortModels.get(i).getMobile());
            }
        }

        setRequestList(phones);

    }


    /**
     * Reuses the cached "contactlist" only when it is non-empty, the stored row count is above 0
     * and that count equals the current raw cursor row count. In every other case the contacts are
     * read again from ContentResolver and the cache and count are rewritten.
     */
    private ArrayList<SortModel> getPhoneData() {
        long start = SystemClock.currentThreadTimeMillis();
        ArrayList<SortModel> sortModels = new ArrayList<SortModel>();
        TypeToken<ArrayList<SortModel>> type = new TypeToken<ArrayList<SortModel>>() {
        };
        ArrayList<SortModel> list = cacheManager.get("contactlist", type);
        sortModels.clear();
        Cursor phoneCursor;
        // A missing stored value counts as 0, which fails the cache check and forces a fresh read.
        int count = AppPreferences.getInstance().getIntOrZero("phone_cursor_count", "phoneCursorCount");
        Log.d("phone contact", "phoneCursorCount:" + count);

        int length = getCursorCount();
        /**
         * 缓存不为空且上次保存的联系人个数与当前查询出的个数一致时，直接使用缓存
         */
        if (list != null && list.size() > 0 && count > 0 && count == length) {
            Log.d("phone contact", "从缓存里面取数据");
            sortModels.addAll(list);
        } else {                                                                                        //从contentresolver里面取数据
            Log.d("phone contact", "contentresolver取数据");
            phoneCursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone
                    .CONTENT_URI, PHONES_PROJECTION, null, null, null);
            // The stored value is the raw cursor row count, including rows that formatPhone later
            // drops, so it can be compared with getCursorCount. A null cursor keeps the old count.
            count = phoneCursor != null ? phoneCursor.getCount() : count;
            AppPreferences.getInstance().putInt2("phone_cursor_count", "phoneCursorCount", count);
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    //得到手机号码
                    String phoneNumber = formatPhone(phoneCursor.getString(PHONES_NUMBER_INDEX));
                    //当手机号码为空的或者为空字段 跳过当前循环
                    if (TextUtils.isEmpty(phoneNumber)) continue;
                    Log.d("phone\u00a0contact", "原：" + phoneCursor.getString(PHONES_NUMBER_INDEX) + "，现:" + phoneNumber);
                    //得到联系人名称
                    String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                    SortModel sortModel = new SortModel();
                    sortModel.setMobile(phoneNumber);
                    sortModel.setName(contactName);
                    // The sort letter is the first character of the pinyin, in upper case. If the
                    // pinyin is "zhangsan" the letter is "Z". Anything outside A to Z, including a
                    // missing pinyin, files the contact under "#".
                    String pinyin = ChineseToEnglish.getPingYin(contactName);
                    String sortString;                                                    //如果没有取到拼音首字母则该联系人默认放在#处
                    if (pinyin != null && pinyin.length() > 0)
                        sortString = pinyin.substring(0, 1).toUpperCase();
                    else sortString = "";
                    if (sortString.matches("[A-Z]")) {
                        sortModel.setSortLetters(sortString.toUpperCase());
                    } else {
                        sortModel.setSortLetters("#");
                    }
                    sortModels.add(sortModel);
                }
                phoneCursor.close();
                try {
                    // A failed cache write is only logged; the freshly built list is still
                    // returned.
                    cacheManager.put("contactlist", sortModels);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // currentThreadTimeMillis counts this thread's running time, not wall-clock time.
        Log.d("phone contact", "获取联系人时长：" + (SystemClock.currentThreadTimeMillis() - start));
        return sortModels;
    }


    public interface NewUserNumListener {

        void getNewUserNum(int newUserNum);
    }

    private NewUserNumListener mNewUserNumListener;

    /**
     * Reads the contacts straight from ContentResolver without the cache, keeping only numbers
     * that pass formatPhone. It fills mUnreadModels with the names that handleResponse uses for
     * new users. The stored count is set to 0 first, and handleResponse writes the real count
     * after the last batch. With no usable numbers, 0 is reported at once.
     */
    private void handleNewUserNum() {

        if (mUnreadModels == null) mUnreadModels = new ArrayList<>();

        ArrayList<String> list = new ArrayList<>();
        ContentResolver cr = mContext.getContentResolver();
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = formatPhone(cursor.getString(0));
                if (TextUtils.isEmpty(number)) continue;
                list.add(number);
                String name = cursor.getString(1);
                SortModel sortModel = new SortModel();
                sortModel.setMobile(number);
                sortModel.setName(name);
                mUnreadModels.add(sortModel);
            }
            cursor.close();
        }
        AppPreferences.getInstance().putInt2("new_user_count", "newUserCount", 0);

        if (list.size() > 0) {
            setRequestList(list);
        } else {
            mNewUserNumListener.getNewUserNum(0);
        }

    }

    /**
     * Safety timer: mRunnable clears loading after 10 seconds per batch, so a round with lost
     * responses cannot block new rounds forever.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    private boolean loading;

    /**
     * Maximum number of phone numbers sent in one request.
     */
    private final int mPage = 200;

    /**
     * Drops the call while a round is loading. Otherwise the numbers are split into pages. For
     * example, 450 numbers become [0,200), [200,400) and [400,450), so size is 3 and the timer
     * runs 30000 ms. Each request is tagged with size, and the handlers finish the round when
     * mCount reaches it.
     */
    private void setRequestList(List<String> list) {
        if (loading) {
            return;
        }
        loading = true;
        if (mHandler == null) {
            // new Handler() binds to the calling thread's Looper, so the first call must come from
            // a thread that has one.
            mHandler = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    loading = false;
                }
            };
        }
        List<List<String>> subs = new ArrayList<>();
        int i = 0;
        while (i < list.size()) {
            int end = i + mPage;
            // The subList views are read right away by requestPhoneContactList inside the loop
            // below.
            subs.add(list.subList(i, end > list.size() ? list.size() : end));
            i = end;
        }
        int size = subs.size();
        if (size > 0) {
            mHandler.postDelayed(mRunnable, size * 10 * 1000);
        }
        if (mDzhUsers == null) mDzhUsers = new ArrayList<>();
        if (mDzhFriends == null) mDzhFriends = new ArrayList<>();
        // With no numbers, no request is sent; empty results go straight to the callback and
        // loading is released here instead of by the timer.
        if (size == 0) {
            loading = false;
            mDzhUsers.clear();
            mDzhFriends.clear();
            if (callBack != null) {
                handleCallBack();
            }
            return;
        }

        for (int j = 0; j < size; j++) {
            // The reset runs once, before the first request, so results, counters and request
            // tracking from an earlier round never mix with this one.
            if (j == 0) {
                if (mDzhUsers != null) mDzhUsers.clear();
                if (mDzhFriends != null) mDzhFriends.clear();
                mCount = 0;
                firstLoaded = false;
                requestList.clear();
            }
            requestPhoneContactList(subs.get(j), size);
        }
    }

    /**
     * The JSON body holds a random qid, the token, the account and the phone list. The signature
     * is computed from CheckSumBuilder.KEY, the MD5 of that exact body, the same qid and the same
     * Date string sent as a header. Changing any of these after signing would make them disagree.
     */
    private void requestPhoneContactList(List<String> phones, int size) {
        if (phones == null || phones.size() == 0) {
            return;
        }
        phoneContactQueryRequest = new HttpRequest2();
        phoneContactQueryRequest.setHost(NetworkConfig.cm + "/im/contacts/list");
        phoneContactQueryRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        phoneContactQueryRequest.setUrl("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qid", qid);
            jsonObject.put("dzhtoken", TokenManager.getInstance().getToken());
            jsonObject.put("accid", HuiXinLoginManager.getInstance().getHuiXinAccount());
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < phones.size(); i++) {
                jsonArray.put(phones.get(i));
            }
            jsonObject.put("phones", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jString = jsonObject.toString();
        // Locale.US keeps English day and month names whatever the device language is, and the
        // zone is forced to GMT to match the literal suffix.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String date = format.format(calendar.getTime());
        phoneContactQueryRequest.addHeader("Date", date);
        phoneContactQueryRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String body = CheckSumBuilder.getMD5(jString);
        String sign = null;
        try {
            sign = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, body, qid, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        phoneContactQueryRequest.addHeader("Signature", sign);
        phoneContactQueryRequest.setBody(jString.getBytes());
        phoneContactQueryRequest.setListener(this);
        // The tag carries the round's batch total, which the handlers compare with mCount.
        phoneContactQueryRequest.setTag(Integer.valueOf(size));
        NetworkManager.getInstance().send(phoneContactQueryRequest);
        requestList.add(phoneContactQueryRequest);

    }

    /**
     * A stored count of -1 means none has been computed. handleNewUserNum then sends requests, and
     * handleResponse reports the count later. Any other stored value goes to the listener at once.
     * A SecurityException is only logged, and the listener is not called.
     */
    public void getNewUserNum(final NewUserNumListener newUserNumListener) {
        mNewUserNumListener = newUserNumListener;
        if (mContext == null || mNewUserNumListener == null) {
            return;
        }
        if (!hasPermission()) {
            return;
        }
        int i = AppPreferences.getInstance().getInt("new_user_count", "newUserCount", -1);
        if (i == -1) {
            try {
                handleNewUserNum();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            mNewUserNumListener.getNewUserNum(i);
        }
    }

    /**
     * Clears a positive stored count and the cached unread list, then records every current user
     * accid as read. The next computation in handleResponse then counts only accids missing from
     * this list.
     */
    public void resetNewUserNum() {
        int i = AppPreferences.getInstance().getInt("new_user_count", "newUserCount", -1);
        if (i > 0) {
            AppPreferences.getInstance().putInt2("new_user_count", "newUserCount", 0);
            cacheManager.remove("unread_contact_list");
        }
        if (mDzhUsers != null && mDzhUsers.size() > 0) {
            readList.clear();
            for (UserInfo userInfo : mDzhUsers) {
                readList.add(userInfo.accid);
            }
            AppPreferences.getInstance().putStringList("contact_read_list", "contactReadList", readList);
        }


    }

    private List<String> readList = new ArrayList<>();

    /**
     * @return 获取新加入的联系人用户
     */
    public List<SortModel> getUnreadDzhUser() {
        List<SortModel> sortModels = new ArrayList<>();
        TypeToken<ArrayList<SortModel>> type = new TypeToken<ArrayList<SortModel>>() {
        };
        ArrayList<SortModel> list = cacheManager.get("unread_contact_list", type);
        if (list != null) {
            sortModels.addAll(list);
        }
        return sortModels;
    }

    /**
     * Entries of list not already in filterList come first, followed by the existing filter.
     * Example: filterList [a] and list [a, b] give [b, a]. A null or empty list leaves the filter
     * unchanged.
     */
    public void setSendList(List<String> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        List<String> newList = new ArrayList<>();
        if (filterList != null && filterList.size() > 0) {
            for (String s : list) {
                if (!filterList.contains(s)) {
                    newList.add(s);
                }
            }
            newList.addAll(filterList);
        } else {
            if (filterList == null) filterList = new ArrayList<>();
            newList.addAll(list);
        }
        filterList.clear();
        filterList.addAll(newList);
    }

    /**
     * Accids left out by handleCallBack when isFilter is set. removeRead resets it to null.
     */
    private List<String> filterList;

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (requestList.contains(request)) {
            mCount++;
            if (mCount == (Integer) request.getTag()) {
                loading = false;
                firstLoaded = true;
                if (mHandler != null) {
                    mHandler.removeCallbacks(mRunnable);
                }
            }
            RawResponse rawResponse = (RawResponse) response;
            String s = new String(rawResponse.getData());
            Log.e("PhoneContactProvider", "handleResponse phoneContactQueryRequest  content=" + s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                String err = jsonObject.optString("Err");
                // Results are used only when both Err and Data.Code are "0". A non-zero Code is
                // reported as an error.
                if ("0".equals(err)) {
                    // optJSONObject returns null when "Data" is missing. The next line then
                    // throws, and the catch below reports OnError.
                    JSONObject jsonObject1 = jsonObject.optJSONObject("Data");
                    String code = jsonObject1.optString("Code");
                    if (code.equals("0")) {
                        JSONArray friendList = jsonObject1.optJSONArray("FriendList");
                        JSONArray userList = jsonObject1.optJSONArray("UserList");
                        List<UserInfo> friends = getUserInfos(friendList);
                        List<UserInfo> users = getUserInfos(userList);
                        // When this runs, mDzhUsers holds the earlier batches and users holds this
                        // last batch, so both are combined.
                        if (mNewUserNumListener != null && firstLoaded) {
                            if (users != null) {
                                List<SortModel> models = new ArrayList<>();
                                int newUsers = 0;
                                readList.clear();
                                readList = AppPreferences.getInstance().getStringList("contact_read_list", "contactReadList");
                                // With no stored read list, every user counts as new. Example:
                                // earlier batches with 3 users plus 4 here give 7.
                                if (readList == null || readList.size() == 0) {//本地第一次，全选未读
                                    readList = new ArrayList<>();
                                    int dzhNum = 0;
                                    if (mDzhUsers != null) {
                                        dzhNum = mDzhUsers.size();
                                    }
                                    newUsers = users.size() + dzhNum;
                                    if (mDzhUsers != null) {
                                        for (UserInfo user : mDzhUsers) {
                                            SortModel sortModel = new SortModel();
                                            sortModel.setMobile(user.phone);
                                            sortModel.setIconUrl(user.icon);
                                            sortModel.setNick(user.nick);
                                            sortModel.setAccount(user.accid);

                                            // Takes the local contact name for the first unread
                                            // model whose number equals the server's phone string.
                                            if (mUnreadModels != null) {
                                                for (SortModel model : mUnreadModels) {
                                                    if (user.phone.equals(model.getMobile())) {
                                                        sortModel.setName(model.getName());
                                                        break;
                                                    }
                                                }
                                            }
                                            models.add(sortModel);
                                        }
                                    }
                                    for (UserInfo u : users) {
                                        SortModel sortModel = new SortModel();
                                        sortModel.setMobile(u.phone);
                                        sortModel.setIconUrl(u.icon);
                                        sortModel.setNick(u.nick);
                                        sortModel.setAccount(u.accid);

                                        if (mUnreadModels != null) {
                                            for (SortModel model : mUnreadModels) {
                                                if (u.phone.equals(model.getMobile())) {
                                                    sortModel.setName(model.getName());
                                                    break;
                                                }
                                            }
                                        }
                                        models.add(sortModel);
                                    }
                                } else {
                                    // With a stored read list, only users whose accid is not in it
                                    // count as new. Users from earlier batches and this batch are checked.
                                    List<UserInfo> allUsers = new ArrayList<>();
                                    if (mDzhUsers != null) allUsers.addAll(mDzhUsers);
                                    allUsers.addAll(users);
                                    for (UserInfo userInfo : allUsers) {
                                        if (readList.size() > 0 && !readList.contains(userInfo.accid)) {
                                            newUsers++;
                                            SortModel sortModel = new SortModel();
                                            sortModel.setMobile(userInfo.phone);
                                            sortModel.setIconUrl(userInfo.icon);
                                            sortModel.setNick(userInfo.nick);
                                            sortModel.setAccount(userInfo.accid);
                                            if (mUnreadModels != null) {
                                                for (SortModel model : mUnreadModels) {
                                                    if (userInfo.phone.equals(model.getMobile())) {
                                                        sortModel.setName(model.getName());
                                                        break;
                                                    }
                                                }
                                            }
                                            models.add(sortModel);
                                        }
                                    }
                                }
                                // Storing the count lets getNewUserNum answer from preferences
                                // next time without asking the server.
                                cacheManager.put("unread_contact_list", models);
                                AppPreferences.getInstance().putInt2("new_user_count", "newUserCount", newUsers);
                                mNewUserNumListener.getNewUserNum(newUsers);
                            } else {
                                mNewUserNumListener.getNewUserNum(0);
                            }
                        }
                        // The append comes after the new-user step, so that step could tell
                        // earlier batches apart from this one.
                        mDzhUsers.addAll(users);
                        mDzhFriends.addAll(friends);
                        if (callBack != null && firstLoaded) {
                            handleCallBack();
                        }
                    } else {
                        if (callBack != null) {
                            callBack.OnError();
                        }
                        if (mNewUserNumListener != null) {
                            mNewUserNumListener.getNewUserNum(0);
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.OnError();
                    }
                    if (mNewUserNumListener != null) {
                        mNewUserNumListener.getNewUserNum(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callBack != null) {
                    callBack.OnError();
                }
            }
        }
    }

    @Override
    public void netException(Request2 request, Exception ex) {
        Log.d("PhoneContactProvider", "netException request = " + request + ",ex = " + ex);
        if (requestList.contains(request)) {
            mCount++;
            if (mCount == ((Integer) request.getTag()).intValue()) {
                loading = false;
                firstLoaded = true;
                if (mHandler != null) {
                    mHandler.removeCallbacks(mRunnable);
                }
            }
        }
        if (callBack != null) {
            callBack.OnError();
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        Log.d("PhoneContactProvider", "handleTimeout request = " + request);
        if (requestList.contains(request)) {
            mCount++;
            if (mCount == ((Integer) request.getTag()).intValue()) {
                loading = false;
                firstLoaded = true;
                if (mHandler != null) {
                    mHandler.removeCallbacks(mRunnable);
                }
            }
        }
        if (callBack != null) {
            callBack.OnError();
        }
    }

    /**
     * optString gives an empty string for missing keys. On a JSON error, the entries parsed so far
     * are returned. The result is never null.
     */
    private List<UserInfo> getUserInfos(JSONArray friendList) {
        List<UserInfo> userInfos = new ArrayList<>();
        if (friendList != null && friendList.length() > 0) {
            try {
                for (int i = 0; i < friendList.length(); i++) {
                    UserInfo user = new UserInfo();
                    JSONObject object = friendList.getJSONObject(i);
                    user.account = object.optString("account");
                    user.icon = object.optString("icon");
                    user.nick = object.optString("nick");
                    user.phone = object.optString("phone");
                    user.accid = object.optString("accid");
                    userInfos.add(user);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userInfos;
    }

    /**
     * Number of responses, failures and timeouts received in the current round.
     */
    private int mCount;

    /**
     * True once every request of the latest round has answered. setRequestList resets it and clear
     * sets it false.
     */
    private boolean firstLoaded;

    /**
     * Raw row count of the phone table, with no filtering. It is 0 when there is no context or no
     * cursor.
     */
    private int getCursorCount() {
        if (mContext == null) {
            return 0;
        }
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Keeps digits only, drops a leading "86" and accepts only 11-digit numbers whose first three
     * digits match one of the listed prefixes. Example: "+86 138-0013-8000" becomes
     * "8613800138000", then "13800138000", which matches. Anything else gives "", which callers
     * skip.
     */
    private String formatPhone(String original) {
        if (TextUtils.isEmpty(original)) {
            return "";
        }
        String phone = original.replaceAll("\\D", "");
        if (phone.startsWith("86")) {
            phone = phone.substring(2);
        }
        String phoneReg = "^((13[0-9])|(14[5,7,9])|(15([0-3]|[5-9]))|(166)|(17[0,1,3,5,6,7,8])|(18[0-9])|(19[8|9]))\\d{8}$";
        Pattern p1 = Pattern.compile(phoneReg);
        Matcher m1 = p1.matcher(phone);
        if (m1.matches()) {
            return phone;
        } else {
            return "";
        }
    }

    /**
     * Forgets the stored read list, so the next computation in handleResponse treats every user as
     * new, and drops the filter.
     */
    public void removeRead() {
        AppPreferences.getInstance().remove("contact_read_list", "contactReadList");
        filterList = null;
    }

    /**
     * Clears the in-memory results and the stored counts. The missing row count fails the cache
     * check in getPhoneData, so the next load reads contacts again, and the next getNewUserNum
     * recomputes.
     */
    public void clear() {
        if (sInstance == null) {
            return;
        }
        mDzhFriends = null;
        mDzhUsers = null;
        mSortModels = null;
        mUnreadModels = null;
        firstLoaded = false;
        AppPreferences.getInstance().remove("phone_cursor_count", "phoneCursorCount");
        AppPreferences.getInstance().remove("new_user_count", "newUserCount");
        cacheManager.remove("unread_contact_list");
    }
}
