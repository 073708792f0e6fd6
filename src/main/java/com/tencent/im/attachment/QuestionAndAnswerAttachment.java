/*
 * Holds an answer text, the question it answers and a list of receivers. parseData copies the
 * receivers string by string from the "receiver" array, and packData writes them back as a list.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;

/**
 * 问答消息：回答的文字，提问的文字和提问者
 */
public class QuestionAndAnswerAttachment extends CustomAttachment {
    private String text;
    private String question;

    @Override
    protected void parseData(JSONObject data) {
        text = data.getString("text");
        question = data.getString("question");
        // Rebuilt on every parse; a missing array leaves it empty, not null.
        receiver = new ArrayList<>();
        JSONArray array = data.getJSONArray("receiver");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                receiver.add(array.getString(i));
            }
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("text", text);
        data.put("question", question);
        data.put("receiver", receiver);
        return data;
    }

    public String getText() {
        return text;
    }

    public String getQuestion() {
        return question;
    }

    private List<String> receiver = new ArrayList<>();

    /**
     * Returns the live field as a raw List, so changes made through it go into the next packData.
     */
    public List getReceiver() {
        return receiver;
    }
}
