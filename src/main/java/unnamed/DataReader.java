/*
 * Decodes little-endian numbers from the byte stream behind BaseCanvas: the read methods pull
 * bytes one at a time, and the static combine methods assemble them so the first byte read ends up
 * lowest.
 */
package unnamed;

public class DataReader {

    public byte readByte() {
        return BaseCanvas.readByte();
    }

    public boolean readBoolean() {
        return BaseCanvas.readBoolean();
    }

    public short readShort() {
        // The low byte comes first, so reading 0x34 then 0x12 yields 0x1234.
        byte lo = BaseCanvas.readByte();
        byte hi = BaseCanvas.readByte();
        return combineShort(hi, lo);
    }

    public int readInt() {
        byte b3 = BaseCanvas.readByte();
        byte b2 = BaseCanvas.readByte();
        byte b1 = BaseCanvas.readByte();
        byte b0 = BaseCanvas.readByte();
        return combineInt(b0, b1, b2, b3);
    }

    public static final int combineInt(byte b0, byte b1,
            byte b2, byte b3) {
        int result = 0;
        result <<= 8;
        // Masking with 255 stops a negative byte such as -1 from sign-extending, so it adds only
        // 0xFF.
        result |= b0 & 255;
        result <<= 8;
        result |= b1 & 255;
        result <<= 8;
        result |= b2 & 255;
        result <<= 8;
        result |= b3 & 255;
        return result;
    }

    public static final short combineShort(byte hi, byte lo) {
        short result = 0;
        result = (short) ((short) (result << 8) | hi & 255);
        result = (short) ((short) (result << 8) | lo & 255);
        return result;
    }
}
