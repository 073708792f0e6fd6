/*
 * Turns a byte array into a hex string with two digits per byte, lowercase unless upper is set.
 */
package com.android.dazhihui.ui.delegate.model.hex;

public class HexUtils {

    public static String toHex(byte[] bytes)
    {
        return toHex(bytes, false);
    }

    public static String toHex(byte[] bytes, boolean upper)
    {
        // A null array gives null rather than an empty string, and an empty array gives "".
        if (null == bytes)
        {
            return null;
        }

        if (bytes.length <= 0)
        {
            return "";
        }

        StringBuilder hexString = new StringBuilder("");

        for (byte b : bytes)
        {
            // Masking with 0xFF maps negative bytes into 0..255, so -1 becomes "ff" instead of a
            // sign-extended int; a value like 10 gives "a" and is padded to "0a" below.
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() < 2)
            {
                hexString.append(0);
            }

            hexString.append(hex);
        }

        if (upper)
        {
            return hexString.toString().toUpperCase();
        }
        else
        {
            return hexString.toString();
        }
    }

}
