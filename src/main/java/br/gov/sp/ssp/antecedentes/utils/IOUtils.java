/*
 * Copies byte arrays to files through a buffered stream and collects streams into arrays chunk by
 * chunk. The File and no-size overloads lead into the InputStream version. Every failure except a
 * missing input file is rethrown as an unchecked RuntimeException.
 */
package br.gov.sp.ssp.antecedentes.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    /**
     * Public and not final, so changing it alters the chunk size of every overload that takes no
     * size.
     */
    public static int DEFAULT_BUFFER_SIZE = 20;

    public static void save(byte[] data, File saveFile) {
        save(data, saveFile, DEFAULT_BUFFER_SIZE);
    }

    public static void save(byte[] data, File saveFile, int bufferSize) {

        BufferedOutputStream bos = null;

        try {
            FileOutputStream fos = new FileOutputStream(saveFile);
            bos = new BufferedOutputStream(fos, bufferSize);
            bos.write(data);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            // bos is null only when opening or wrapping the file failed. Closing it flushes any
            // bytes still in the buffer to the file.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public static byte[] read(File file) throws FileNotFoundException {
        return read(file, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Lê o arquivo com um quantidade máxima de bytes por vez
     */
    public static byte[] read(File file, int maxBufferSize) throws FileNotFoundException {
        return read(new FileInputStream(file), maxBufferSize);
    }

    public static byte[] read(InputStream fis, int bufferSize) {

        BufferedInputStream bis = null;
        ByteArrayOutputStream buffer = null;

        try {
            // bufferSize must be positive, because BufferedInputStream rejects zero or less, and
            // that error is wrapped too. With size 20, a 50-byte source is copied in reads of at
            // most 20 bytes, for example 20, 20 and 10.
            bis = new BufferedInputStream(fis, bufferSize);
            byte[] chunk = new byte[bufferSize];
            int chunkSize = 0;
            buffer = new ByteArrayOutputStream(bufferSize);
            while ((chunkSize = bis.read(chunk, 0, bufferSize)) > 0) {
                buffer.write(chunk, 0, chunkSize);
            }
            return buffer.toByteArray();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                if (buffer != null) {
                    buffer.close();
                }
                // Closing bis also closes the stream the caller passed in.
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }

}
