/*
 * AES-128 in CBC mode over strings. Key and IV are given as text and cut or space-padded to 16
 * bytes. Encrypt and Decrypt use NoPadding with a zero-filled last block and a Base64 form with
 * '+', '/', '=' swapped for '*', '-', '.'. Encrypt2 and Decrypt2 let the cipher apply PKCS5
 * padding and emit standard Base64. A null key or IV prints a message and returns null, and both
 * decrypt methods also turn any failure into null. encode runs one round trip on a sample payload.
 */
package com.android.dazhihui.util;

import com.common.util.codec.base64.Base64Coder;
import com.android.dazhihui.util.encrypt.MD5StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil
{
	/**
	 * Required byte length of key and IV after PadRight; 16 bytes selects AES-128.
	 */
	public static final int strLength = 16;
  /*
    String encryption
    prestr text to encrypt
    key    encryption key
    iv     initialization vector
  */
	public static String Encrypt(String prestr,String key,String iv) throws Exception
	{
    if(key == null)
    {
       System.out.print("Key\u4e3a\u7a7anull");
       return null;
    }
    if(iv == null)
    {
       System.out.print("\u52a0\u5bc6\u5411\u91cfiv\u4e3a\u7a7anull");
       return null;
    }
    // PadRight measures bytes in the platform default charset while the checks below use UTF-8, so
    // they can only fail when those two charsets disagree.
    key=PadRight(key);
    iv=PadRight(iv);
    if(key.getBytes("utf-8").length != strLength)
    {
       System.out.print("Key\u957f\u5ea6\u4e0d\u662f16\u4f4d");
       return null;
    }
    if(iv.getBytes("utf-8").length != strLength)
    {
      System.out.print("\u52a0\u5bc6\u5411\u91cfiv\u957f\u5ea6\u4e0d\u662f16\u4f4d");
      return null;
    }
    byte[] textBytes=prestr.getBytes("utf-8");
    Key keySpec = new SecretKeySpec( key.getBytes("utf-8"), "AES" );
    // NoPadding accepts only whole 16-byte blocks, hence the manual fill below.
    Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

    int plaintextLength = textBytes.length;
    int blockSize = cipher.getBlockSize();

    // A 20-byte text gives 20 % 16 = 4, so the length grows by 12 to 32. The new array starts as
    // zeros, so the added tail is zero bytes. Empty text stays 0 bytes and encrypts to an empty
    // string.
    if (plaintextLength % blockSize != 0) {
      plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
    }

    byte[] plaintext = new byte[plaintextLength];
    System.arraycopy(textBytes, 0, plaintext, 0, textBytes.length);

    AlgorithmParameterSpec ivSpec = new IvParameterSpec( iv.getBytes("utf-8") );
    cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
    byte[] hasil=cipher.doFinal(plaintext);
    // Decrypt undoes this swap with Base64Restore before decoding.
    String cipherText=Base64Replace(Base64Coder.encode(hasil));
    return cipherText;
  }

  /*
    String decryption
    prestr text to decrypt
    key    decryption key
    iv     initialization vector
  */
  public static String Decrypt(String prestr,String key,String iv) throws Exception
  {
    try
    {
      if(key == null)
      {
        System.out.print("Key\u4e3a\u7a7anull");
        return null;
      }
      if(iv == null)
      {
        System.out.print("\u52a0\u5bc6\u5411\u91cfiv\u4e3a\u7a7anull");
        return null;
      }
      key=PadRight(key);
      iv=PadRight(iv);
      if(key.getBytes("utf-8").length != strLength)
      {
        System.out.print("Key\u957f\u5ea6\u4e0d\u662f16\u4f4d");
        return null;
      }
      if(iv.getBytes("utf-8").length != strLength)
      {
        System.out.print("\u52a0\u5bc6\u5411\u91cfiv\u957f\u5ea6\u4e0d\u662f16\u4f4d");
        return null;
      }
      byte[] keyvalue=key.getBytes("utf-8");
      Key keySpec = new SecretKeySpec( keyvalue, "AES" );
      Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
      AlgorithmParameterSpec ivSpec = new IvParameterSpec( iv.getBytes("utf-8") );
      cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
      // Standard Base64 never contains '*', '-' or '.', so plain Base64 input also passes through
      // Base64Restore unchanged.
      byte[] endata=Base64Coder.decode(Base64Restore(prestr));
      try
      {   byte[] original = cipher.doFinal(endata);
          return  new String(original);
      }
      catch ( Exception e)
      {
        System.out.println(e.toString());
        return null;
      }
    }
    catch (Exception ee)
    {
      System.out.println(ee.toString());
      return null;
    }
  }

 /*
   String encryption, CBC PKCS5PADDING
   prestr text to encrypt
   key    encryption key
   iv     initialization vector
 */
  public static String Encrypt2(String prestr,String key,String iv) throws Exception
  {
    if(key == null)
    {
      System.out.print("Key\u4e3a\u7a7anull");
      return null;
    }
    if(iv == null)
    {
      System.out.print("\u52a0\u5bc6\u5411\u91cfiv\u4e3a\u7a7anull");
      return null;
    }
    key=PadRight(key);
    iv=PadRight(iv);
    if(key.getBytes("utf-8").length != strLength)
    {
      System.out.print("Key\u957f\u5ea6\u4e0d\u662f16\u4f4d");
      return null;
    }
    if(iv.getBytes("utf-8").length != strLength)
    {
      System.out.print("\u52a0\u5bc6\u5411\u91cfiv\u957f\u5ea6\u4e0d\u662f16\u4f4d");
      return null;
    }
    byte[] textBytes=prestr.getBytes("utf-8");
    Key keySpec = new SecretKeySpec( key.getBytes("utf-8"), "AES" );
    // With PKCS5 padding the cipher pads by itself, so doFinal gets the raw textBytes. A 20-byte
    // text gives 32 bytes of ciphertext, and an exact 16 bytes also gives 32 because a full pad
    // block is added.
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

    int plaintextLength = textBytes.length;
    int blockSize = cipher.getBlockSize();

    if (plaintextLength % blockSize != 0) {
      plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
    }

    byte[] plaintext = new byte[plaintextLength];
    System.arraycopy(textBytes, 0, plaintext, 0, textBytes.length);

    AlgorithmParameterSpec ivSpec = new IvParameterSpec( iv.getBytes("utf-8") );
    cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
    byte[] hasil=cipher.doFinal(textBytes);
    // Output stays standard Base64; Decrypt2 still calls Base64Restore, which leaves such input
    // unchanged.
    String cipherText=Base64Coder.encode(hasil);
    return cipherText;
  }

  /*
   * String decryption, CBC PKCS5PADDING
   * prestr text to decrypt
   * key    decryption key
   * iv     initialization vector
   */
  public static String Decrypt2(String prestr,String key,String iv) throws Exception
  {
    try
    {
      if(key == null)
      {
        System.out.print("Key\u4e3a\u7a7anull");
        return null;
      }
      if(iv == null)
      {
        System.out.print("\u52a0\u5bc6\u5411\u91cfiv\u4e3a\u7a7anull");
        return null;
      }
      key=PadRight(key);
      iv=PadRight(iv);
      if(key.getBytes("utf-8").length != strLength)
      {
        System.out.print("Key\u957f\u5ea6\u4e0d\u662f16\u4f4d");
        return null;
      }
      if(iv.getBytes("utf-8").length != strLength)
      {
        System.out.print("\u52a0\u5bc6\u5411\u91cfiv\u957f\u5ea6\u4e0d\u662f16\u4f4d");
        return null;
      }
      byte[] keyvalue=key.getBytes("utf-8");
      Key keySpec = new SecretKeySpec( keyvalue, "AES" );
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
      AlgorithmParameterSpec ivSpec = new IvParameterSpec( iv.getBytes("utf-8") );
      cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
      byte[] endata=Base64Coder.decode(Base64Restore(prestr));
      try
      {
        byte[] original = cipher.doFinal(endata);
        // A wrong key or IV, or damaged data, usually fails the padding check here and returns
        // null through the catch below.
        return  new String(original,"utf-8");
      }
      catch ( Exception e)
      {
        System.out.println(e.toString());
        return null;
      }
    }
    catch (Exception ee)
    {
      System.out.println(ee.toString());
      return null;
    }
  }


  /**
   * Cuts over-long strings with SubStringByte, then appends spaces until the default-charset byte
   * length reaches 16. "abc" becomes "abc" plus 13 spaces, and a 20-character ASCII string keeps
   * its first 16 characters.
   */
  public static String PadRight(String str) throws UnsupportedEncodingException
  {
    int lengthOfDBCS =str.getBytes().length;
    if(str!=null&&lengthOfDBCS>strLength)
    {
      str= SubStringByte(str);
    }
    String result = str;
    String bq="";
    int lengthTemp = strLength - str.getBytes().length;
    for (int i = 0; i < lengthTemp; i++)
    {
      bq = bq+" ";
    }
    result +=bq;
    return result;
  }

  /**
   * Drops one character at a time from the end until at most 16 bytes remain. With 3-byte
   * characters the result can be 15 bytes, which PadRight then fills with one space.
   */
  public static String SubStringByte(String str)
  {
    while(str.getBytes().length>strLength)
    {
      str=str.substring(0,str.length()-1);
    }
    return str;
  }


  /**
   * Each replacement character is absent from standard Base64, so Base64Restore reverses this
   * mapping exactly.
   */
  public static String Base64Replace(String input)
  {
    input = input.replace('+', '*');
    input = input.replace('/', '-');
    input = input.replace('=', '.');
    return input;
  }


  public static String Base64Restore(String input)
  {
    input = input.replace('.', '=');
    input = input.replace('*', '+');
    input = input.replace('-', '/');
    return input;
  }


  /**
   * Takes the key as the first 16 characters of an MD5 string over a time-varying text and the IV
   * as the rest. It encrypts a sample JSON payload, prints the result, then decrypts it and prints
   * the plain text.
   */
  public static void encode(String[] args) throws Exception
  {
    String content = "{\"payer_act\":\"demo_payer001\",\"redenve_type\":22,\"redenve_num\":1,\"money\":\"1\",\"title\":\"\u606d\u559c\u53d1\u8d22\uff0c\u5927\u5409\u5927\u5229\",\"payee_acts\":\"\",\"payer_nick\":\"nicheck\"}";
    String check = "asdfasdfasdfasdfasd"+System.currentTimeMillis();
    String md5check = MD5StringUtil.md5StringFor(check);
    String key=md5check.substring(0,16);
    String iv=md5check.substring(16);

    String entext=Encrypt(content, key, iv);


    System.out.println("ddddddddddddd:"+entext);


    // Decrypt applies Base64Restore again; a second pass changes nothing because restored text
    // holds no '*', '-' or '.'.
    String UNcode=Base64Restore(entext);//restore

    String  dftext = Decrypt(UNcode,key,iv);


    // trim strips the zero-fill characters that NoPadding decryption leaves at the end.
    dftext = dftext.trim();

    System.out.println(dftext);
    System.out.println("---------------------------------------------------------------");
  }

}
