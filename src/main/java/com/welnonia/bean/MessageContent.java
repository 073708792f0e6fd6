/*
 * Describes one chat message: ids, sender and recipient, answer state, the nested payload and a
 * local sending flag.
 */
package com.welnonia.bean;

public class MessageContent {
    /**
     * Starts true for every new instance until a caller clears it.
     */
    public boolean sending = true;
    public String mid;
    public String msgt;
    public String readstate;
    //回答时间
    public String answered;
    //是否评价
    public String answerpj;
    public String fromuser;
    public String touser;
    public MessageData msg;
    public String msgtype;
    public int chattype;//聊天类型 文字1,语音2,红包3
    public int voicelt;
    public Object extralLocal;

    //1007,2110车聊拼接数据{"cars":"206654,208862,205870","question":"风格型与功能型","questionId":""}
    public String queMsgId;

}
