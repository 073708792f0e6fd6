/*
 * Reply with a key, a type and a list of question entries, each pairing question text with a
 * numeric id.
 */
package com.welnonia.bean;

import java.util.List;

/**
 * 智能小鸟返回的bean
 */
public class BirdAssistant {


    public String key;
    public String type;
    public List<AssistantData> data;

    public static class AssistantData {
        public String question;
        public int id;
    }
}
