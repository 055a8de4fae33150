// Stand-in for com.c.a.a.d of the APK channel reader (outside code under short names, not served):
// a plain replacement written for this project.
//
// The channel is stored in the APK Signing Block (APK Signature Scheme v2), which sits right before
// the ZIP central directory and ends with a size (uint64) and the magic "APK Sig Block 42"; its
// id-value pairs are uint64-length-prefixed, each an id (uint32) and a value; all little-endian.
// This project's channel pair has the id 0x71777777; its value is UTF-8 JSON of a string map, e.g.
// {"channel":"main"}.
package com.c.a.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class d {
    /** The id of the channel pair in the APK Signing Block. */
    public static final int CHANNEL_ID = 0x71777777;

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;
    private static final String BLOCK_MAGIC = "APK Sig Block 42";

    private d() {
    }

    /** The channel map of the APK, or null when it is not a zip, has no signing block or no channel pair. */
    public static Map<String, String> a(File apk) {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long centralDirectory = centralDirectoryOffset(file);
            if (centralDirectory < 32) return null;
            ByteBuffer footer = read(file, centralDirectory - 24, 24);
            if (!BLOCK_MAGIC.equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) return null;
            long blockSize = footer.getLong(0);
            if (blockSize < 24 || blockSize > centralDirectory - 8) return null;
            ByteBuffer pairs = read(file, centralDirectory - blockSize, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) return null;
                int id = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (id == CHANNEL_ID) return toMap(new String(value, StandardCharsets.UTF_8));
            }
            return null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** The central directory's offset from the End of Central Directory record, or -1. */
    private static long centralDirectoryOffset(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_SIZE) return -1;
        int tailSize = (int) Math.min(length, EOCD_SIZE + 0xFFFF);
        ByteBuffer tail = read(file, length - tailSize, tailSize);
        for (int at = tailSize - EOCD_SIZE; at >= 0; at--) {
            // the record's comment must reach exactly to the end of the file
            if (tail.getInt(at) == EOCD_SIGNATURE && (tail.getShort(at + 20) & 0xFFFF) == tailSize - EOCD_SIZE - at) {
                return tail.getInt(at + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static Map<String, String> toMap(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.getString(key));
        }
        return map;
    }
}
