/*
 * Checks that openReader skips the file's length prefix before the data, and that reads decode
 * values little-endian. It also checks that the offset and size constructor reads only that slice.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ByteReaderTest
{
    // test/bytes.vth: its length in 3 bytes, then 34 12, FE FF, 78 56 34 12, FE FF FF FF and "ok".

    @Test
    public void readsTheLengthFirstThenLittleEndianValues() throws Exception
    {
        ByteReader reader = Phone.game().openReader("test/bytes");
        assertEquals(15, reader.length);
        assertEquals(0x1234, reader.readShort());
        // FE FF read low byte first is 0xFFFE, which is -2 as a signed short.
        assertEquals(-2, reader.readShort());
        assertEquals(0x12345678, reader.readInt());
        assertEquals(-2, reader.readInt());
        assertEquals("ok", reader.readString());
    }

    @Test
    public void readsSizeBytesPastTheOffset()
    {
        // Offset 5 skips the 3 length bytes and the 34 12 pair, so the slice is FE FF 78.
        ByteReader reader = new ByteReader("test/bytes", 5, 3);
        assertEquals(3, reader.data.length);
        assertEquals(-2, reader.readByte());
        assertEquals(255, reader.readUnsignedByte());
        assertEquals(0x78, reader.readUnsignedByte());
    }
}
