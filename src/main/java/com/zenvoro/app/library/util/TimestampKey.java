/*
 * Glide signature key whose equality, hash and disk-cache digest all come from one time value, so
 * keys built from different times never match earlier cached entries.
 */
package com.zenvoro.app.library.util;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

// Cache key that changes with the given time, so each load bypasses earlier cached results
public class TimestampKey
    implements Key
{

    private long timestamp;

    public TimestampKey(long l)
    {
        timestamp = l;
    }

    @Override
    public boolean equals(Object obj)
    {
        return (obj instanceof TimestampKey) && timestamp == ((TimestampKey)obj).timestamp;
    }

    @Override
    public int hashCode()
    {
        return Long.valueOf(timestamp).hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messagedigest)
    {
        // The long is written big-endian into a 64-byte buffer and the whole array is fed to the
        // digest.
        messagedigest.update(ByteBuffer.allocate(64).putLong(timestamp).array());
    }
}
