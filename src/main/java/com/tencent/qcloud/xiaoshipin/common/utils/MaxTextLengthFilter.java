/*
 * Input filter that caps an editable text at a fixed length, truncates insertions that would
 * overflow, and shows a centered toast whenever it cuts something.
 */
package com.tencent.qcloud.xiaoshipin.common.utils;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

import com.android.dazhihui.util.CommonUtils;

public class MaxTextLengthFilter implements InputFilter {  
	    private int mMaxLength;  
	    private final Activity activity;
	    private final String text;  
	  
	    public MaxTextLengthFilter(Activity activity , int maxLength, String text){  
	        this.activity = activity;
	    	mMaxLength = maxLength;  
	        this.text = text;
	    }  

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
			// The room left is the maximum minus the text that stays after the replaced range is
			// removed. Example: max 10, dest length 8, pure insert (dstart = dend = 8) gives keep
			// 2.
			int keep = mMaxLength - (dest.length() - (dend - dstart));
		    // This check uses the same test as truncation, so the toast fires both when the insert
		    // is cut and when it is dropped entirely.
		    if(keep<end-start){
		    	CommonUtils.showToastAtCenter(activity, text);
		    }
	        if (keep <= 0) {  
	            return "";  
	        } else if (keep >= end - start) {  
	            return null; // keep original  
	        } else {  
	            // Continuing the example, inserting 5 characters returns only the first 2.
	            return source.subSequence(start, start + keep);  
	        }  
	    }  
	  
	}
