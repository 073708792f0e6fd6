/*
 * Holds a fixed table of bracketed emoticon tags, each written as a name inside square brackets.
 */
package com.tencent.im.utils;

public class EmoticonUtil {

    /**
     * There are 35 tags. A tag's index is its position in this array, so inserting or reordering
     * tags shifts the index of every later tag.
     */
    public static String[] emoticonData = {
                "[惊讶]",
                "[撇嘴]",
                "[色]",
                "[发呆]",
                "[得意]",
                "[流泪]",
                "[害羞]",
                "[闭嘴]",
                "[睡]",
                "[大哭]",
                "[尴尬]",
                "[发怒]",
                "[调皮]",
                "[龇牙]",
                "[微笑]",
                "[难过]",
                "[酷]",
                "[冷汗]",
                "[抓狂]",
                "[吐]",
                "[偷笑]",
                "[可爱]",
                "[白眼]",
                "[傲慢]",
                "[饿]",
                "[困]",
                "[惊恐]",
                "[流汗]",
                "[憨笑]",
                "[大兵]",
                "[奋斗]",
                "[咒骂]",
                "[疑问]",
                "[嘘]",
                "[晕]"
    };
}
