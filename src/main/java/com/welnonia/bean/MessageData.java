/*
 * Holds a message payload: type, text content, voice length and a read count.
 */
package com.welnonia.bean;

public class MessageData {


    //1002,1003,1004,2001,2100,2101,1020,1021
    public int readtimes;
    public String msgtype;
    public String content;
    public int voicelt;
    public String question;//实际是"用户提问语句",内部不使用,只用在发送普通文本的接口中,其他用"content"

}
