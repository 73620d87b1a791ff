package com.solvavo.api.io;

import android.net.Uri;

import com.solvavo.android.KonyMain;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A script-side buffer of bytes (a binary form part): bytes in memory, a file or a media URI. */
public class RawBytes {

    /** Content types: bytes in memory, a file, a media URI. */
    public static final int TYPE_BYTES = 1001;
    public static final int TYPE_FILE = 1002;
    public static final int TYPE_URI = 1003;

    private Object data;
    private int contentType;
    private long length;

    /** Over a byte[] or String (its UTF-8 bytes), a File or a Uri. */
    public RawBytes(Object data, long handle) {
        if (data instanceof String) {
            data = ((String) data).getBytes(StandardCharsets.UTF_8);
        }
        if (data instanceof byte[]) {
            contentType = TYPE_BYTES;
            length = ((byte[]) data).length;
        } else if (data instanceof File) {
            contentType = TYPE_FILE;
            length = ((File) data).length();
        } else if (data instanceof Uri) {
            contentType = TYPE_URI;
            length = -1;
        } else {
            throw new IllegalArgumentException(String.valueOf(data));
        }
        this.data = data;
    }

    /** The first length bytes of the data. */
    public RawBytes(Object data, int length, long handle) {
        this(data, handle);
        if (this.data instanceof byte[]) {
            this.data = Arrays.copyOf((byte[]) this.data, length);
        }
        this.length = length;
    }

    public int getContentType() {
        return contentType;
    }

    /** A new stream over the data. */
    public InputStream getInputStream() throws IOException {
        if (data instanceof byte[]) {
            return new ByteArrayInputStream((byte[]) data);
        }
        if (data instanceof File) {
            return new FileInputStream((File) data);
        }
        if (data instanceof Uri) {
            return KonyMain.getAppContext().getContentResolver().openInputStream((Uri) data);
        }
        throw new IOException("cleared");
    }

    /** The data the buffer was made over (the Uri of a media URI buffer). */
    public Object getData() {
        return data;
    }

    /** The length in bytes, -1 when unknown. */
    public Object getLength() {
        return (double) length;
    }

    // Nothing in the tree tells what this gives.
    public Object Ѷ0476047604760476Ѷ0476Ѷ() {
        return null;
    }

    // Nothing in the tree tells what this gives.
    public Object Ѷ04760476Ѷ0476Ѷ0476Ѷ() {
        return null;
    }

    public void clear() {
        data = null;
        length = 0;
    }
}
