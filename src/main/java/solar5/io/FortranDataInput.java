/*
 * Reads the stream that FortranDataOutput writes: the constructor consumes the leading version
 * int, so getVersion is ready before any field is read, and every float and string length goes
 * through readInt.
 */
package solar5.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads what {@link FortranDataOutput} writes; the version is the file's first int.
 */
public class FortranDataInput implements AutoCloseable {

    private final DataInputStream in;

    private final int version;

    public FortranDataInput(InputStream in) throws IOException {
        this.in = new DataInputStream(in);
        version = readInt();
    }

    public int getVersion() {
        return version;
    }

    public int readInt() throws IOException {
        // DataInputStream reads big-endian, so reversing the bytes restores the file's
        // little-endian int: bytes 01 00 00 00 give 1.
        return Integer.reverseBytes(in.readInt());
    }

    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public String readString() throws IOException {
        // The int before a string is its UTF-8 byte count; readFully fails if the stream ends
        // before that many bytes.
        final byte[] bytes = new byte[readInt()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
