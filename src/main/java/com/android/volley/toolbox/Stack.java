/*
 * Gzip helpers for byte arrays: one compresses a body into a new array, the other inflates a gzip
 * body back. Each logs a failure and returns null instead of throwing.
 */
package com.android.volley.toolbox;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Stack {

	public static byte[] gzipWrapPostData(byte[] data) {
		GZIPOutputStream gos = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			gos = new GZIPOutputStream(bos);
			gos.write(data);
			gos.flush();
			// finish writes the gzip trailer before the bytes are taken; without it the output
			// would be an incomplete gzip stream.
			gos.finish();
			return bos.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				gos.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	public static byte[] gzipUnwrapPostData(byte[] data) {
		byte[] resdata = null;
		try {
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			GZIPInputStream gunzip = new GZIPInputStream(in);
			int n = 0;
			// Reads 1024-byte chunks until read returns -1; a read of 0 writes nothing and loops
			// again.
			while (n >= 0) {
				n = gunzip.read(buffer, 0, buffer.length);
				if (n > 0) {
					out.write(buffer, 0, n);
				}

			}
			gunzip.close();
			resdata = out.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resdata;
	}
}
