/*
 * Turns a string into its MD5 digest written as uppercase hexadecimal text; main prints one sample
 * digest through Globals.
 */
package com.zm.util.decode;

import com.zm.util.debug.DebugUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import web.sys.Globals;

public class Md5Util {
    /**
     * Hashes the bytes of the platform default charset; if MD5 is unavailable, the error is
     * reported and an empty string is returned.
     */
    public static String EncoderByMd5(String str){
    	String newstr="";
        try {
        	MessageDigest md5;
        	md5 = MessageDigest.getInstance("MD5");
            md5.update(str.getBytes());
            byte[] digest = md5.digest();
            newstr=bytetoString(digest);
        } catch (NoSuchAlgorithmException e) {
        	DebugUtil.getInstance().DebugMsg(e);
        }
        return newstr;
    }
    
    private static String bytetoString(byte[] digest){
        String str = "";
        String tempStr = "";
        for (int i = 0; i < digest.length; i++) {  
            // Masking with 0xff maps negative bytes to 0-255, and single digits are padded, so
            // 0x0A gives "0a" and 16 bytes give 32 characters.
            tempStr = (Integer.toHexString(digest[i] & 0xff));  
            if (tempStr.length() == 1){
                str = str + "0"+ tempStr;  
            }else{  
                str = str + tempStr;  
            }  
        } 
        return str.toUpperCase();
    }
    
    public static void main(String[] args) {
		Globals.DebugLogger(EncoderByMd5("13800000000"+"examplepwd"));
	}
}
