/*
 * Input filter for an address field that accepts an inserted run of text as typed when every
 * character is whitespace, a CJK ideograph in the range 4E00–9FA5, a letter, a digit, or a hyphen
 * or underscore in ASCII or fullwidth form. At the first character outside that set, the whole run
 * is copied and stripped by a wider regular expression, which also keeps brackets, commas, full
 * stops, the middle dot, book-title marks, '#' and '、'.
 */
package com.mivaro.mobile.ebuyshow.show.utils;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public class AddressFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		 for (int i = start; i < end; i++) {  
			  
             char c = source.charAt(i);  
             //只允许空白、汉字、大小写字母、数字及连字符、下划线
             if(Character.isWhitespace(c) || (c >= '\u4e00' && c <= '\u9fa5')  
                     || c=='\uff0d'
                     || c =='-' || c=='\uff3f'|| c=='_'|| Character.isUpperCase(c) || Character.isLowerCase(c) || Character.isDigit(c)){  
                 continue; //符合条件的字符  
             }
             //这里表示不符合条件的字符被删除了  
             char[] v = new char[end-start];  
             //不符合条件的字符被删除  
             TextUtils.getChars(source, start, end, v, 0);
             // Example: typing "a*b" stops at '*', and the expression leaves "ab".
             String s = new String(v).replaceAll("[^a-z0-9A-Z\\s\u4e00-\u9fa5()\uff08\uff09,\uff0c.\u3002\u00b7\u300a\u300b##\u3001\uff0d\\-\uff3f_]", "");  
             //注意：一定要拷贝Span原来的内容
             if(source instanceof Spanned) {  
                 SpannableString sp = new SpannableString(s);  
                 // Spans of the source are copied onto the stripped text so styled input keeps its
                 // styling.
                 TextUtils.copySpansFrom((Spanned)source, start, end, null, sp, 0);  
                 return sp;  
             } else {  
                 return s;  
             }  
         }  
         // Returning null tells the framework to keep the source text unchanged.
         return null;  

	}

}
