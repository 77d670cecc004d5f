/*
 * Makes JPEG bytes for tests: draws an image with its lower half filled in one colour, encodes it
 * with ImageIO and, when asked, splices a hand-built big-endian EXIF APP1 segment in after the
 * start marker.
 */
package com.zalvavan.android.niwashi;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

/** JPEG photos as a camera makes them, with or without an EXIF block holding the 35 mm focal length. */
class Photos {
	static byte[] jpeg(int width, int height, boolean exif) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(120, 170, 90));
		g.fillRect(0, height / 2, width, height / 2);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		byte[] jpg = out.toByteArray();
		if (!exif) return jpg;
		// APP1 "Exif": IFD0 points to the Exif sub-IFD, which holds FocalLengthIn35mmFilm (0xA405) = 28.
		ByteBuffer tiff = ByteBuffer.allocate(44);
		tiff.put(new byte[] {'M', 'M', 0, 42}).putInt(8);
		// Offset 26 is 8 header bytes plus IFD0's count, its one 12-byte entry and its next-IFD
		// link; the sub-IFD's 18 bytes fill the rest of the 44.
		tiff.putShort((short)1).putShort((short)0x8769).putShort((short)4).putInt(1).putInt(26).putInt(0);
		tiff.putShort((short)1).putShort((short)0xA405).putShort((short)3).putInt(1).putShort((short)28).putShort((short)0).putInt(0);
		ByteBuffer app1 = ByteBuffer.allocate(4 + 6 + 44);
		// The length counts itself and the payload but not the FF E1 marker: 2 + 6 + 44.
		app1.put((byte)0xFF).put((byte)0xE1).putShort((short)(2 + 6 + 44)).put(new byte[] {'E', 'x', 'i', 'f', 0, 0}).put(tiff.array());
		ByteArrayOutputStream withExif = new ByteArrayOutputStream();
		// The start-of-image marker must stay first, so the segment follows it.
		withExif.write(jpg, 0, 2);
		withExif.write(app1.array(), 0, app1.capacity());
		withExif.write(jpg, 2, jpg.length - 2);
		return withExif.toByteArray();
	}
}
