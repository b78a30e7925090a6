/*
 * Copies the file at path through a GZIP stream into path + ".gzip", 8 KB per read. Both streams
 * are closed even when a read or write throws.
 */
package cn.obvifen.sdk;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzips a file next to itself, as path + ".gzip".
 */
public class GZipUtils {

	public static void compress(String path) throws Exception {
		InputStream in = new FileInputStream(path);
		try {
			OutputStream out = new GZIPOutputStream(new FileOutputStream(path + ".gzip"));
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				// Closing the GZIP stream writes its trailer, so the .gzip file is only complete
				// once this runs.
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
