/*
 * Parses mention markers of the form [hxugcatstart]uid=..&nick=..&sub=..[hxugcatend] inside
 * comment text. disposeTextAuto rebuilds the text with "@nick" spans that open a user's home page.
 * textTransformAt returns a plain-string version instead. Both walk the text marker by marker into
 * StringSplit records and then join them.
 */
package com.tencent.qcloud.xiaoshipin.common.utils;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.qcloud.xiaoshipin.common.widget.UgsvMoonUtil;

import java.util.ArrayList;
import java.util.List;

public class TextSplitUtils {

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static TextSplitUtils instance;

    /**
     * One parsed marker. start is the text before the marker, end is the text after it (only for
     * the last marker), user is the rendered mention, and uid, nick and sub are values parsed from
     * the marker.
     */
    class  StringSplit{
        String start;
        String end;
        String uid;
        String nick;
        String sub;
        String user;
    }


    public static TextSplitUtils getInstance(){
        if(instance == null){
            instance = new TextSplitUtils();
        }
        return instance;
    }



    /**
     * Same as the four-argument form, with mention clicks enabled.
     */
    public void disposeTextAuto(final Activity mActivity, TextView text, String origin){
        disposeTextAuto(mActivity,text,origin,true);
    }






    public void disposeTextAuto(final Activity mActivity, TextView text, String origin,final boolean clickAble){
        String temp = "";
        List<StringSplit> stringSplits = new ArrayList<>();
        // Text lacking either marker string skips parsing and gets only emoticon replacement.
        if(origin.contains("[hxugcatstart]") && origin.contains("[hxugcatend]")){
            while(origin.contains("[hxugcatstart]") && origin.contains("[hxugcatend]")){
                StringSplit stringSplit = new StringSplit();
                stringSplit.start = origin.substring(0,origin.indexOf("[hxugcatstart]"));
                // The 12 is the length of "[hxugcatend]", so the substring covers the whole
                // marker.
                String s = origin.substring(origin.indexOf("[hxugcatstart]"),origin.indexOf("[hxugcatend]")+12);
                s = s.replace("[hxugcatstart]","").replace("[hxugcatend]","");
                String[] splits = s.split("&");
                for (int i = 0; i < splits.length; i++) {
                    if(splits[i].startsWith("uid=")){
                        stringSplit.uid = splits[i].replace("uid=","");
                    }else if(splits[i].contains("nick")){
                        stringSplit.nick = splits[i].replace("nick=","");
                    }else if(splits[i].contains("sub")){
                        stringSplit.sub = splits[i].replace("sub=","");
                    }
                }
                // sub "1" marks a reply. "回复" is appended to the preceding text, and the mention
                // ends with a full-width colon instead of a space.
                if(stringSplit.sub != null && stringSplit.sub.equals("1")){
                    stringSplit.start += "回复";
                    stringSplit.user = "@"+stringSplit.nick+"：";
                }else{
                    stringSplit.user = "@"+stringSplit.nick+" ";
                }
                // Drops everything up to the end marker. The next loop pass then takes the text
                // between two markers as its start.
                origin = origin.substring( origin.indexOf("[hxugcatend]") +12);
                // Trailing text is kept only after the final marker, since any text between
                // markers has already become the next marker's start.
                if(origin.contains("[hxugcatstart]") && origin.contains("[hxugcatend]")){
                    stringSplit.end = "";
                }else{
                    stringSplit.end = origin;
                }

                stringSplits.add(stringSplit);


            }

            for (int i = 0; i < stringSplits.size(); i++) {
                // Example: "hi [hxugcatstart]uid=7&nick=Al[hxugcatend] ok" yields start "hi ",
                // user "@Al " and end " ok", which join to "hi @Al  ok".
                temp += stringSplits.get(i).start + stringSplits.get(i).user + stringSplits.get(i).end;
            }
            SpannableString sp = new SpannableString(temp);
            SpannableStringBuilder builder = UgsvMoonUtil.replaceEmoticons(mActivity, temp, 0.45f, 1);
            SpannableString spannable = new SpannableString(builder);
            int findIndex = 0;
            for (int i = 0; i < stringSplits.size(); i++) {
                // Each search starts just past the previous match, so the same nick appearing
                // twice maps to successive occurrences. In the example, start is 3 and end is 7.
                int start = spannable.toString().indexOf(stringSplits.get(i).user, findIndex);
                findIndex = start + 1;
                final String sub = stringSplits.get(i).sub;
                int end = start + stringSplits.get(i).user.length();
                final String finalUid = stringSplits.get(i).uid;
                if(sub != null && sub.equals("1")){

                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View widget) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                            // With clicks disabled the span keeps its colour but does nothing.
                            if(clickAble){
                                HuixinPersonalHomePageActivity.startActivityWithDestTab(mActivity, finalUid, 103);
                            }
                        }
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(mActivity.getResources().getColor(R.color.ugsv_comment_grey));
                            ds.setUnderlineText(false);
                        }
                    };

