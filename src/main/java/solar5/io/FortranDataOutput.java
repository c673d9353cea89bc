package solar5.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes a data file the way the kernel's Fortran reads it: 4-byte little-endian ints and floats,
 * after a first int that is the file's version. A string is its byte count and its UTF-8 bytes.
 */
public class FortranDataOutput implements AutoCloseable {

    private final DataOutputStream out;

    public FortranDataOutput(OutputStream out, int version) throws IOException {
        this.out = new DataOutputStream(out);
        writeInt(version);
    }

    public void writeInt(int value) throws IOException {
        out.writeInt(Integer.reverseBytes(value));
    }

    public void writeFloat(float value) throws IOException {
        writeInt(Float.floatToIntBits(value));
    }

    public void writeString(String value) throws IOException {
        final byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeInt(bytes.length);
        out.write(bytes);
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
