/*
 * Writes into a native buffer held by a long handle, which this stream owns and releases on free
 * or close; flush has nothing to do because every write goes straight to the buffer.
 */
package net.belrerix.pki;

import java.io.IOException;
import java.io.OutputStream;

@Deprecated
public class MemoryOutputStream extends OutputStream implements Freeable
{
    private long buffer = 0;

    public MemoryOutputStream() throws PkiException
    {
        buffer = Util.newBuffer();
        if (buffer == 0)
        {
            throw new PkiException("new buffer fail");
        }
    }

    /**
     * The given handle is adopted without a copy, so freeing this stream frees the caller's buffer
     * too.
     */
    public MemoryOutputStream(long buffer) throws PkiException
    {
        this.buffer = buffer;
    }

    public long buffer()
    {
        return buffer;
    }

    public void close()
    {
        this.free();
    }

    public void flush() throws IOException
    {}

    public void free()
    {
        if (buffer != 0)
        {
            Util.freeBuffer(buffer);
            buffer = 0;
        }
    }

    public MemoryInputStream toInputStream() throws PkiException
    {
        MemoryInputStream input;
        input = new MemoryInputStream(buffer);
        // The input stream works on a duplicate, so the original is freed here and the handle
        // zeroed; this stream holds no buffer afterwards.
        Util.freeBuffer(buffer);
        buffer = 0;
        return input;
    }

    public void write(int b) throws IOException
    {
        byte[] by = new byte[1];
        // 解决关于char和byte的转换问题
        b &= 0xFF;
        if (b > 0x7F)
        {
            by[0] = (byte)b;
        }
        else
        {
            by[0] = (byte)b;
        }
        write(by, 0, 1);
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        try
        {
            Util.writeDataToBuffer(buffer, b, off, len);
        }
        catch (PkiException e)
        {
            throw new IOException("writeDataToBuffer fail");
        }
    }
}
