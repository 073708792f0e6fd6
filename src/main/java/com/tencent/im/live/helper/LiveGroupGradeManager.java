/*
 * Caches members' star grades by user id in an insertion-ordered map capped at 3000 entries.
 * Missing grades are fetched asynchronously through GroupSetManager. getStarInt returns the cached
 * grade, or 0 while it triggers requestMemberGrade. That request's callback converts the first
 * returned star and grade pair with getStar and stores the result through addStar, so a later
 * lookup sees it. Static helpers map a star value to a colour resource and a drawable resource.
 * One shared instance is kept, and the Activity passed when it is first created decides whether
 * requests can be sent.
 */
package com.tencent.im.live.helper;

import android.app.Activity;

import com.android.dazhihui.R;
import com.android.dazhihui.util.GroupSetManager;
import com.tencent.im.bean.GroupMemberLevelBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LiveGroupGradeManager {

    /**
     * Created on the first getInstanse call and never replaced afterwards.
     */
    private static LiveGroupGradeManager manager;

    private final int MAP_MAX_SIZE = 3000;

    private GroupSetManager mGroupSetManager;
    /**
     * Request list reused by every call to requestMemberGrade; it is cleared first, so it holds
     * only the account of the latest request.
     */
    ArrayList<GroupSetManager.GroupAccount> ids = new ArrayList<GroupSetManager.GroupAccount>();

    /**
     * Insertion order lets addStar treat the first key as the oldest entry when trimming.
     */
    LinkedHashMap<String, Integer> gradeMap = new LinkedHashMap<String, Integer>();

    LiveGroupGradeManager(Activity activity) {
        // Without an Activity no GroupSetManager exists, and requestMemberGrade then returns
        // before sending anything.
        if (activity != null)
            mGroupSetManager = new GroupSetManager(activity);

    }

    public static LiveGroupGradeManager getInstanse(Activity activity) {
        // Not synchronized; once the instance exists, the activity argument of later calls is not
        // used.
        if (manager == null)
            manager = new LiveGroupGradeManager(activity);
        return manager;
    }

    public void addStar(String userId, Integer grade) {
        // A value of -1 is never cached, and an existing entry is never overwritten, so a user
        // keeps the first cached grade until removeStar drops it.
        if (grade != -1 && !gradeMap.containsKey(userId)) {
            gradeMap.put(userId, grade);

            // 超出上限时移除最早加入的记录
            if (gradeMap.size() > MAP_MAX_SIZE) {
                // Example: inserting the 3001st user removes the user inserted first, bringing the
                // size back to 3000.
                String idsKey = gradeMap.keySet().iterator().next();
                gradeMap.remove(idsKey);
            }

        }
    }

    public void removeStar(String userId) {
        gradeMap.remove(userId);
    }

    /**
     * 用户星星等级，默认0；未缓存时发起请求
     *
     * @param userId
     */
    public int getStarInt(String userId) {
        Integer integer = gradeMap.get(userId);

        if (integer == null) {
            // Each lookup of an uncached user sends a new request. Users whose result is -1 are
            // never cached, so they are requested on every call.
            requestMemberGrade(userId);
            return 0;
        }

        return integer.intValue();
    }

    public static int getStar(int star, int level) {
        // Worked cases: star -1 or level -1 gives -1; star 0 with level 5 gives chageGrade(5);
        // star 3 gives 3 whatever the level.
        if (star == -1 || level == -1) {
            return -1;
        } else if (star == 0) {
            return GroupMemberLevelBean.chageGrade(level);
        } else {
            return star;
        }


    }


    /**
     * 异步请求，结果在回调中写入缓存，不产生阻塞。
     *
     * @param userId
     */
    public void requestMemberGrade(final String userId) {
        ids.clear();

        GroupSetManager.GroupAccount account = new GroupSetManager.GroupAccount();
        account.dzhID = userId;
        account.tencentID = userId;
        // The list is filled even when no manager exists, in which case it just waits to be
        // cleared by the next call.
        ids.add(account);

        if (mGroupSetManager == null) {
            return;
        }


        mGroupSetManager.requestMembersGradeNew(ids, new GroupSetManager.MembersGradeCallBackListener() {
            @Override
            public void handleResult(List<GroupMemberLevelBean> memberLevelBeenList) {

                try {
                    // Only the first returned bean is used. A null or empty list, or a non-numeric
                    // star or grade, throws an exception that is caught here, leaving the cache
                    // unchanged.
                    int age = getStar(Integer.parseInt(memberLevelBeenList.get(0).star), Integer.parseInt(memberLevelBeenList.get(0).grade));
                    addStar(userId, age);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public static int getStarBgColor(int star) {
        // Default colour for any star without its own colour; only 10, 20, 30 and 1001 to 1005
        // replace it, so for example 15 keeps the default.
        int color = R.color.color_live_star_0;
        switch (star) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                break;
            case 9:
                break;
            case 10:
                color = R.color.color_live_star_10;
                break;
            case 11:
                break;
            case 12:
                break;
            case 13:
                break;
            case 14:
                break;
            case 15:
                break;
            case 16:
                break;
            case 17:
                break;
            case 18:
                break;
            case 19:
                break;
            case 20:
                color = R.color.color_live_star_20;
                break;
            case 30:
                color = R.color.color_live_star_30;
                break;
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
                color = R.color.color_live_star_1001;
                break;
        }

        return color;

    }

    public static int getStarResource(int star) {
        // Traced examples: 7 gives star_5, 25 gives star_20, 999 gives star_30, and 1001 gives
        // star_1001. Values of 0, negative values, 1000 and anything above 1005 fall through to
        // star_0.
        int resId = R.drawable.star_0;

        if (star == 1002) {
            resId = R.drawable.star_1002;
        }else  if (star == 1003) {
            resId = R.drawable.star_1003;
        }else  if (star == 1004) {
            resId = R.drawable.star_1004;
        }else  if (star == 1005) {
            resId = R.drawable.star_1005;
        }else if (star == 1) {
            resId = R.drawable.star_1;
        } else if (star == 2) {
            resId = R.drawable.star_2;
        } else if (star == 3) {
            resId = R.drawable.star_3;
        } else if (star == 4) {
            resId = R.drawable.star_4;
        } else if (star >= 5 && star < 10) {
            resId = R.drawable.star_5;
        } else if (star >= 10 && star < 20) {
            resId = R.drawable.star_10;
        } else if (star >= 20 && star < 30) {
            resId = R.drawable.star_20;
        } else if (star >= 30 && star < 1000) {
            resId = R.drawable.star_30;
        }else if(star == 1001){
            resId = R.drawable.star_1001;
        }


        return resId;
    }

}
