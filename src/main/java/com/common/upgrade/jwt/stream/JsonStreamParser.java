/*
 * Turns a character Reader into an InputStream of encoded bytes for the streaming JSON parser. It
 * reads up to 1024 chars at a time and encodes them into a byte buffer that read() drains one byte
 * per call.
 */
package com.common.upgrade.jwt.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * The JSON text of a reader as bytes of the given charset, for the parser that reads streams.
 */
public class JsonStreamParser extends InputStream {
    private final Reader reader;
    private final CharsetEncoder encoder;
    private final CharBuffer chars = CharBuffer.allocate(1024);
    private final ByteBuffer bytes;
    private boolean eof;

    public JsonStreamParser(Reader reader, Charset charset) {
        this.reader = reader;
        this.encoder = charset.newEncoder();
        // Sized for 1024 chars at the charset's worst case, e.g. 3072 bytes for UTF-8. Both
        // buffers are flipped so they start empty in read mode and the first read fills them.
        this.bytes = ByteBuffer.allocate((int) Math.ceil(1024 * encoder.maxBytesPerChar()));
        chars.flip();
        bytes.flip();
    }

    @Override
    public int read() throws IOException {
        while (!bytes.hasRemaining()) {
            if (eof && !chars.hasRemaining()) {
                return -1;
            }
            // compact keeps chars the encoder has not used yet, such as a lone high surrogate at
            // the buffer end, ahead of the newly read ones.
            chars.compact();
            int n = eof ? -1 : reader.read(chars);
            chars.flip();
            // Once the reader returns -1, encode is told the input has ended, and read returns -1
            // when both buffers are empty.
            eof = n < 0;
            bytes.clear();
            encoder.encode(chars, bytes, eof);
            bytes.flip();
        }
        return bytes.get() & 0xff;
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
