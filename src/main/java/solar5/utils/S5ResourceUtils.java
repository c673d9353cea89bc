package solar5.utils;

import heed.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.jar.JarEntry;
import java.util.zip.CRC32;

/**
 *
 * Resource services and small file utilities.
 *
 */
public class S5ResourceUtils {

    /**
     *
     * The default buffer size for resource IO.
     *
     */
    private static final int DEFAULT_BUFFER_SIZE = 128 << 10;

    /**
     *
     * Returns the resource for the specified name or null if not found.
     *
     * @param name The name of the resource to get.
     *
     * @return The resource for the specified name or null if not found.
     *
     */
    public static URL getResource(String name) {
        // Names without a leading slash resolve relative to the solar5/utils package. A leading
        // slash resolves from the classpath root.
        return S5ResourceUtils.class.getResource(name);
    }

    /**
     *
     * Returns an input stream for reading the specified resource, or null if not found.
     *
     * @param resourceName The name of the resource to read.
     *
     * @return An input stream for reading the specified resource or null if not found.
     *
     */
    public static InputStream getResourceAsStream(String resourceName) {
        return S5ResourceUtils.class.getResourceAsStream(resourceName);
    }

    /**
     *
     * Creates a default size ByteBuffer having the native byte order of this machine.
     *
     * @return A default size ByteBuffer having the native byte order of this machine.
     *
     */
    public static ByteBuffer createDefaultSizeByteBuffer() {
        // 128 << 10 = 131072 bytes. The buffer is heap-backed, so array() works, and the copy and
        // CRC methods require that.
        return ByteBuffer.allocate(DEFAULT_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    }

    /**
     *
     * Copies the resource having the specified name to the specified file.
     *
     * @param resourceName The name of the resource to copy.
     * @param file The file to copy the resource to.
     *
     * @throws IOException If any ioException occured.
     *
     */
    public static void copyResourceToFile(String resourceName, File file) throws IOException {
        // A new 128 KiB buffer is allocated for every call.
        copyResourceToFile(resourceName, file, createDefaultSizeByteBuffer());
    }

    /**
     *
     * Copies the resource having the specified name to the specified file using the
     * specified byte buffer.
     *
     * @param resourceName The name of the resource to copy.
     * @param file The file to copy the resource to.
     * @param buffer The buffer to use to perform the copy operation.
     *
     * @throws IOException If any ioException occured.
     *
     */
    public static void copyResourceToFile(String resourceName, File file, ByteBuffer buffer) throws IOException {
        InputStream inputStream = getResourceAsStream(resourceName);
        // A missing resource writes nothing, creates no file and throws nothing.
        if (inputStream != null) {
            // An existing file is truncated. Both are closed also when the copy fails.
            try (inputStream; FileChannel fileChannel = new FileOutputStream(file).getChannel()) {
                copyStreamToFileChannel(inputStream, fileChannel, buffer);
            }
        }
    }

    /**
     *
     * Copies the contents of the specified input stream to the specified file channel using the
     * specified byte buffer.
     *
     * @param inputStream The input stream to read from.
     * @param fileChannel The file to write to.
     * @param buffer The buffer to use to perform the copy operation.
     *
     * @throws IOException If any ioException occured.
     *
     */
    public static void copyStreamToFileChannel(InputStream inputStream, FileChannel fileChannel, ByteBuffer buffer) throws IOException {
        // The stream fills the backing array from index 0, bypassing the buffer's position. The
        // buffer must therefore have array offset 0.
        byte[] bufferArray = buffer.array();
        // The loop stops at end of stream, when read returns -1.
        for (int read = inputStream.read(bufferArray); read > 0; read = inputStream.read(bufferArray)) {
            // For example, 500 bytes read gives position 500, and the flip then sets limit 500 and
            // position 0 for the write.
            buffer.position(read);
            buffer.flip();
            fileChannel.write(buffer);
            buffer.clear();
        }
    }

    /**
     *
     * Returns the CRC value for the specified resource URL, or
     * null if the specified URL does not represent a Jar Entry or no such entry
     * is found.
     *
     * @param resourceURL The URL of the resource to get the Jar Entry CRC value of.
     *
     * @return The CRC value for the specified resource URL, or
     *         null if the specified URL does not represent a Jar Entry or no such entry
     *         is found.
     *
     * @see java.util.zip.ZipEntry#getCrc()
     *
     */
    public static Long getResourceJarEntryCrc(URL resourceURL) {
        if (resourceURL != null) {
            try {
                URLConnection urlConnection = resourceURL.openConnection();
                // Only jar: URLs open a JarURLConnection. A resource loaded from a directory, via
                // a file: URL, gives null.
                if (urlConnection instanceof JarURLConnection) {
                    JarEntry jarEntry = ((JarURLConnection) urlConnection).getJarEntry();
                    // ZipEntry.getCrc returns -1 when the CRC is unknown, and that is returned as
                    // is.
                    if (jarEntry != null) return Long.valueOf(jarEntry.getCrc());
                }
            } catch (IOException ex) {
                Logger.severe(ex);
                solar5.Logger.err.println("solar5.utils.S5ResourceUtils", new StringBuilder(".findResourceJarEntry(").append(resourceURL).append("): IOException: ").append(ex.getMessage()).toString());
            }
        }
        return null;
    }

    /**
     *
     * Returns the CRC32 value for the specified file, or null if the file isn't
     * an actual file, was not found or could not be read.
     *
     * @param file The file to compute the CRC32 value of.
     * @param buffer The buffer to use to read the file.
     *
     * @return The CRC32 value for the specified file, or null if the file isn't
     *         an actual file, was not found or could not be read.
     *
     */
    public static CRC32 findFileCRC32(File file, ByteBuffer buffer) {
        // file must not be null. Directories and missing paths give null.
        if (file.isFile()) {
            try {
                FileChannel fileChannel = new FileInputStream(file).getChannel();
                byte[] bufferArray = buffer.array();
                CRC32 crc32 = new CRC32();
                // The channel is closed also on a read error, and a partial checksum is not returned.
                try (fileChannel) {
                    // The buffer must be cleared on entry. Bytes are taken from array index 0,
                    // while the channel fills from the buffer's current position.
                    for (int read = fileChannel.read(buffer); read > 0; read = fileChannel.read(buffer)) {
                        crc32.update(bufferArray, 0, read);
                        buffer.clear();
                    }
                    return crc32;
                } catch (IOException ex) {
                    Logger.severe(ex);
                    solar5.Logger.err.println("solar5.utils.S5ResourceUtils", new StringBuilder(".findFileCRC32: IOException: ").append(ex.getMessage()).toString());
                }
                return null;
            } catch (FileNotFoundException ex) {
                Logger.severe(ex);
                solar5.Logger.err.println("solar5.utils.S5ResourceUtils", new StringBuilder(".findFileCRC32: FileNotFoundException: ").append(ex.getMessage()).toString());
                return null;
            }
        } else {
            return null;
        }
    }

}
