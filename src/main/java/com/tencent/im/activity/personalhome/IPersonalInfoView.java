/*
 * Declares the contract a personal-profile view implements, so its presenter can push avatar,
 * name, level, follow state, fan numbers, labels, live room, ranking list and ad data into it
 * through setters and show or hide toggles. Two nested constant groups define the level and
 * follow-state codes, and source-only IntDef annotations let lint check the int arguments of
 * setLevel and setAttentionType.
 */
package com.tencent.im.activity.personalhome;

import android.app.Activity;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.view.View;

import com.android.dazhihui.ui.huixinhome.model.PersonalRankListVo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IPersonalInfoView {

    /**
     * 设置头像
     *
     * @param imgUrl
     */
    void loadAvatar(String imgUrl);

    /**
     * 设置账户id
     *
     * @param accid
     */
    void setAccount(String accid);
    /**
     * 设置备注名
     *
     * @param remark
     */
    void setRemark(String remark);

    /**
     * 设置名称
     *
     * @param name
     */
    void setName(String name);

    /**
     * 设置等级
     *
     * @param level
     */
    //设置等级显示
    void setLevel(@LevelValue int level);

    /**
     * 设置个人介绍
     *
     * @param introduce
     */
    void setIntroduce(String introduce);

    /**
     * 设置性别
     *
     * @param sex
     */
    void setSex(String sex);

    /**
     * 设置关注数
     *
     * @param followNum
     */
    void setAttention(int followNum);

    /**
     * 设置粉丝数
     *
     * @param fansNum
     */
    void setFans(int fansNum);

    /**
     * 设置关注状态
     *
     * @param type
     * @see AttentionType
     */
    void setAttentionType(@AttentionTypeValue int type);

    /**
     * 显示主题讨论统计数量
     *
     * @param ranking
     */
    void updateSpecailTopicStockView(String ranking);
    //更新粉丝列表
    void updateContributeList(boolean isOpen, PersonalRankListVo.ResponseData.RankListResult data);
    //显示直播
    void showLive(boolean isShow, String roomId);
    //是否显示关注，聊天按钮
    void showAttentionTypeAndChat(boolean isShow);
    //是否显示编辑页面
    void updateSettingView(boolean isShow);
    /**
     * Takes label image URLs and color resource ids as two separate arrays.
     */
    void showLabels(String[] urls, int[] colorIds);
    //显示备注
    void updateRemark(boolean isShow);
    void showSpecailTopicView(boolean isOpen);
    void setStar(int starNum);

    /**
     * Hands the view its host activity and the toolbar and header views; the first three are
     * marked non-null and the last has no annotation.
     */
    void setActivity(@NonNull Activity activity,
                     @NonNull View toolBar,
                     @NonNull View nickNameAttentionFansView,
                     View firstIntroduce);
    /**
     * 个人信息分成4个等级
     */
    interface Level {
        /**
         * Levels run from 0 (DEFAULT) to 4 (CROWN), and LevelValue accepts all five.
         */
        int DEFAULT = 0;
        int STAR = 1;
        int MOON = 2;
        int SUN = 3;
        int CROWN = 4;
    }
    /**
     * 关注类型
     */
    interface AttentionType {
        /**
         * UNKNOWN is not listed in AttentionTypeValue, so lint flags passing it to
         * setAttentionType.
         */
        int UNKNOWN = -1;
        int NOT_ATTENTED = 0; // 未关注
        int ATTENTED = 1; // 已关注
        int ATTENTED_ME = 2; // 关注了我
        int ATTENTED_INTER = 3; // 互相关注
        /**
         * FRIEND and STRANGER continue the numbering after the follow states, as values 4 and 5.
         */
        int FRIEND = 4;
        int STRANGER = 5;
    }

    /**
     * Source retention means these annotations exist only for lint and compile-time checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            Level.DEFAULT,
            Level.STAR,
            Level.MOON,
            Level.SUN,
            Level.CROWN
    })
    @interface LevelValue {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            AttentionType.NOT_ATTENTED,
            AttentionType.ATTENTED,
            AttentionType.ATTENTED_ME,
            AttentionType.ATTENTED_INTER,
            AttentionType.FRIEND,
            AttentionType.STRANGER
    })
    @interface AttentionTypeValue {
    }

    public void showAdView(PersonalADVo.ResponseData.ADResult result,String url);


}
