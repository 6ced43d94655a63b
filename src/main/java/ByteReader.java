/*
 * Loads a byte range of a .vth resource into memory and reads it sequentially as little-endian
 * values through a single cursor, position, which Animation and Sprite also set directly to seek.
 */
import java.io.InputStream;

public final class ByteReader
{
    public byte[] data;
    int position;
    int length;

    protected ByteReader(String filename, int offset, int size)
    {
        this.position = 0;
        this.length = size;
        try
        {
            // Any exception is swallowed, so when the resource is missing data stays null and
            // later reads fail.
            InputStream stream = this.getClass().getResourceAsStream("/" + filename + ".vth");
            stream.skip(offset);
            if (size == 0) {
                // size not given: read a 24-bit little-endian length prefix
                size = (stream.read() & 255 | (stream.read() & 255) << 8 | (stream.read() & 255) << 16);
                this.length = size;
            }
            this.data = new byte[this.length];
            for (int i = 0; i < this.length; i++) {
                this.data[i] = (byte)stream.read();
            }
            stream.close();
        } catch (Exception ex) {}
    }

    public final void skip(int bytes)
    {
        this.position += bytes;
    }

    public final byte readByte()
    {
        return this.data[this.position++];
    }

    public final int readUnsignedByte()
    {
        return this.data[this.position++] & 255;
    }

    public final short readShort() {
        int byte1 = this.data[this.position++] & 255;
        int byte2 = this.data[this.position++] & 255;
        // Example: bytes 0x34, 0x12 give 0x1234, while 0xFF, 0xFF give -1 because of the short
        // cast.
        return (short)(byte2 << 8 | byte1);
    }

    public final int readInt()
    {
        int byte1 = this.data[this.position++] & 255;
        int byte2 = this.data[this.position++] & 255;
        int byte3 = this.data[this.position++] & 255;
        int byte4 = this.data[this.position++] & 255;
        return byte4 << 24 | byte3 << 16 | byte2 << 8 | byte1;
    }

    /**
     * Reads up to a zero byte, which is consumed but not added; every other byte c becomes the
     * char 255 - c, so 190 yields char code 65.
     */
    public final String readString()
    {
        String result = "";
        while (true)
        {
            int c = this.data[this.position++] & 255;
            if (c != 0) result += (char)(255 - c);
            if (c == 0)
                return result;
        }
    }
}
