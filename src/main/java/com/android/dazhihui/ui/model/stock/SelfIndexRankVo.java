/*
 * Decodes a friend ranking packet into the owner's own RankItem and a list of friends' RankItems
 * for an adapter. setOwnerAccont must be called before decode, because decode copies that value
 * into the owner's item. Each RankItem formats its price and rate with Drawer and chooses a colour
 * with getColor. SelfIndexRankSummary uses the same colour constants and DECIMAL_LENGTH.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.SelfIndexParseUtil;
import com.tencent.im.adapter.SelfIndexRankAdapter;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class SelfIndexRankVo {
    //最大排名
    private int maxRank;
    //自己的排名
    private RankItem self;
    /**
     * Only read by decode, as the username of the owner's item.
     */
    private String ownerAccont;
    //好友排名列表
    private List<RankItem> list;

    public static final int COLOR_UP = 0XFFE34639;
    public static final int COLOR_DOWN = 0XFF13A977;
    public static final int COLOR_DEFAULT = 0XFF8E9AB7;
    public static final int DECIMAL_LENGTH = 2;

    public RankItem getSelfRank() {
        return self;
    }

    public void setOwnerAccont(String ownerAccont) {
        this.ownerAccont = ownerAccont;
    }

    public List<RankItem> getRankList() {
        return list;
    }

    /**
     * Skips a byte, reads a short into count, then skips a short and two ints. The body is decoded
     * only when count equals 16388; otherwise the fields stay unchanged.
     */
    public void decode(PacketReader dataReader) {
        try {
            dataReader.readByte();

            int count;

            count = dataReader.readShort();
            dataReader.readShort();

            dataReader.readInt();
            dataReader.readInt();

            // 自选指数排名数据
            if (count == 16388) {
                // Body layout: maxRank short, owner rank short, price long, gains int, then an
                // item count short followed by one username string, rank short, price long and
                // gains int per friend.
                maxRank = dataReader.readShort();

                RankItem self = new RankItem();
                self.username = ownerAccont;
                self.rank = dataReader.readShort();
                self.price = SelfIndexParseUtil.restDecimalLen(dataReader.readLong());
                self.gains = dataReader.readInt();
                // The list stays null when the item count is zero or negative, so getRankList can
                // return null.
                List<RankItem> list = null;

                int item = dataReader.readShort();
                if (item > 0) {
                    list = new ArrayList<>();
                    for (int i = 0; i < item; i++) {
                        RankItem rankItem = new RankItem();
                        rankItem.username = dataReader.readString();
                        rankItem.rank = dataReader.readShort();
                        rankItem.price = SelfIndexParseUtil.restDecimalLen(dataReader.readLong());
                        rankItem.gains = dataReader.readInt();
                        list.add(rankItem);
                    }
                }

                // self and list are assigned only after every read succeeds, so a failed packet
                // keeps the previous ones, while maxRank may already have been overwritten.
                this.self = self;
                this.list = list;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner, non-static class, so a RankItem can only be created through a SelfIndexRankVo
     * instance; tencentId and profile are filled in later through setTencentId.
     */
    public class RankItem implements SelfIndexRankAdapter.ISelfIndexRank{
        private String tencentId;
        private TIMUserProfile profile;
        //用户名
        private String username;
        //自选指数排名
        private int rank;
        //自选指数排名：自选指数价格
        private long price;
        //自选指数排名：自选指数涨跌幅
        private int gains;

        @Override
        public String getTencentId() {
            // Falls back to the account username until a separate id has been set.
            if(tencentId == null){
                return username;
            }
            return tencentId;
        }

        @Override
        public String getDzhAccount() {
            return username;
        }

        /**
         * A null or empty id is still stored, but it keeps whatever profile was fetched before.
         */
        public void setTencentId(String tencentId) {
            if(!TextUtils.isEmpty(tencentId)){
                // The profile is fetched only when none is cached yet or the id differs from the one
                // already stored.
                if(profile == null || !tencentId.equals(this.tencentId)){
                    profile = UserInfo.getInstance().getProfile(tencentId);
                }
            }
            this.tencentId = tencentId;
        }

        public TIMUserProfile getProfile() {
            return profile;
        }

        @Override
        public int getRank() {
            return rank;
        }

        @Override
        public String getPrice() {
            return Drawer.formatPrice(price, DECIMAL_LENGTH);
        }

        @Override
        public String getRate() {
            // Unlike SelfIndexRankSummary.getGainRate, this adds no "+" sign and appends "%" to
            // whatever Drawer returns.
            return Drawer.format(gains, DECIMAL_LENGTH) + "%";
        }

        @Override
        public int getPriceColor() {
            return getColor(gains);
        }
    }

    /**
     * Zero gets COLOR_DEFAULT, positive gets COLOR_UP and negative gets COLOR_DOWN; for example,
     * gains 150 gives COLOR_UP and -3 gives COLOR_DOWN.
     */
    public static int getColor(int gains) {
        if (gains == 0) {
            return SelfIndexRankVo.COLOR_DEFAULT;
        } else if (gains > 0) {
            return SelfIndexRankVo.COLOR_UP;
        } else {
            return SelfIndexRankVo.COLOR_DOWN;
        }
    }
}