                    // end - 1 leaves the trailing colon out of the grey span.
                    spannable.setSpan(clickableSpan, start, end-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View widget) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                            if(clickAble){
                                HuixinPersonalHomePageActivity.startActivityWithDestTab(mActivity, finalUid, 103);
                            }
                        }
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(mActivity.getResources().getColor(R.color.ugsv_comment_orange));
                            ds.setUnderlineText(false);
                        }
                    };
                    // The end is clamped to the text length before the span is set.
                    if(end  > spannable.toString().length()) end = spannable.toString().length();
                    spannable.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }



            text.setText(spannable);
            text.setMovementMethod(LinkMovementMethod.getInstance());
            // This comes after setMovementMethod, which makes the TextView focusable.
            text.setFocusable(false);
        }else{
            SpannableStringBuilder builder = UgsvMoonUtil.replaceEmoticons(mActivity, origin, 0.45f, 1);
            text.setText(builder);
        }
    }

    public String textTransformAt(String origin){
        String temp = "";
        List<StringSplit> stringSplits = new ArrayList<>();
        if(origin.contains("[hxugcatstart]") && origin.contains("[hxugcatend]")){
            while(origin.contains("[hxugcatstart]") && origin.contains("[hxugcatend]")){
                StringSplit stringSplit = new StringSplit();
                stringSplit.start = origin.substring(0,origin.indexOf("[hxugcatstart]"));
                String s = origin.substring(origin.indexOf("[hxugcatstart]"),origin.indexOf("[hxugcatend]")+12);
                s = s.replace("[hxugcatstart]","").replace("[hxugcatend]","");
                String[] splits = s.split("&");
                for (int i = 0; i < splits.length; i++) {
                    if(splits[i].contains("uid=")){
                        stringSplit.uid = splits[i].replace("uid=","");
                    }else if(splits[i].contains("nick=")){
                        // The trailing space is added here because user, unlike in
                        // disposeTextAuto, adds no separator.
                        stringSplit.nick = splits[i].replace("nick=","")+" ";
                    } else if(splits[i].contains("sub")){
                        stringSplit.sub = splits[i].replace("sub=","");
                    }
                }
                stringSplit.user = "@"+stringSplit.nick;
                origin = origin.substring( origin.indexOf("[hxugcatend]") +12);
                if(origin.contains("[hxugcatstart]") && origin.contains("[hxugcatend]")){
                    stringSplit.end = "";
                }else{
                    stringSplit.end = origin;
                }

                stringSplits.add(stringSplit);
            }
            for (int i = 0; i < stringSplits.size(); i++) {

                // Example: "a[hxugcatstart]uid=1&nick=B&sub=1[hxugcatend]c" yields "ac", while
                // without sub=1 it yields "a@B c".
                if(stringSplits.get(i).sub != null && stringSplits.get(i).sub.equals("1")){
                    temp += stringSplits.get(i).start+stringSplits.get(i).end;
                }else{
                    temp += stringSplits.get(i).start+stringSplits.get(i).user+stringSplits.get(i).end;
                }

            }


            return temp;
        }else{
            return origin;
        }
    }
}
