/*
 * Encrypts text with an RSA public key read from a PEM asset, choosing the debug or release file
 * by build flag, and returns the ciphertext as Base64. readKey strips dash-marker lines from the
 * asset, and getPublicKey decodes the remaining text into an X.509 public key. readPwdKey reads a
 * second asset key and returns its text Base64-encoded instead of parsing it. bcd2Str and
 * splitString are standalone hex and chunking helpers.
 */
package com.fendelix.hxoalibrary.util;

import android.content.Context;

import com.fendelix.hxoalibrary.BuildConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils2 {

    /**
     * 加密算法RSA
     */
    public static final String RSA_ENCRYPT = "RSA/ECB/NoPadding";

    /**
     * RSA最大加密明文大小
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * 加密，使用公钥
     * @param content
     * @return
     */
    public static String encrypt(Context context, String content) {
        try {
            String fileName = BuildConfig.isDebug ? "h5_public_debug.pem" : "h5_public_release.pem";
            //获取公钥，从assets中的pem文件读取公钥字符串

            InputStream is = context.getAssets().open(fileName);
            PublicKey pKey = getPublicKey(is);
            //加密数据
            Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cp.init(Cipher.ENCRYPT_MODE, (RSAPublicKey) pKey);
            // This is the length in UTF-8 bytes, not characters, so a multibyte character counts
            // several times. The string is encoded again on every doFinal call.
            int inputLen = content.getBytes("UTF-8").length;
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Plaintext is cut into blocks of at most 117 bytes, each encrypted by its own
            // doFinal, and the cipher blocks are joined. For example, 300 bytes gives blocks of
            // 117, 117 and 66. Empty content skips the loop and returns the Base64 of zero bytes.
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                    cache = cp.doFinal(content.getBytes("UTF-8"), offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    cache = cp.doFinal(content.getBytes("UTF-8"), offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * MAX_ENCRYPT_BLOCK;
            }
            byte[] buff = out.toByteArray();
            out.close();
            return Base64Utils.encode(buff);
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * @Description 将二进制转换成16进制
     * @param buf
     * @return String
     */
    public static String bcd2Str(byte buf[]) {
        char[] c = new char[buf.length * 2];
        for (int i = 0; i < buf.length; i++) {
            int j = buf[i];
            // Masking with 0xFF before shifting stops a negative byte's sign bits from entering
            // the high nibble, so byte -1 gives "FF" and 0x3C gives "3C", high nibble first, in
            // uppercase.
            j = (j & 0xFF) >> 4 & 0x0F;
            int index = i * 2;
            c[index] = (char) (j > 9 ? j + 'A' - 10 : j + '0');
            j = buf[i];
            j = j & 0x0F;
            index = i * 2 + 1;
            c[index] = (char) (j > 9 ? j + 'A' - 10 : j + '0');
        }
        return new String(c);
    }


    /**
     * 将String按指定长度截取
     * @param sourceKey
     * @return
     */
    public static String[] splitString(String sourceKey, int length) {
        // The piece count is the ceiling of length over size. A 10-character key with length 4
        // gives three pieces of 4, 4 and 2. An empty source gives an empty array, and a length of
        // 0 throws ArithmeticException.
        int num = sourceKey.length() / length + (sourceKey.length() % length != 0 ? 1 : 0);
        String[] splitKeys = new String[num];
        for (int i = 0; i < num; i++) {
            splitKeys[i] = i == num - 1 && sourceKey.length() % length != 0 ? sourceKey.substring(length * i, length
                    * i + sourceKey.length() % length) : sourceKey.substring(length * i, length * i + length);
        }
        return splitKeys;
    }

    /**
     * 得到公钥
     * @param is
     * @return
     * @throws Exception
     */
    private static PublicKey getPublicKey(InputStream is) throws Exception {
        //通过X509编码的Key指令获得公钥对象
        String file = readKey(is);
        // Only line feeds are removed here, so the carriage returns that readKey appended are
        // still in the text passed to Base64Utils.decode.
        file = file.replace("\n", "");
        byte[] keyBytes = Base64Utils.decode(file);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey key = keyFactory.generatePublic(keySpec);
        return key;
    }

    private static String readKey(InputStream is) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        try {
            String readLine = null;
            StringBuilder sb = new StringBuilder();
            while ((readLine = br.readLine()) != null) {
                // Lines starting with '-', such as the PEM BEGIN and END markers, are skipped. An
                // empty line would make charAt(0) throw.
                if (readLine.charAt(0) == '-') {
                    continue;
                } else {
                    sb.append(readLine);
                    sb.append('\r');
                }
            }
            return sb.toString();
        } finally {
            // Closing the reader also closes the asset stream passed in, so callers do not close
            // it themselves.
            br.close();
        }
    }

    public static String readPwdKey(Context context) {
        String fileName = BuildConfig.isDebug ? "pwd_public_debug.pem" : "pwd_public_release.pem";
        try {
            InputStream is = context.getAssets().open(fileName);
            String pwdKey = readKey(is);
            // The key text, with '\r' after each line, is Base64-encoded again and returned as a
            // string, not a key object. A read failure returns an empty string.
            return Base64Utils.encode(pwdKey.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

}
