/*
 * Checks a downloaded file against an expected MD5 by hashing it in 8 KB chunks and comparing hex
 * text.
 */
package ape.game.download.util;

import ape.game.download.DownloadLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Verifier {
	/**
	 * 校验MD5值，服务器未提供MD5时返回true
	 * 
	 * @param file
	 *            指定的文件
	 * @param md5 服务器的MD5
	 * @return 文件MD5与服务器MD5一致（或服务器未提供MD5）时返回true
	 */
	public static boolean verifyMd5(File file, String md5) {
		DownloadLog.verbose("CheckFileMd5", "server file md5 -- " + md5);
		// A null or blank expected value counts as a pass.
		if (md5 == null || md5.trim().length() == 0) {
			return true;
		}
		String fileMd5 = computeMd5(file);
		DownloadLog.verbose("CheckFileMd5", "local file md5 -- " + fileMd5);
		// A hash that could not be computed fails; case is ignored and the expected value is
		// trimmed.
		return fileMd5 != null && fileMd5.equalsIgnoreCase(md5.trim());
	}

	/**
	 * Returns 32 lowercase hex characters, or null for a null or non-regular file or a read
	 * failure.
	 */
	private static String computeMd5(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
			byte[] bytes = digest.digest();
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// Masking with 0xff stops negative bytes sign-extending, so -1 prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
	 
}
