// Part of the stand-in for the comic service (stubs/): the files it serves. Pictures are plain
// placeholder PNGs in one solid colour taken from the path, so different covers and pages look
// different; chapter zips hold the chapter's pages (01.jpg, 02.jpg, ...) encrypted with zip4j's
// standard method and the password that cartoon_download hands out; the update APK is some bytes.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * Caches every picture and zip in concurrent maps, so repeated requests get the same bytes and the
 * same zip password. zip draws each page from picture under "/pic/cId/ccId/NN.jpg", so a page
 * unpacked from a zip matches the page served at that path. zipFile finds only zips that zip has
 * already built.
 */
final class Media {
	/** A chapter zip as handed out: its bytes and its password. */
	static final class Zip {
		final byte[] bytes;
		final String password;

		Zip(byte[] bytes, String password) {
			this.bytes = bytes;
			this.password = password;
		}
	}

	private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
	private final Map<String, Zip> zips = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();

	/** A placeholder picture for a path: pages and wallpapers are larger than covers and icons. */
	byte[] picture(String path) {
		return pictures.computeIfAbsent(path, p -> {
			int w = 90, h = 120;
			if (p.contains("/pic/")) {
				w = 240; h = 340;
			} else if (p.contains("/wallpaper/") && !p.contains("_s.")) {
				w = 240; h = 400;
			} else if (p.contains("/ad/") || p.contains("_banner")) {
				w = 320; h = 120;
			}
			int hash = p.hashCode();
			// Each channel takes one byte of the path's hash reduced into 40..219, so colours stay
			// away from pure black and white.
			return png(w, h, 40 + (hash & 0xff) % 180, 40 + (hash >>> 8 & 0xff) % 180, 40 + (hash >>> 16 & 0xff) % 180);
		});
	}

	/** Builds (once) the zip of a chapter's pages, named "c_id_cc_id.zip". */
	Zip zip(String cId, String ccId, int pages) {
		return zips.computeIfAbsent(cId + "_" + ccId + ".zip", name -> {
			String password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
			try {
				Path dir = Files.createTempDirectory("comic-zip");
				Path file = dir.resolve(name);
				ZipFile zip = new ZipFile(file.toFile());
				for (int page = 1; page <= pages; page++) {
					ZipParameters params = new ZipParameters();
					params.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
					params.setEncryptFiles(true);
					params.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
					params.setPassword(password);
					params.setSourceExternalStream(true);
					String page2 = (page < 10 ? "0" : "") + page;
					params.setFileNameInZip(page2 + ".jpg");
					zip.addStream(new ByteArrayInputStream(picture("/pic/" + cId + "/" + ccId + "/" + page2 + ".jpg")), params);
				}
				byte[] bytes = Files.readAllBytes(file);
				Files.delete(file);
				Files.delete(dir);
				return new Zip(bytes, password);
			} catch (IOException | ZipException e) {
				throw new IllegalStateException("can't build " + name, e);
			}
		});
	}

	/** The bytes of a zip that cartoon_download has handed out, else null. */
	byte[] zipFile(String name) {
		Zip zip = zips.get(name);
		return zip == null ? null : zip.bytes;
	}

	/** The update package: some fixed bytes. */
	byte[] apk() {
		byte[] bytes = new byte[4096];
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31 + 7);
		bytes[0] = 'P';
		bytes[1] = 'K';
		return bytes;
	}

	/** A w x h PNG of one colour, written by hand (no AWT). */
	static byte[] png(int w, int h, int r, int g, int b) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				byte[] row = new byte[1 + 3 * w];
				for (int x = 0; x < w; x++) {
					row[1 + 3 * x] = (byte) r;
					row[2 + 3 * x] = (byte) g;
					row[3 + 3 * x] = (byte) b;
				}
				for (int y = 0; y < h; y++) z.write(row);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(out);
			data.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream head = new DataOutputStream(ihdr);
			head.writeInt(w);
			head.writeInt(h);
			head.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB
			chunk(data, "IHDR", ihdr.toByteArray());
			chunk(data, "IDAT", raw.toByteArray());
			chunk(data, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
		byte[] name = type.getBytes("US-ASCII");
		out.writeInt(body.length);
		out.write(name);
		out.write(body);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(body);
		out.writeInt((int) crc.getValue());
	}
}
