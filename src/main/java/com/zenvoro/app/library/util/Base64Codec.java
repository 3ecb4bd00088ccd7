/*
 * Encodes bytes to padded Base64 text and decodes it back, using the standard 64-character
 * alphabet built in the static blocks. encode walks the input in three-byte groups, and encodeQuad
 * writes each group as four characters. decode checks the length and works out the output size
 * from trailing '=' padding, then decodeQuad turns each four-character group into up to three
 * bytes. The decode table is filled from ALPHABET, so the two must change together.
 */
package com.zenvoro.app.library.util;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * @Filename: Base64Codec.java
 */
public class Base64Codec{
    private static final byte [] ALPHABET;
    static {
        byte[] bytes = {
            'A','B','C','D','E','F','G','H','I','J','K','L','M',
            'N','O','P','Q','R','S','T','U','V','W','X','Y','Z',
            'a','b','c','d','e','f','g','h','i','j','k','l','m',
            'n','o','p','q','r','s','t','u','v','w','x','y','z',
            '0','1','2','3','4','5','6','7','8','9','+','/',
        };
        ALPHABET = bytes;
    }
    
    /**
     * Maps an ASCII code to its 6-bit value, or to -1 for any character outside the alphabet, '='
     * included.
     */
    private static int[] DECODE_TABLE = new int[128];
    
    static {
        // The -1 fill must run before the alphabet pass, so that every code the alphabet doesn't
        // set stays marked invalid.
        for (int i = 0; i < DECODE_TABLE.length; i++)
            DECODE_TABLE[i] = -1;
        for (int i = 0; i < ALPHABET.length; i++)
            DECODE_TABLE[ALPHABET[i]] = i;
    }

    /**
     * Writes four characters at target[j] from the bytes starting at in[i]; length is the count of
     * input bytes left, and at most three are read. For the single byte 'M' (0x4D): 0x4D>>>2 is
     * 19, giving 'T', and (0x4D<<4)&0x30 is 16, giving 'Q', so the output is "TQ==".
     */
    private static void encodeQuad(byte[] in, int i, int length, byte[] target, int j){
        byte a, b, c;
        a = in[i];
        // The mask keeps only the low six bits, which drops the sign bits a negative byte gains
        // when it is widened to int.
        c = ALPHABET[(a >>> 2) & 0x3f];
        target[j] = c;
  
        if (length > 2) {
            b = in[i + 1];
            c = in[i + 2];
            target[j + 1] = ALPHABET[((a << 4) & 0x30) + ((b >>> 4) & 0xf)];
            target[j + 2] = ALPHABET[((b << 2) & 0x3c) + ((c >>> 6) & 0x3)];
            target[j + 3] = ALPHABET[c & 0x3f];
        } else if(length > 1) {
            b = in[i + 1];
            target[j + 1] = ALPHABET[((a << 4) & 0x30)
                    + ((b >>> 4) & 0xf)];
            target[j + 2] = ALPHABET[((b << 2) & 0x3c) + 0];
            target[j + 3] = '=';
        } else {
            target[j + 1] = ALPHABET[((a << 4) & 0x30) + 0];
            target[j + 2] = '=';
            target[j + 3] = '=';
        }
    }
  
    /**
     * Decodes one group into target starting at i. A '=' in d alone shortens the output to 2
     * bytes, and '=' in both c and d shortens it to 1. Characters are masked to 7 bits before
     * lookup, so a character above 127 is looked up by its low 7 bits.
     */
    private static void decodeQuad(char a, char b, char c, char d, byte[] target, int i)
        throws IOException {
        int aVal, bVal, cVal, dVal;
        int length = 3;
  
        aVal = DECODE_TABLE[a & 0x7f];
        bVal = DECODE_TABLE[b & 0x7f];
        if (d == '=') {
            if (c == '=') {
                length = 1;
                cVal = 0;
            } else {
                length = 2;
                cVal = DECODE_TABLE[c & 0x7f];
            }
            dVal = 0;
        } else {
            dVal = DECODE_TABLE[d & 0x7f];
            cVal = DECODE_TABLE[c & 0x7f];
        }
  
        // A '=' in position a or b, or in c while d is not '=', maps to -1 and is rejected here.
        if (aVal < 0 || bVal < 0 || cVal < 0 || dVal < 0)
            throw new IOException("Invalid character in Base64 string");
  
        target[i] = (byte)((aVal << 2) & 0xfc | (bVal >>> 4) & 0x3);
        if (length > 1) {
            target[i + 1] = (byte)((bVal << 4) & 0xf0 | (cVal >>> 2) & 0xf);
            if (length > 2) {
                target[i + 2] = (byte)((cVal << 6) & 0xc0 | dVal & 0x3f);
            }
        }
    }
  
    public static String encode(byte[] in, int off, int len) {
        // Four characters for each started three-byte group: len 4 gives ((4+2)/3)*4 = 8, and the
        // last group carries two '=' pads; len 0 gives an empty string.
        byte [] buffer = new byte[((len+2)/3) * 4];
        
        int i = 0; 
        for (int j = 0; j < buffer.length; j += 4 ) {
            // len - i drops by 3 on each pass, so only the last call can see fewer than 3 bytes
            // and pad.
            encodeQuad(in, off + i, len - i, buffer, j);
            i += 3;
        }
        
        return new String(buffer, Charset.forName("UTF-8"));
    }
  
    public static byte[] decode(String b64) throws IOException {
    	return decode (b64, 0, b64.length());
    }
    
    public static byte[] decode(String b64, int off, int length)
    	    throws IOException {
        if ( (length % 4) != 0 ) {
            throw new IOException("Base64 string length is not multiple of 4");
        }
  
        // Worked cases: "TWE=" starts at 3 bytes and one '=' makes it 2; "TQ==" ends at 1.
        int target_bytes = (length / 4) * 3;
        int end = off + length;
        // An empty range passes the multiple-of-4 check and then reads the character before end;
        // with off 0 that is index -1, and charAt throws StringIndexOutOfBoundsException.
        if (b64.charAt(end - 1) == '=') {
            target_bytes--;
            // end moves back one place, so the second check looks at the character before the last
            // pad.
            end--;
            if (b64.charAt(end - 1) == '=')
                target_bytes--;
        }
  
        byte[] target = new byte[target_bytes];
  
        int j = 0;
        // Each quad fills j, j+1 and j+2 only as far as its padding allows, which keeps the last
        // group's writes inside target.
        for (int i = 0; i < length; i += 4, j += 3) {
            decodeQuad(b64.charAt(off + i), b64.charAt(off + i + 1),
                b64.charAt(off + i + 2), b64.charAt(off + i + 3), target, j);
        }
  
        return target;
    }
}
