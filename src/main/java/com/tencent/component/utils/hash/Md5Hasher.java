/*
 * Turns a string into a lower-case hexadecimal MD5 digest.
 */
package com.tencent.component.utils.hash;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string's UTF-8 bytes as 32 lower-case hex digits.
 */
public class Md5Hasher
{
  private static final char[] HEX = "0123456789abcdef".toCharArray();

  public String hash(String text) throws NoSuchAlgorithmException
  {
    // Encoding as UTF-8 explicitly gives the same hash on every device, whatever its default
    // charset.
    byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
    char[] out = new char[digest.length * 2];
    for (int i = 0; i < digest.length; i++)
    {
      // The mask drops the sign bits the shift carries in from a negative byte: byte 0xA3 gives
      // 'a', then '3'.
      out[2 * i] = HEX[(digest[i] >> 4) & 0xf];
      out[2 * i + 1] = HEX[digest[i] & 0xf];
    }
    return new String(out);
  }
}
