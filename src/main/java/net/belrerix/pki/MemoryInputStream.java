/*
 * Reads from a native buffer addressed by a long handle, delegating reads, skips and size queries
 * to Util. Each constructor leaves the stream owning its own buffer, made by duplicating a handle,
 * building one from native data, or copying an InputStream; free or close releases it once and
 * zeroes the handle.
 */
package net.belrerix.pki;

import java.io.IOException;
import java.io.InputStream;

@Deprecated
public class MemoryInputStream extends java.io.InputStream implements Freeable
{
    private long buffer = 0;

    public MemoryInputStream(long buffer) throws PkiException
    {
        // The parameter shadows the field, so the duplicate is checked before being stored; the
        // caller keeps its own handle.
        buffer = Util.dupBuffer(buffer);
        if (buffer == 0)
        {
            throw new PkiException("dupBuffer fail");
        }
        this.buffer = buffer;
    }

    public MemoryInputStream(long data, int len) throws PkiException
    {
        buffer = Util.createBuffer(data, len);
        if (buffer == 0)
        {
            throw new PkiException("create buffer fail");
        }
    }

    public MemoryInputStream(InputStream input) throws PkiException, IOException
    {
        // Another MemoryInputStream is duplicated natively instead of being read through.
        if (input instanceof MemoryInputStream)
        {
            buffer = ((MemoryInputStream)input).buffer();
            buffer = Util.dupBuffer(buffer);
            if (buffer == 0)
            {
                throw new PkiException("dupBuffer fail");
            }
            return;
        }

        byte[] by = new byte[8192];
        int len;

        buffer = Util.newBuffer();
        if (buffer == 0)
        {
            throw new PkiException("alloc buffer fail");
        }
        try
        {
            // Copies in 8192-byte chunks until read returns -1; on either exception the new buffer
            // is freed before rethrowing, and the source stream is not closed here.
            while (true)
            {
                len = input.read(by);
                if (len == -1)
                {
                    break;
                }

                Util.writeDataToBuffer(buffer, by, 0, len);
            }
        }
        catch (PkiException e)
        {
            Util.freeBuffer(buffer);
            throw e;
        }
        catch (IOException e)
        {
            Util.freeBuffer(buffer);
            throw e;
        }
    }

    public int available() throws IOException
    {
        return Util.getAvailableLengthFromBuffer(buffer);
    }

    public long buffer()
    {
        return buffer;
    }

    public void close()
    {
        this.free();
    }

    public void free()
    {
        if (buffer != 0)
        {
            Util.freeBuffer(buffer);
            buffer = 0;
        }
    }

    public boolean markSupported()
    {
        return false;
    }

    public int read() throws IOException
    {
        int n;
        byte[] by = new byte[1];
        n = Util.readDataFromBuffer(buffer, by, 0, 1);
        if (n == -1)
        {
            return n;
        }
        else
        {
            // Masking maps the signed byte into 0..255 so a data byte 0xFF is not confused with
            // the -1 end marker.
            return by[0] & 0xFF;
        }
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        if (len < 0)
        {
            throw new IndexOutOfBoundsException();
        }

        return Util.readDataFromBuffer(buffer, b, off, len);
    }

    public long skip(long n) throws IOException
    {
        if (n == 0)
        {
            return 0;
        }
        // Counts outside the int range skip nothing; negative ints still reach Util.
        if (n >= Integer.MAX_VALUE)
        {
            return 0;
        }
        if (n <= Integer.MIN_VALUE)
        {
            return 0;
        }
        return Util.skipLengthFromBuffer(buffer, (int)n);
    }
}
