/*
 * Checks BinaryReader's unsigned 16, 32 and 64-bit reads and its signed 16.16 and 2.30 fixed-point
 * reads on hand-built buffers. It covers where byte order is ignored, how the UInt64 limit fails
 * and how far the buffer advances.
 */
package app.binary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;

/** J23: BinaryReader's unsigned and fixed-point reads on bytes made here. */
public class BinaryReaderTest {

    /**
     * Each int is cut to its low byte, so 0xFF is stored as -1. The wrapped buffer starts
     * big-endian.
     */
    private static ByteBuffer bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return ByteBuffer.wrap(b);
    }

    @Test
    public void unsignedReadsGiveValuesAboveTheSignedRange() {
        // UInt16 is read high byte first, whatever the buffer's order.
        ByteBuffer u16 = bytes(0x12, 0x34, 0xFF, 0xFF).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x1234, BinaryReader.readUInt16(u16));
        // The second read starts at byte 2, and 0xFFFF comes back as 65535, not -1.
        assertEquals(65535, BinaryReader.readUInt16(u16));

        // UInt32 follows the buffer's order.
        assertEquals(4294967295L, BinaryReader.readUInt32(bytes(0xFF, 0xFF, 0xFF, 0xFF)));
        // Little-endian bytes 01 00 00 80 give 0x80000001, which would be negative as an int.
        assertEquals(0x80000001L, BinaryReader.readUInt32(bytes(0x01, 0, 0, 0x80).order(ByteOrder.LITTLE_ENDIAN)));
        assertEquals(0x7F, BinaryReader.readUInt32(bytes(0, 0, 0, 0x7F)));

        // UInt64: high word first, the low word counts unsigned.
        assertEquals(0x7FFFFFFFFFFFFFFFL,
                BinaryReader.readUInt64(bytes(0x7F, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF)));
        // High word 1 gives 2^32 and low word 0x80000000 adds 2^31, so the result is
        // 0x1_8000_0000.
        assertEquals(0x1_8000_0000L, BinaryReader.readUInt64(bytes(0, 0, 0, 1, 0x80, 0, 0, 0)));
    }

    @Test
    public void uInt64AtOrAbove2To63ThrowsAfterReadingTheHighWord() {
        ByteBuffer buffer = bytes(0x80, 0, 0, 0, 0, 0, 0, 0);
        RuntimeException e = assertThrows(RuntimeException.class, () -> BinaryReader.readUInt64(buffer));
        assertEquals("I don't know how to deal with UInt64! long is not sufficient and I don't want to use BigInt",
                e.getMessage());
        // Position 4 shows the high word was read before the exception.
        assertEquals(4, buffer.position());
    }

    @Test
    public void fixedPointReadsAreSignedBigEndianWhateverTheOrder() {
        ByteBuffer b16 = bytes(0x00, 0x01, 0x80, 0x00, 0xFF, 0xFF, 0x00, 0x00, 0x80, 0, 0, 0)
                .order(ByteOrder.LITTLE_ENDIAN);
        // The raw 0x00018000 divided by 65536 is 1.5, 0xFFFF0000 gives -1.0 and 0x80000000 gives
        // the lowest value, -32768.0.
        assertEquals(1.5, BinaryReader.readFixed16_16(b16), 0);
        assertEquals(-1.0, BinaryReader.readFixed16_16(b16), 0);
        assertEquals(-32768.0, BinaryReader.readFixed16_16(b16), 0);

        ByteBuffer b30 = bytes(0x40, 0, 0, 0, 0xC0, 0, 0, 0, 0x20, 0, 0, 0x01).order(ByteOrder.LITTLE_ENDIAN);
        // Each value is divided by 2^30: 0x40000000 gives 1.0, 0xC0000000 gives -1.0 and
        // 0x20000001 gives one unit above 0.5.
        assertEquals(1.0, BinaryReader.readFixed2_30(b30), 0);
        assertEquals(-1.0, BinaryReader.readFixed2_30(b30), 0);
        assertEquals(0.5 + 1.0 / 1073741824.0, BinaryReader.readFixed2_30(b30), 0);
    }
}
