/* Stand-in backend (see StubServer): draws a captcha's digits into a small PNG (3x5 dot font). */
package com.selsavex.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {
    private static final String[] FONT = {"75557", "26227", "71747", "71717", "55711", "74717", "74757", "71111", "75757", "75717"};
    private static final int S = 4;

    private Png() {
    }

    static byte[] digits(String text) throws Exception {
        int w = (text.length() * 4 + 1) * S, h = 7 * S;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    int col = x / S, row = y / S - 1, ch = col / 4, bit = col % 4 - 1;
                    boolean on = row >= 0 && row < 5 && ch < text.length() && bit >= 0 && bit < 3
                            && ((FONT[text.charAt(ch) - '0'].charAt(row) - '0') >> (2 - bit) & 1) == 1;
                    z.write(on ? 0x20 : 0xF0);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream i = new DataOutputStream(ihdr);
        i.writeInt(w);
        i.writeInt(h);
        i.write(new byte[]{8, 0, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws Exception {
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
