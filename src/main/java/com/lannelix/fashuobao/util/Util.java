/*
 * Static helpers for opening a web page, building unit image asset paths, deriving a time-based
 * key string and transforming question ids.
 */
package com.lannelix.fashuobao.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lannelix.android.common.util.FCLog;

public class Util {

	public static void goToGitHub(Context context) {
		Uri uri = Uri.parse("http://github.com/sample-dev/slidingmenu");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }
	
	public static String getUnitImageName(int unitId){
		return "unit/unit_img_" + unitId + ".png";
	}
	
	/**
	 * Uses the current Unix time in whole seconds as the time input.
	 */
	public static String getKey(){
		return getKey(String.valueOf(System.currentTimeMillis() / 1000));
	}

	public static String getKey(String time){
		
		String encryptKey = "YOUR_ENCRYPT_KEY";
		FCLog.d("Util", "time："+time);
		
		// The time string is salted, SHA-1 hashed, MD5 hashed and then reversed before it is
		// interleaved.
		String str = SecUtil.sha1("YOUR_SALT" + time);
		str = SecUtil.md5(str);
		FCLog.d("Util", "str:" + str);
		
		str = new StringBuffer(str).reverse().toString();
		FCLog.d("Util", "str:" + str);
		
		String key = "";
		
		// interleave characters of the reversed hash with the encrypt key
		for (int i = 0; i < str.length(); i++) {
            // Incrementing i inside the loop skips odd positions. The steps run as follows: i=0
            // appends str[0]. Then i=1→2, 3→4, up to 11→12, and each appends str[i] followed by
            // encryptKey[i]. From 13 onward, every remaining char is appended. So str needs at
            // least 13 characters, and so does encryptKey.
            if (i != 0 && 13 > i) {
                i++;
                
                char c1 = str.charAt(i);
                char c2 = encryptKey.charAt(i);

                key += String.valueOf(c1) + String.valueOf(c2);
            } else {
                key += String.valueOf(str.charAt(i));
            }
        }
		
		return key;
	}

	/**
	 * 加密题目的id。将原id第一个字符的字符编码拼接在原id前面，然后转成Integer。
	 * @param questionId
	 * @return encrypted questionId
	 */
	public static int encryptQuestionId(int questionId) {
		String id = String.valueOf(questionId);
		FCLog.d(Util.class.getSimpleName(), "before encrypt:" + id);
		
		char firstChar = id.charAt(0);
		// The existing doc comment gives the rule. For example, 123 starts with '1' (code 49),
		// giving "49123" and then 49123. Large ids overflow int, and negative ids start with '-',
		// so parseInt throws in both cases.
		id = String.valueOf((int) firstChar) + id;
		
		return Integer.parseInt(id);
	}
	
}
