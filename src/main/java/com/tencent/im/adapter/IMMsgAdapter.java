/*
 * Feeds chat messages to a RecyclerView and decides which of them show a timestamp. The
 * constructor registers one view type per message view holder class, and getViewType maps each
 * message back through the factory. Time display is tracked in two sets plus an anchor message.
 * updateShowTimeItem walks a batch and compares each message with the last one that showed time,
 * and setShowTime keeps both sets in step. deleteItem, through relocateShowTimeItemAfterDelete,
 * moves the time label and the anchor when a timed message is removed.
 */
package com.tencent.im.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.dazhihui.R;
import com.tencent.im.attachment.HightLightAttachment;
import com.tencent.im.attachment.MsgAttachment;
import com.tencent.im.helper.NimUIKitImpl;
import com.tencent.im.model.Container;
import com.tencent.im.viewholder.BaseViewHolder;
import com.tencent.im.viewholder.MsgViewHolderBase;
import com.tencent.im.viewholder.MsgViewHolderFactory;
import com.tencent.im.viewholder.RecyclerViewHolder;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.Message;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IMMsgAdapter extends BaseMultiItemFetchLoadAdapter<Message, BaseViewHolder> {

    private ViewHolderEventListener eventListener;
    /**
     * Anchor for time comparison: the most recent message marked to show time. It carries over
     * between updateShowTimeItem calls only when update is true.
     */
    private Message lastShowTimeItem;
    private Set<Long> timedItems = new HashSet<>(); // 用于存放被标记显示时间的对象,处理时间显示

    /**
     * Message objects marked to show time. needShowTime requires the message to be here and its
     * unique id to be in timedItems.
     */
    private Set<Message> timedList = new HashSet<>();

    private Map<String, Float> progresses = new HashMap<>();
    /**
     * Maps each holder class to its view type number. Filled in the constructor and read by
     * getViewType.
     */
    private Map<Class<? extends MsgViewHolderBase>, Integer> holder2ViewType = new HashMap<>();

    private Container container;

    public IMMsgAdapter(RecyclerView recyclerView,List<Message> items, Container container) {
        super(recyclerView,items);
        int viewType = 0;

        // add view type
        for (Class<? extends MsgViewHolderBase> cls : MsgViewHolderFactory.getAllViewHolders()) {
            // Types are numbered from 1 in factory order. All of them share the same item layout
            // and differ only by holder class.
            viewType++;

            addItemType(viewType, R.layout.im_message_item, cls);
            holder2ViewType.put(cls, viewType);
        }

        this.container = container;
    }

    @Override
    protected int getViewType(Message item) {
        return holder2ViewType.get(MsgViewHolderFactory.getViewHolderByType(item));
    }

    @Override
    protected String getItemKey(Message item) {
        // The item key is the message id.
        return item.getMessage().getMsgId();
    }

    /**
     * 设置交互回调接口
     */
    public void setEventListener(ViewHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public ViewHolderEventListener getEventListener() {
        return eventListener;
    }

    public void deleteItem(Message messageItem, boolean isRelocateTime) {
        if(messageItem == null) {
            return;
        }

        // An item matches by reference or by an equal unique id. If nothing matches, index ends
        // equal to the size and nothing is removed.
        List<Message> mData = getData();
        int index = 0;
        for (Message item : mData) {
            if (item == messageItem || item.getMessage().getMsgUniqueId() == messageItem.getMessage().getMsgUniqueId()) {
                break;
            }
            index++;
        }

        if (index < getDataSize()) {
            // Removal happens first, so relocation sees the shortened list.
            remove(index);
            if (isRelocateTime) { // 只有显示时间的item被删除了，才需要重新定位时间。
                relocateShowTimeItemAfterDelete(messageItem, index);
            }
            notifyDataSetChanged();
        }
    }

    public float getProgress(Message messageItem) {
        // Keyed by message id; a missing entry reads as 0.
        Float progress = progresses.get(messageItem.getMessage().getMsgId());
        if (progress == null) {
            return 0;
        } else {
            return progress;
        }
    }

    /**
     * 获取该消息项是否需要显示时间
     */
    public boolean needShowTime(Message message) {

        // Both checks must pass, so a message counts as timed only when setShowTime marked this
        // object and its unique id.
        boolean flagInList = timedList.contains(message);
        boolean isShowTime = timedItems.contains(message.getMessage().getMsgUniqueId());
        printTextMessage(message,"needShowTime: contains:" + isShowTime +",list contains:" + timedList.contains(message));
        return isShowTime && flagInList;
    }

    /**
     * 根据数据集变更集合(判断时间间隔)
     */
    public void updateShowTimeItem(List<Message> items, boolean fromStart, boolean update) {
        // fromStart drops the stored anchor, so the first eligible message in items shows time;
        // otherwise the walk continues from the previous batch's anchor. Each message that gets
        // time becomes the anchor for the ones after it.
        Message lastShowTimeItem = fromStart ? null : this.lastShowTimeItem;

        printTextMessage(null,"updateShowTimeItem size:" + items.size() + ",fromStart:" + fromStart + ",update:" + update + ",anchor:" + lastShowTimeItem + ",lastShowTimeItem:" + this.lastShowTimeItem);

        for (Message item : items) {
            if (setShowTimeFlag(item, lastShowTimeItem)) {
                lastShowTimeItem = item;
            }
        }

        // When update is false, the walk only sets flags and the stored anchor stays as it was.
        if (update) {
            this.lastShowTimeItem = lastShowTimeItem;
        }
    }

    /**
     * Returns true when item was marked to show time, which makes it the new anchor. Always-hidden
     * types are cleared, and with no anchor the item shows time.
     */
    private boolean setShowTimeFlag(Message item, Message anchor) {
        boolean update = false; // 判断是否需要更新时间
        if (hideTimeAlways(item)) {
            // 不显示时间
            setShowTime(item, false);
        } else if (anchor == null) {
            // 要显示时间，没有锚点时间，直接显示
            setShowTime(item, true);
            update = true;
        } else {
            // 和时间锚点比较
            long time = anchor.getMessage().timestamp();
            long itemTime = item.getMessage().timestamp();
            // The option value is divided by 1000 before it is compared with the timestamp gap,
            // and the absolute value means earlier messages are compared too. Example: an option
            // of 300000 gives 300, so a gap of 120 hides time, while a gap of 400 shows it and
            // moves the anchor.
            long interval = itemTime -time ;
            // With equal timestamps, only a custom tip whose attachment is a revoked highlight
            // shows time. Other items get no setShowTime call and keep their current flags.
            if (interval == 0) {
                if(item instanceof CustomMessage && ((CustomMessage)item).getType() == CustomMessage.Type.CUSTOM_TIP){

                   MsgAttachment attachment = item.getAttachment();

                   if (attachment instanceof HightLightAttachment && ((HightLightAttachment)attachment).isRevoked()){  //如果是撤回消息本身
                       setShowTime(item, true);
                       update = true;
                   }
                }

            } else {
                // 显示时间间隔不一样
                if (Math.abs(interval) < NimUIKitImpl.getOptions().displayMsgTimeWithInterval/1000) {
                    // 已经显示了时间，不要显示
                    setShowTime(item, false);
                } else {
                    // 重新定位时间
                    setShowTime(item, true);
                    update = true;
                }
            }
        }
        printTextMessage(item,"setShowTimeFlag: update:" + update);

        return update;
    }

    /**
     * Adds or removes the unique id and the message object together, so the two sets stay in step.
     */
    private void setShowTime(Message message, boolean flag) {
        printTextMessage(message,"setShowTime: show:" + flag );
        if (flag) {
            timedItems.add(message.getMessage().getMsgUniqueId());
            timedList.add(message);
        } else {
            timedItems.remove(message.getMessage().getMsgUniqueId());
            timedList.remove(message);
        }
    }

    /**
     * Runs after the item has left the list, so getDataSize is the new size and the message that
     * slid into deleteIndex is the one that followed the deleted item.
     */
    private void relocateShowTimeItemAfterDelete(Message deleteItem, int deleteIndex) {
        // 判断删除项是不是显示时间项,如果不是显示时间项，则不用更新时间
        if (!needShowTime(deleteItem)) {
            return;
        }

        // 删除原时间项标记
        setShowTime(deleteItem, false);

        if (getDataSize() > 0) {
            // If the deleted message was last, the new last item is used instead: with 5 items and
            // index 4 deleted, the size becomes 4 and index 3 is taken.
            Message nextItem = deleteIndex == getDataSize() ? getItem(deleteIndex - 1) : getItem(deleteIndex);
            if (hideTimeAlways(nextItem)) {
                // 下一条不适合做时间锚点
                setShowTime(nextItem, false);

                // When the anchor was some other message it stays valid; only deleting the anchor
                // itself forces the backward scan.
                if (lastShowTimeItem == null || lastShowTimeItem == null || !lastShowTimeItem.isTheSame(deleteItem)) {
                    return;
                }

                // 如果删除的是时间锚点，需要更新时间锚点
                lastShowTimeItem = null;
                // Scans from the end for the latest message still showing time. If none is found,
                // the anchor stays null.
                for (int index = getDataSize() - 1; index >= 0; index--) {
                    Message item = getItem(index);
                    if (needShowTime(item)) {
                        lastShowTimeItem = item;
                        break;
                    }
                }
            } else {
                // 剩下的item可以参与时间逻辑
                setShowTime(nextItem, true);

                // The next item takes over as anchor when there was no anchor or when the deleted
                // message was the anchor.
                if (lastShowTimeItem == null || lastShowTimeItem != null && lastShowTimeItem.isTheSame(deleteItem)) {
                    lastShowTimeItem = nextItem;
                }
            }
        } else {
            // An empty list leaves no anchor.
            lastShowTimeItem = null;
        }
    }

    /**
     * 恒定不显示时间的消息
     */
    private boolean hideTimeAlways(Message item) {


        // Only the first element of the message decides. Invalid, tip and group system types never
        // show time.
        TIMMessage msg = item.getMessage();

        TIMElem elem = msg.getElement(0);

        TIMElemType elemType = elem.getType();

        switch (elemType) {
            case Invalid:
                return true;

            case GroupTips:
                return true;

            case ProfileTips:
                return true;

            case SNSTips:
                return true;

            case GroupSystem:
                return true;

            default:
                return false;
        }
    }

    /**
     * Callbacks from message rows to the hosting screen. The second long-click overload also
     * passes x and y coordinates.
     */
    public interface ViewHolderEventListener{

        void onFooterClick(Message message);

        void onFailedBtnClick(Message message);

        /**
         * RecyclerView ViewHolder长按事件
         * @param clickView 事件响应区域View，这是原始点击的View，根据它来触发长按菜单，一般来说是MsgViewHolder的View，而不是整个ItemView
         * @return true | false
         */
        boolean onViewHolderLongClick(View clickView, View viewHolderView, Message message, RecyclerViewHolder baseViewHolder);
        boolean onViewHolderLongClick(View clickView, View viewHolderView,Message message,RecyclerViewHolder baseViewHolder,int x,int y);
    }

    /**
     * Stored by setUuid and returned by getUuid; no other method here reads it.
     */
    private String messageId;

    public void setUuid(String uuid){
        this.messageId = uuid;
    }

    public String getUuid(){
        return messageId;
    }

    public Container getContainer() {
        return container;
    }

    /**
     * Returns true when any loaded message has the same unique id or the same message id. A null
     * data list gives false.
     */
    public boolean containMessage(@NonNull TIMMessage message) {
        List<Message> msgs = getData();
        String uuid = message.getMsgId();
        long messageTime = message.getMsgUniqueId();
        if (msgs != null) {
            for (Message msg : msgs) {
                long msgMessageTime = msg.getMessage().getMsgUniqueId();
                if (messageTime == msgMessageTime) {
                    return true;
                }

                String msgUUid = msg.getMessage().getMsgId();
                if (uuid.equals(msgUUid)) {
                    return true;
                }
            }

        }
        return false;
    }


    /**
     * The body is empty, so the diagnostic calls throughout the adapter produce no output.
     */
    private static void printTextMessage(Message msg,String flag){
    }

}
