/*
 * Batches PacketWriter messages into one binary frame and tracks how many replies remain. encode
 * appends extra commands chosen by screenState, the session id and AppSettings2 switches.
 * serialize then writes each message with a separator, command, flag byte, length and body, and
 * frees the messages unless keepMessages is set. totalCount and pendingCount are reset to the list
 * size whenever the list is replaced or added to; each send lowers pendingCount and stamps the
 * reply with its position. keepConnected decides whether the packet unregisters itself once
 * connected.
 */
package com.android.dazhihui.network.packet;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.util.DzhLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProtocolPacket extends BaseRequest {

    public enum ScreenState {
        BEFRORE_LOGIN, NO_SCREEN, SCREEN, PROTOCOL_SPECIAL
    }

    /**
     * Frame separator, written ahead of the first message and between each pair of messages.
     */
    protected byte separator = 0x7b;

    protected ScreenState screenState = ScreenState.SCREEN;

    private CopyOnWriteArrayList<PacketWriter> messages = new CopyOnWriteArrayList<PacketWriter>();

    private CopyOnWriteArrayList<String> messageNames = new CopyOnWriteArrayList<String>();

    private long startTime = 0;

    private long elapsedTime = 0;

    /**
     * Replies still expected. hasPending tests it, and every send lowers it by one.
     */
    protected int pendingCount = 0;

    protected int totalCount = 0; // 主要用于传递位置的索引值使用

    private boolean keepConnected = true;

    /**
     * When false, serialize releases and clears the messages, so a second encode has nothing of
     * the caller's left to send.
     */
    private boolean keepMessages = false;// 不主动清空消息

    private String label = "";

    public ProtocolPacket() {

    }

    /**
     * Counts start equal to the list size, and the same reset follows every later change made
     * through the setters.
     */
    public ProtocolPacket(PacketWriter message) {
        messages.add(message);
        totalCount = pendingCount = messages.size();
    }

    public ProtocolPacket(PacketWriter message, ScreenState screenState) {
        messages.add(message);
        this.screenState = screenState;
        totalCount = pendingCount = messages.size();
    }

    public ProtocolPacket(PacketWriter[] messages) {
        appendMessages(messages);
    }

    public void addMessage(PacketWriter message) {
        messages.add(message);
        totalCount = pendingCount = messages.size();
    }

    public void setMessageArray(PacketWriter[] messages) {
        clearMessages();
        appendMessages(messages);
    }

    public void replaceMessage(PacketWriter message) {
        clearMessages();
        messages.add(message);
        totalCount = pendingCount = messages.size();
    }

    /**
     * A null list leaves the packet empty, with both counts at 0.
     */
    public void setMessageList(List<PacketWriter> messages) {
        clearMessages();
        if (messages != null) {
            for (PacketWriter message : messages) {
                this.messages.add(message);
            }
        }
        totalCount = pendingCount = this.messages.size();
    }

    private void appendMessages(PacketWriter[] messages) {
        if (messages != null) {
            for (PacketWriter message : messages) {
                this.messages.add(message);
            }
        }
        totalCount = pendingCount = this.messages.size();
    }

    /**
     * Sets both counts to the current list size; once serialize has cleared the list, this gives
     * 0.
     */
    public void resetCount() {
        totalCount = pendingCount = messages.size();
    }

    public void setScreenState(ScreenState screenState) {
        this.screenState = screenState;
    }

    /**
     * Takes the caller's value only once a listener is set; without one, the separator becomes
     * 0x00. Call it after setListener.
     */
    public void setSeparator(byte separator) {
        if (null == this.listener) {
            this.separator = 0x00;
        } else {
            this.separator = separator;
        }
    }

    public byte getSeparator() {
        return separator;
    }

    /**
     * Returns the frame, or null if writing fails. For example, with a session, SCREEN state and
     * both AppSettings2 switches on, 2 messages become 6: the two, then 0xB82 carrying screen
     * data, 0xB93, 0xA2A and 0xB84.
     */
    public byte[] encode() {
        // Names are cleared only when there are messages, so encoding an emptied packet keeps the
        // previous names.
        if (messages.size() > 0) {
            messageNames.clear();
        }

        for (PacketWriter message : messages) {
            if (AppSettings2.getInstance().isDebug()) {
                Log.d("Protocol", message.getCommand() + " " + message.getTag());
                DzhLog.debugLog("Protocol:" + message.getCommand() + " " + message.getTag());
            } else {
                Log.d("Protocol", message.getCommand() + "");
            }
            messageNames.add(String.valueOf(message.getCommand()));
        }
        int pcount = 0;
        // These two states send exactly the caller's messages, with nothing appended.
        if (screenState == ScreenState.BEFRORE_LOGIN || screenState == ScreenState.PROTOCOL_SPECIAL) {
            PacketWriter[] messagesArray = new PacketWriter[messages.size()];
            for (int i = 0; i < messages.size(); i++) {
                messagesArray[i] = messages.get(i);
            }
            return serialize(messagesArray);
        } else {
            // With session id 0, SCREEN appends only 0xB82 and 0xB93, and NO_SCREEN sends the
            // messages unchanged.
            if (NetworkManager.getInstance().getSessionId() == 0) {
                if (screenState == ScreenState.SCREEN) {
                    PacketWriter[] messagesArray = new PacketWriter[messages.size() + 2];
                    for (int i = 0; i < messages.size(); i++) {
                        messagesArray[pcount] = messages.get(i);
                        pcount++;
                    }
                    messagesArray[pcount] = new PacketWriter(0xB82);
                    messagesArray[pcount].setTag(ConfigController.getInstance().getScreenData());
                    pcount++;
                    messagesArray[pcount] = new PacketWriter(0xB93);

                    return serialize(messagesArray);
                } else {
                    PacketWriter[] messagesArray = new PacketWriter[messages.size()];
                    for (int i = 0; i < messages.size(); i++) {
                        messagesArray[i] = messages.get(i);
                    }
                    return serialize(messagesArray);
                }
            } else {
                if (screenState == ScreenState.SCREEN) {
                    // Counts the optional commands enabled in AppSettings2, so the array has
                    // exactly one slot for each appended writer.
                    int countCount = 0;
                    if (AppSettings2.getInstance().isStockRequestEnabled()) {
                        countCount++;
                    }
                    if (AppSettings2.getInstance().isReportEnabled()) {
                        countCount++;
                    }
                    PacketWriter[] messagesArray = new PacketWriter[messages.size() + 2 + countCount];
                    for (int i = 0; i < messages.size(); i++) {
                        messagesArray[pcount] = messages.get(i);
                        pcount++;
                    }
                    messagesArray[pcount] = new PacketWriter(0xB82);
                    messagesArray[pcount].setTag(ConfigController.getInstance().getScreenData());
                    pcount++;
                    messagesArray[pcount] = new PacketWriter(0xB93);
                    pcount++;
                    if (AppSettings2.getInstance().isStockRequestEnabled()) {
                        // Body order is the string, a zero short, then the begin and count shorts
                        // from AppSettings2.
                        messagesArray[pcount] = new PacketWriter(0xA2A);
                        messagesArray[pcount].addString("SH600859");
                        messagesArray[pcount].writeShort(0);
                        messagesArray[pcount].writeShort(AppSettings2.getInstance().getStockRequestBegin());
                        messagesArray[pcount].writeShort(AppSettings2.getInstance().getStockRequestCount());
                        pcount++;
                    }
                    if (AppSettings2.getInstance().isReportEnabled()) {
                        // This is the last slot, so pcount does not need to advance.
                        messagesArray[pcount] = new PacketWriter(0xB84);
                        messagesArray[pcount].writeByte(2);
                        messagesArray[pcount].addString(AppSettings2.getInstance().getReportText());
                    }
                    return serialize(messagesArray);
                } else {
                    // Only NO_SCREEN reaches here; with a session it gets just 0xB93 appended.
                    PacketWriter[] messagesArray = new PacketWriter[messages.size() + 1];
                    for (int i = 0; i < messages.size(); i++) {
                        messagesArray[pcount] = messages.get(i);
                        pcount++;
                    }
                    messagesArray[pcount] = new PacketWriter(0xB93);
                    return serialize(messagesArray);
                }
            }
        }
    }

    /**
     * Each message is written as command low byte, command high byte, a flag byte, a zero byte,
     * body length low then high, and then the body. One separator goes before the first message
     * and one between messages. For example, command 0xB93 with a 300-byte body is written as 0x93
     * 0x0B, flag, 0x00, 0x2C 0x01, then the body.
     */
    private byte[] serialize(PacketWriter[] messages) {
        ByteArrayOutputStream targetOutputStream = new ByteArrayOutputStream();
        byte[] targetDataArray = null;
        try {
            // When set, the 0x40 bit is added to every flag byte: 0x00 becomes 0x40, 0x02 becomes
            // 0x42 and 0x10 becomes 0x50.
            boolean scrambled = AppSettings2.getInstance().isEncryptEnabled();
            targetOutputStream.write(separator);
            for (int i = 0; i < messages.length; i++) {
                targetOutputStream.write(messages[i].getCommand() & 0xff);
                targetOutputStream.write(messages[i].getCommand() >>> 8 & 0xff);
                if (messages[i].getCommand() == 0xb7e || messages[i].getCommand() == 0xb80
                        || messages[i].getCommand() == 0xb75 || messages[i].getCommand() == 0xb87
                        || messages[i].getCommand() == 0xba9) {
                    if (scrambled) {
                        targetOutputStream.write(0x42);
                    } else {
                        targetOutputStream.write(0x02);
                    }
                } else if (messages[i].getCommand() == 0xbb8 || messages[i].getCommand() == 0xb9c
                        || messages[i].getCommand() == 0xbc3) {
                    // Reads body bytes 1 and 2 as an unsigned little-endian value; for example,
                    // 0x14 and 0x05 give 0x0514 = 1300. A body shorter than 3 bytes throws here
                    // and makes the whole frame null.
                    short subtypeHigh = (short) messages[i].getBytes()[2];
                    short subtypeLow = (short) messages[i].getBytes()[1];
                    // byte is signed, so adding 256 maps -1 back to 255.
                    if (subtypeHigh < 0) {
                        subtypeHigh = (short) (subtypeHigh + 256);
                    }
                    if (subtypeLow < 0) {
                        subtypeLow = (short) (subtypeLow + 256);
                    }
                    // Equals high << 8 | low; the shift pair only drops the low 8 zero bits.
                    int subtype = (subtypeHigh << 16 | subtypeLow << 8) >>> 8;
                    // 0xBB8 with subtype 107 and 0xB9C with subtype 1300 get flag 0x10. Their
                    // other subtypes get 0x00, and 0xBC3 always gets 0x10.
                    if (messages[i].getCommand() == 0xbb8) {
                        if (subtype == 107) {
                            if (scrambled) {
                                targetOutputStream.write(0x50);
                            } else {
                                targetOutputStream.write(0x10);
                            }
                        } else {
                            if (scrambled) {
                                targetOutputStream.write(0x40);
                            } else {
                                targetOutputStream.write(0x00);
                            }
                        }
                    } else if (messages[i].getCommand() == 0xb9c) {
                        if (subtype == 1300) {
                            if (scrambled) {
                                targetOutputStream.write(0x50);
                            } else {
                                targetOutputStream.write(0x10);
                            }
                        } else {
                            if (scrambled) {
                                targetOutputStream.write(0x40);
                            } else {
                                targetOutputStream.write(0x00);
                            }
                        }
                    } else if (messages[i].getCommand() == 0xbc3) {
                        if (scrambled) {
                            targetOutputStream.write(0x50);
                        } else {
                            targetOutputStream.write(0x10);
                        }
                    }
                } else {
                    if (scrambled) {
                        targetOutputStream.write(0x40);
                    } else {
                        targetOutputStream.write(0x00);
                    }
                }
                targetOutputStream.write(0);
                targetOutputStream.write(messages[i].getBytes().length & 0xff);
                targetOutputStream.write(messages[i].getBytes().length >>> 8 & 0xff);
                targetOutputStream.write(messages[i].getBytes());
                if (i < messages.length - 1) {
                    targetOutputStream.write(separator);
                }
            }

            targetDataArray = targetOutputStream.toByteArray();
        } catch (Exception e) {
            // Any failure yields null rather than a partial frame.
            e.printStackTrace();
            targetDataArray = null;
        } finally {
            try {
                targetOutputStream.close();
            } catch (IOException e) {
            }
            // Runs even on failure, so the messages are freed whether or not the frame was built.
            // The counts are left unchanged.
            if (!keepMessages) {// 不保留,就在打包完成后主动释放
                clearMessages();
            }
        }
        return targetDataArray;
    }

    public boolean hasPending() {
        return pendingCount > 0;
    }

    @Override
    public void onSend() {
        pendingCount--;
    }

    /**
     * Decrements pendingCount before computing the index. With totalCount 3, the first reply gets
     * index 3-2-1 = 0, the next gets 1, then 2.
     */
    @Override
    public void send(Message message) {
        onSend();
        Object tag = message.obj;
        if (tag != null && tag instanceof ResponsePacket) {
            {
                int index = totalCount - pendingCount - 1;
                ((ResponsePacket) tag).setIndex(index);
            }
        }
        handler.sendMessage(message);
    }

    /**
     * With keepConnected false, the packet unregisters from NetworkManager as soon as it connects.
     */
    @Override
    protected void onConnected() {
        if (!keepConnected) {
            unregister();
        }
    }

    public void setKeepConnected(boolean keepConnected) {
        this.keepConnected = keepConnected;
    }

    public boolean isKeepConnected() {
        return keepConnected;
    }

    /**
     * Returns the live list, not a copy; changes made through it skip the count reset.
     */
    public List<PacketWriter> getMessages() {
        return messages;
    }

    /**
     * Needs markStartTime first; while startTime is still 0, the result is just the current time
     * in ms.
     */
    public long updateElapsedTime() {
        this.elapsedTime = System.currentTimeMillis() - this.startTime;
        return this.elapsedTime;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setKeepMessages(boolean keepMessages) {
        this.keepMessages = keepMessages;
    }

    /**
     * Releases each non-null writer and empties the list without touching the counts. It is
     * synchronized so that concurrent clears do not overlap.
     */
    public synchronized void clearMessages() {
        for (PacketWriter message : messages) {
            if (message != null) {
                message.release();
            }
        }
        messages.clear();
    }

    public Handler getHandler() {
        return handler;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public CopyOnWriteArrayList<String> getMessageNames() {
        return messageNames;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    private String description = "";

    public void markStartTime() {
        this.startTime = System.currentTimeMillis();
    }
}
