// Backend stand-in for tests and the start command (not the real backend): placeholder images.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Tiny solid-colour PNG images for the URLs /img/NAME.png. A name ending in "-WxH" (e.g.
 * "cardfront-600x380") gives that size (1..2000), otherwise 64x64; the colour comes from the name.
 */
final class Png {
	private static final int[] PALETTE = {
		0xD32F2F, 0x1976D2, 0x388E3C, 0xF57C00, 0x7B1FA2, 0x00796B, 0xFBC02D, 0x5D4037, 0x455A64, 0xC2185B };

	private Png() {
	}

	/** The image for a name (without ".png"). */
	static byte[] forName(String name) throws IOException {
		int w = 64;
		int h = 64;
		int dash = name.lastIndexOf('-');
		if (dash >= 0) {
			String[] wh = name.substring(dash + 1).split("x");
			try {
				if (wh.length == 2) {
					w = Math.max(1, Math.min(2000, Integer.parseInt(wh[0])));
					h = Math.max(1, Math.min(2000, Integer.parseInt(wh[1])));
				}
			} catch (NumberFormatException e) {
				w = 64;
				h = 64;
			}
		}
		return solid(w, h, PALETTE[Math.floorMod(name.hashCode(), PALETTE.length)]);
	}

	/** An RGB PNG of w x h pixels, all of colour rgb (0xRRGGBB). */
	static byte[] solid(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			byte[] row = new byte[1 + 3 * w];
			for (int x = 0; x < w; x++) {
				row[1 + 3 * x] = (byte) (rgb >> 16);
				row[2 + 3 * x] = (byte) (rgb >> 8);
				row[3 + 3 * x] = (byte) rgb;
			}
			for (int y = 0; y < h; y++) {
				z.write(row);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		byte[] ihdr = new byte[13];
		putInt(ihdr, 0, w);
		putInt(ihdr, 4, h);
		ihdr[8] = 8; // bit depth
		ihdr[9] = 2; // colour type RGB; compression, filter and interlace stay 0
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] len = new byte[4];
		putInt(len, 0, data.length);
		out.write(len);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		byte[] c = new byte[4];
		putInt(c, 0, (int) crc.getValue());
		out.write(c);
	}

	private static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}
}
