/*
 * Encrypts and decrypts strings with DES, deriving the key from the second argument's bytes and
 * carrying ciphertext as Base64 text through Base64Codec. decrypt reverses encrypt, so a value
 * only round-trips when both get the same key string and run on the same provider defaults.
 */
package com.zenvoro.app.library.util;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher
{

    public static String encrypt(String nffidentifier, String s)throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        SecretKeyFactory secretkeyfactory = SecretKeyFactory.getInstance("DES");
        // DESKeySpec reads the first 8 bytes of the key string in the platform charset, so keys
        // shorter than 8 bytes throw InvalidKeyException and bytes past the eighth are ignored.
        SecretKey secretkey = secretkeyfactory.generateSecret(new DESKeySpec(s.getBytes()));
        Cipher cipher = Cipher.getInstance("DES");
        // Mode 1 is Cipher.ENCRYPT_MODE; mode and padding come from the provider's defaults for
        // plain "DES".
        cipher.init(1, secretkey);
        byte abyte0[] = cipher.doFinal(nffidentifier.getBytes());
        return Base64Codec.encode(abyte0, 0, abyte0.length);
    }

    public static String decrypt(String nffidentifier, String s)throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        SecretKeyFactory secretkeyfactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretkey = secretkeyfactory.generateSecret(new DESKeySpec(s.getBytes()));
        Cipher cipher = Cipher.getInstance("DES");
        // Mode 2 is Cipher.DECRYPT_MODE, matching the key and transformation used in encrypt.
        cipher.init(2, secretkey);
        byte abyte0[] = cipher.doFinal(Base64Codec.decode(nffidentifier));
        // Bytes become text in the platform default charset, matching the getBytes call in
        // encrypt.
        return new String(abyte0);
    }
}
