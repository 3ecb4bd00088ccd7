/*
 * Hashes a string's platform-charset bytes with MD5 and renders the 16-byte digest as 32 lowercase
 * hex characters, or returns "" if MD5 is unavailable.
 */
package com.zenvoro.app.library.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util
{

    public Md5Util()
    {
    }

    public static String md5(String s)
    {
        try
        {
            byte abyte0[] = MessageDigest.getInstance("MD5").digest(s.getBytes());
            StringBuffer stringbuffer = new StringBuffer();
            byte abyte1[] = abyte0;
            int j = abyte0.length;
            int i = 0;
            while(i < j) 
            {
                // Masking with 0xff turns a negative byte such as -1 into 255 ("ff") instead of
                // sign-extending it.
                s = Integer.toHexString(abyte1[i] & 0xff);
                // Single-digit values get a leading zero so every byte takes two characters: 0x0a
                // becomes "0a".
                if(s.length() == 1)
                    stringbuffer.append(0);
                stringbuffer.append(s);
                i++;
            }
            return stringbuffer.toString();
        }
        catch(NoSuchAlgorithmException nosuchalgorithmexception)
        {
            ThrowableExtension.printStackTrace(nosuchalgorithmexception);
            return "";
        }
    }
}
