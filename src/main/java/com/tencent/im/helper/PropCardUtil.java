/*
 * Maps numeric prop-card ids (5001–5014) to the enums, names, images and permissions that the IM
 * screens use. Filtering goes through fit, which checks an id or a Product against a shop-panel
 * Type, and the list overload applies that check card by card. Names and image URLs come first
 * from PropertyCardManger's per-id config, and names fall back to built-in labels. The other
 * helpers group cards by id, sort them by expiry, decide which ids a C2C or group conversation
 * allows, and turn server error code strings into messages. Every member is static, so callers
 * need no instance and no call order.
 */
package com.tencent.im.helper;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.dazhihui.R;
import com.tencent.im.model.PropertyCard;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PropCardUtil {

    /**
     * Pattern in java.text.SimpleDateFormat letters for year-month-day hour:minute:second text.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Card ids. Each of 5001–5013 equals the propid of one Product constant, but 5014 has none, so
     * Product.valueOf(5014) yields invalid.
     */
    public static final int CARD_5001 = 5001;
    public static final int CARD_5002 = 5002;
    public static final int CARD_5003 = 5003;
    public static final int CARD_5004 = 5004;
    public static final int CARD_5005 = 5005;
    public static final int CARD_5006 = 5006;
    public static final int CARD_5007 = 5007;
    public static final int CARD_5008 = 5008;
    public static final int CARD_5009 = 5009;
    public static final int CARD_5010 = 5010;
    public static final int CARD_5011 = 5011;
    public static final int CARD_5012 = 5012;
    public static final int CARD_5013 = 5013;
    public static final int CARD_5014 = 5014;


    //道具使用状态
    public enum Status {
        /**
         * value holds the numeric status code of each constant, 0 through 4 in declaration order.
         */
        Normal(0), Used(1), Presented(2), Gift(3), Refund(4);
        int value;

        Status(int value) {
            this.value = value;
        }
    }

    //道具所属动作
    public enum Scence {
        /**
         * Each constant carries a numeric code in scence. The codes run 1–9 and then 11, and no
         * constant has 10.
         */
        CreateGroup(1),
        @Deprecated
        GroupMsg(2),
        @Deprecated
        RedPocket(3),
        @Deprecated
        Live(4),

        GroupSetting(5),
        //邀约动作，邀约和关注统称
        NormalInvite(6),
        //送红包时邀约
        RedPocketInvite(7),
        //扩张动作
        GroupVolume(8),
        FriendVolume(9),

        JoinGroupPassport(11);
        int scence;

        Scence(int scence) {
            this.scence = scence;
        }
    }

    //购物面板icon点击的道具类型
    public enum Type {
        Invite, Level, Pass, Answer, LiveDelay, Black, Robot, GroupVolume, Add, Fast
    }

    //提供服务端使用道具请求的道具类型
    public enum Product {
        /**
         * The propid of each constant matches the CARD_ ids, so the int and Product overloads of
         * fit give the same answer for the same card.
         */
        fanbei(5001), jiayou(5002), jiasu(5003), xingji(5004), yaoyue_1000(5005), yaoyue_10_000(5006)
        , yaoyue_100_000(5007), tongxing(5008), bida(5009), zhibo(5010), heiren(5011), kuozhang(5012), yaoyue_free(5013)

        //未匹配时的默认值
        , invalid(0);
        private Product(int propid) {
            this.propid = propid;
        }

        /**
         * Scans all constants in order and returns the first whose propid equals the argument. An
         * unmatched id, such as 5014 or 0, returns invalid rather than null. This overloads the
         * enum's built-in valueOf(String) and is visible only inside this package.
         */
        static Product valueOf(int propid) {
            Product lcProps = Product.invalid;
            for (Product p : Product.values()) {
                if (p.propid == propid) {
                    lcProps = p;
                    break;
                }
            }
            return lcProps;
        }

        int propid;
    }

    public interface InviteNumber {
        int P1000 = 1000;
        int P10_000 = 10000;
        int P100_000 = 100000;
    }

    //道具是否符合卡片类型
    public static boolean fit(Product card, @Nullable Type type) {
        // Level and Robot have no case here and, like any other unlisted Type, fall through to
        // false. Invite accepts four products, and every other listed Type accepts exactly one.
        switch (type) {
            case Invite:
                return card == Product.yaoyue_1000 || card == Product.yaoyue_10_000 || card == Product.yaoyue_100_000 || card == Product.yaoyue_free ? true : false;
            case Pass:
                return card != Product.tongxing ? false : true;
            case Answer:
                return card != Product.bida ? false : true;
            case LiveDelay:
                return card != Product.zhibo ? false : true;
            case Black:
                return card != Product.heiren ? false : true;
            case GroupVolume:
                return card != Product.kuozhang ? false : true;
            case Add:
                return card != Product.jiayou ? false : true;
            case Fast:
                return card != Product.jiasu ? false : true;
        }
        return false;
    }

    /**
     * Uses the same mapping as the Product overload, but on raw ids. For example, 5006 with Invite
     * returns true, while 5006 with Pass returns false. Level is listed explicitly and always
     * yields false.
     */
    public static boolean fit(int cardId, @Nullable Type type) {
        switch (type) {
            case Invite:
                return cardId == CARD_5005 || cardId == CARD_5006 || cardId == CARD_5007 || cardId == CARD_5013 ? true : false;
            case Pass:
                return cardId != CARD_5008 ? false : true;
            case Answer:
                return cardId != CARD_5009 ? false : true;
            case LiveDelay:
                return cardId != CARD_5010 ? false : true;
            case Black:
                return cardId != CARD_5011 ? false : true;
            case GroupVolume:
                return cardId != CARD_5012 ? false : true;
            case Add:
                return cardId != CARD_5002 ? false : true;
            case Fast:
                return cardId != CARD_5003 ? false : true;
            case Level:
                return false;
        }
        return false;
    }

    //道具是否符合卡片类型
    @Nullable
    public static List<PropertyCard> fit(@Nullable List<PropertyCard> cards, @Nullable Type type) {
        // Null or empty input, or a null type, returns the original list object itself, so the
        // caller gets back the very list it passed in.
        if (null == cards || 0 == cards.size() || null == type)
            return cards;

        // Otherwise builds a new list in input order, skipping null entries and keeping only cards
        // whose getProdid passes the id check for the type.
        List<PropertyCard> result = new ArrayList<PropertyCard>();
        for (PropertyCard card : cards) {
            if (card == null)
                continue;
            if (fit(card.getProdid(), type)) {
                result.add(card);
            }
        }
        return result;
    }

    public static String getCardName(int type) {
        // The configured name from PropertyCardManger wins. The switch below applies only when no
        // config exists for the id or its pName is empty.
        PropertyCardManger.CardConfig config = PropertyCardManger.getInstance().getCardConfig(type);
        if (null != config && !TextUtils.isEmpty(config.pName)) {
            return config.pName;
        }
        // Ids outside 5001–5014 keep this default label.
        String result = "未知卡";
        switch (type) {
            case CARD_5001:
                result = "群发翻倍卡";
                break;
            case CARD_5002:
                result = "天天加油卡";
                break;
            case CARD_5003:
                result = "积分加速卡";
                break;
            case CARD_5004:
                result = "五星等级卡";
                break;
            case CARD_5005:
                result = "100人邀约卡";
                break;
            case CARD_5006:
                result = "1000人邀约卡";
                break;
            case CARD_5007:
                result = "1万人邀约卡";
                break;
            case CARD_5008:
                result = "通行证";
                break;
            case CARD_5009:
                result = "必答卡";
                break;
            case CARD_5010:
                result = "直播卡";
                break;
            case CARD_5011:
                result = "黑人卡";
                break;
            case CARD_5012:
                result = "群扩张卡";
                break;
            case CARD_5013:
                result = "免费邀约卡";
                break;
            case CARD_5014:
                result = "500积分卡";
                break;
        }
        return result;
    }

    public static String getCardImagUrl(int type) {
        // Unlike getCardName, there is no built-in fallback here. With no config, or an empty
        // imgUrl, the result is null, so callers must handle null.
        PropertyCardManger.CardConfig config = PropertyCardManger.getInstance().getCardConfig(type);
        if (null != config && !TextUtils.isEmpty(config.imgUrl)) {
            return config.imgUrl;
        }
        return null;
    }

    /**
     * Buckets cards by product id and keeps their input order within each bucket. For ids 5002,
     * 5008, 5002, the result maps 5002 to two cards and 5008 to one. The list itself must be
     * non-null, and null entries are skipped.
     */
    public static SparseArray<List<PropertyCard>> getPropCardList(List<PropertyCard> cards) {
        SparseArray<List<PropertyCard>> propertyCards = new SparseArray<List<PropertyCard>>();

        for (PropertyCard card : cards) {
            if (null == card)
                continue;
            List<PropertyCard> cards1;
            // Creates the bucket the first time an id appears and stores it before adding, so
            // later cards with the same id append to the same list.
            if (null == (cards1 = propertyCards.get(card.getProdid()))) {
                cards1 = new ArrayList<>();
                propertyCards.put(card.getProdid(), cards1);
            }
            cards1.add(card);
        }

        return propertyCards;
    }

    /**
     * Orders cards by ascending expiry, earliest first, for use with Collections.sort or
     * List.sort.
     */
    public static class PropCardExptimeComparator implements Comparator<PropertyCard> {
        @Override
        public int compare(PropertyCard lhs, PropertyCard rhs) {
            // Returns only the sign of the difference. Expiries 100 and 250 give a gap of -150 and
            // therefore -1, which places lhs first.
            long gap = lhs.getExpire() - rhs.getExpire();
            return gap > 0 ? 1 : (gap < 0 ? -1 : 0);
        }
    }

    /**
     * 道具卡在c2c和group场景下，可以使用的类型。
     */
    public static boolean imMessageCanUseCard(TIMConversationType sence, int cardId) {
        // C2C and group conversations accept the same eight ids. Ids 5004–5008 and 5013 return
        // false, and so does any other conversation type.
        if (TIMConversationType.C2C == sence) {
            switch (cardId) {
                case CARD_5001:
                case CARD_5002:
                case CARD_5003:
                case CARD_5009:
                case CARD_5010:
                case CARD_5011:
                case CARD_5012:
                case CARD_5014:
                    return true;
            }
        } else if (TIMConversationType.Group == sence) {
            switch (cardId) {
                case CARD_5001:
                case CARD_5002:
                case CARD_5003:
                case CARD_5009:
                case CARD_5010:
                case CARD_5011:
                case CARD_5012:
                case CARD_5014:
                    return true;
            }
        }
        return false;
    }


    /**
     * Compares the argument against fixed server code strings, so errorCode must be non-null. Any
     * unlisted code maps to an empty message, so callers should check for emptiness before showing
     * the result.
     */
    public static String changeErrorCode(String errorCode) {
        if (errorCode.equals("200000")) {
            return "使用道具失败";
        } else if (errorCode.equals("200001")) {
            return "缺少请求参数";
        } else if (errorCode.equals("200002")) {
            return "数据校验错误";
        } else if (errorCode.equals("200003")) {
            return "用户没有该道具";
        } else if (errorCode.equals("200004")) {
            return "道具已使用";
        } else if (errorCode.equals("200005")) {
            return "道具已过期";
        } else if (errorCode.equals("200006")) {
            return "该免费道具不能赠送";
        } else if (errorCode.equals("200007")) {
            return "缺少系统配置";
        } else if (errorCode.equals("200008")) {
            return "使用道具超过次数";
        } else if (errorCode.equals("200009")) {
            return "赠送失败";
        } else if (errorCode.equals("-2")) {
            return "服务器错误";
        }
        return "";
    }

    /**
     * Several ids share a drawable. 5002 and 5011 use the same image, as do 5003 and 5009. 5005
     * shares its image with the default branch, which also covers every id not listed.
     */
    public static int getCardImageRes(int type) {
        int res;
        switch (type) {
            case CARD_5001:
                res = R.drawable.prop_card_fanbei;
                break;
            case CARD_5002:
            case CARD_5011:
                res = R.drawable.prop_card_jiayou;
                break;
            case CARD_5003:
            case CARD_5009:
                res = R.drawable.prop_card_ywbd;
                break;
            case CARD_5004:
                res = R.drawable.prop_card_wuxing7;
                break;
            case CARD_5005:
                res = R.drawable.prop_card_yaoyue;
                break;
            case CARD_5006:
                res = R.drawable.prop_card_yaoyue_1000;
                break;
            case CARD_5007:
                res = R.drawable.prop_card_yaoyue_1w;
                break;
            case CARD_5008:
                res = R.drawable.prop_card_tongxing;
                break;
            case CARD_5010:
                res = R.drawable.prop_card_zhibo;
                break;
            case CARD_5012:
                res = R.drawable.prop_card_kuozhang;
                break;
            case CARD_5013:
                res = R.drawable.prop_card_yaoyue_free;
                break;
            case CARD_5014:
                res = R.drawable.prop_card_jifen;
                break;
            default:
                res = R.drawable.prop_card_yaoyue;
                break;
        }
        return res;
    }

}
