package app.binary;

import android.os.RemoteException;

import i4.bb1;
import i4.fo;
import i4.p01;
import i4.tk;
import i4.x20;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import common.Logger;

/**
 * A utility class providing static methods for choosing one of three x20 values,
 * decoding binary data from a ByteBuffer, and safe callback handling.
 */
public class BinaryReader {

    /**
     * Picks one of three x20 values depending on two boolean flags.
     *
     * @return The chosen {@link bb1}.
     */
    public static bb1 resolveMode() {
        // fo.x3 is checked first, so it wins when both flags are set. With neither flag set, x20.e
        // is returned.
        if (tk.d.c.a(fo.x3)) {
            return x20.c;
        } else if (tk.d.c.a(fo.w3)) {
            return x20.a;
        } else {
            return x20.e;
        }
    }

    /**
     * Reads a 32-bit integer (int) from the ByteBuffer and returns it as an unsigned long.
     */
    public static long readUInt32(ByteBuffer buffer) {
        // getInt follows the buffer's ByteOrder and advances the position by 4. Example: bytes FF
        // FF FF FF read as -1, which becomes 4294967295.
        long uInt32Value = buffer.getInt();

        // Convert the signed integer read from the buffer to an unsigned 32-bit long value
        // by adding 2^32 (4294967296) if the value is negative.
        return uInt32Value < 0 ? uInt32Value + 4294967296L : uInt32Value;
    }

    /**
     * Safely dispatches data from an AtomicReference to a listener.
     * It includes checks for null values and handles potential RemoteException and
     * NullPointerException during the callback.
     *
     * @param <T> The type of the data.
     * @param dataResult An AtomicReference containing the data.
     * @param callback The listener to receive the data.
     */
    public static <T> void dispatchToListener(AtomicReference<T> dataResult, p01<T> callback) {
        // An empty reference returns without calling the callback.
        T resultObj = dataResult.get();
        if (resultObj == null) {
            return;
        }

        // Only RemoteException and NullPointerException are logged and swallowed; any other
        // exception reaches the caller.
        try {
            callback.b_5(resultObj);
        } catch (RemoteException remoteException) {
            Logger.warn("#007 Could not call remote method.", remoteException);
        } catch (NullPointerException np) {
            Logger.error("NullPointerException occurs when invoking a method from a delegating listener.", np);
        }
    }

    /**
     * Reads a 16-bit unsigned integer (short) from the ByteBuffer, high byte first.
     */
    public static int readUInt16(ByteBuffer buffer) {
        // The high byte is always read first, whatever the buffer's ByteOrder. Example: 12 34
        // gives 4660, and FF FF gives 65535.
        int tempByte;

        // 1. Read the first byte and convert its signed value (-128 to 127) to unsigned (0 to 255).
        tempByte = buffer.get();
        int byte1 = tempByte < 0 ? tempByte + 256 : tempByte;

        // 2. Shift the first byte into the high 8 bits (multiply by 256, equivalent to << 8).
        byte1 = byte1 << 8;

        // 3. Read the second byte, convert its signed value to unsigned, and add it to the low 8 bits.
        tempByte = buffer.get();
        byte1 += tempByte < 0 ? tempByte + 256 : tempByte;

        return byte1;
    }

    /**
     * Reads a 64-bit unsigned integer (long) from the ByteBuffer.
     * Note: Due to Java's use of the 'long' primitive, this implementation throws a
     * RuntimeException if the 64-bit unsigned value exceeds Long.MAX_VALUE (2^63 - 1).
     */
    public static long readUInt64(ByteBuffer buffer) {
        // Read the first 32 bits (Most Significant Bits) and shift them up 32 bits (multiply by 2^32).
        long value = readUInt32(buffer) << 32;

        // If the result is negative, the 64-bit unsigned value is too large, resulting in a
        // two's complement overflow in Java's fixed-size 'long' type.
        if (value < 0) {
            // At this point 4 bytes are already consumed. This is reached when the high word is
            // 0x80000000 or more, meaning the value is at least 2^63.
            throw new RuntimeException("I don't know how to deal with UInt64! long is not sufficient and I don't want to use BigInt");
        }

        // Read the next 32 bits (Least Significant Bits) and add them to the result.
        value += readUInt32(buffer);

        // The result lies between 0 and 2^63 - 1. Both halves follow the buffer's ByteOrder,
        // unlike readUInt16.
        return value;
    }

    /**
     * Reads a 32-bit fixed-point number (16 integer bits, 16 fractional bits) from the ByteBuffer
     * and converts it to a double-precision floating-point number.
     *
     * The bytes are combined manually, so the result does not depend on the
     * ByteBuffer's declared ByteOrder.
     */
    public static double readFixed16_16(ByteBuffer buffer) {
        // The result lies between -32768 and just under 32768. Example: 00 01 80 00 gives 98304 /
        // 65536 = 1.5, and FF FF 00 00 gives -1.0.
        byte[] bytes = new byte[4];
        // Read 4 bytes sequentially from the buffer
        buffer.get(bytes);

        // 1. Manual reconstruction of the 32-bit signed integer (Two's Complement)
        // Mask and shift bytes to ensure correct MSB/LSB order, regardless of buffer byte order.
        int tempRaw = (bytes[0] << 24) & 0xFF000000 |
                (bytes[1] << 16) & 0x00FF0000 |
                (bytes[2] << 8)  & 0x0000FF00 |
                (bytes[3])       & 0x000000FF;

        // 2. Convert the 32-bit two's complement integer to a double and divide by 2^16 (65536.0)
        // to move the binary point 16 places.
        return tempRaw / 65536.0D;
    }

    /**
     * Reads a 32-bit fixed-point number (2 integer bits, 30 fractional bits) from the ByteBuffer
     * and converts it to a double-precision floating-point number.
     */
    public static double readFixed2_30(ByteBuffer buffer) {
        // Like readFixed16_16, this ignores the buffer's ByteOrder. The result lies between -2 and
        // just under 2.
        byte[] bytes = new byte[4];
        buffer.get(bytes);

        // 1. Manual reconstruction of the signed 32-bit integer
        int tempRaw = (bytes[0] << 24) & 0xFF000000 |
                (bytes[1] << 16) & 0x00FF0000 |
                (bytes[2] << 8)  & 0x0000FF00 |
                (bytes[3])       & 0x000000FF;

        // 2. Division by 2^30 (1073741824.0D) to correctly position the binary point for the
        // 2-bit integer / 30-bit fraction format.
        // Example: 40 00 00 00 is 2^30 and gives 1.0; C0 00 00 00 gives -1.0.
        return tempRaw / 1073741824.0D;
    }
}
