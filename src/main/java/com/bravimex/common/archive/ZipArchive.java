/*
 * Wraps a zip4j ZipFile built in the constructor with UTF-8 entry names, so construction errors
 * surface as ArchiveException. extract sets the inherited password when it is non-empty, then
 * walks the entry headers. Backslashes in entry names become slashes, and any entry that would
 * resolve outside the target directory is skipped. Library errors become ArchiveException carrying
 * the library's code.
 */
package com.bravimex.common.archive;

import android.text.TextUtils;

import com.bravimex.common.CommonLog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.UnzipParameters;
import net.lingala.zip4j.exception.ZipException;

public class ZipArchive extends Archive {

	private static final String TAG = ZipArchive.class.getName();
	private ZipFile zipFile;

	public ZipArchive(String path) throws ArchiveException {
		this(new File(path));
	}

	public ZipArchive(File file) throws ArchiveException {
		super(file);
		openZip();
	}

	private void openZip() throws ArchiveException {
		try {
			//打开压缩包
			zipFile = new ZipFile(path);
			//设置字符串编码
			zipFile.setFileNameCharset("utf-8");
		} catch (ZipException e) {
			// Keeps the zip4j error code on the wrapper.
			throw new ArchiveException(e, e.getCode());
		}
	}

	@Override
	public void extract(String target) throws ArchiveException {
		try {
			//有密码时先设置密码
			if (!TextUtils.isEmpty(password)) {
				zipFile.setPassword(password);
			}
			CommonLog.logFormat(TAG, "begin decompress file to %s", target);

			@SuppressWarnings("unchecked")
			List<FileHeader> fileHeaders = zipFile.getFileHeaders();
			if (fileHeaders != null) {
				UnzipParameters params = new UnzipParameters();
				for (int i=0; i < fileHeaders.size(); i++) {
					FileHeader fileHeader = fileHeaders.get(i);
					// A name such as dir\a.txt becomes dir/a.txt, and that form is used for both
					// the containment check and the output name.
					String fileName = fileHeader.getFileName().replaceAll("\\\\", "/");
					CommonLog.logFormat(TAG, "fileName: %s", fileName);
					if (!isInsideDir(target, fileName)) {
						CommonLog.logFormat(TAG, "skip entry outside target dir: %s", fileName);
						continue;
					}
					//解出来的文件名不是源文件名 要自己转
					zipFile.extractFile(fileHeader, target, params, fileName);
				}
			}
			CommonLog.log(TAG, "decompress file finish");
		} catch (ZipException e) {
			throw new ArchiveException(e, e.getCode());
		} catch (Exception e) {
			e.printStackTrace();
			// Other failures, including IOException from the canonical path check, are wrapped in
			// a ZipException so they take the same path.
			ZipException ze = new ZipException(e);
			throw new ArchiveException(ze, ze.getCode());
		}
	}

	/**
	 * Canonical paths collapse .. segments: with dir /data/www, a/../b resolves to /data/www/b and
	 * passes, while ../b resolves to /data/b and fails. The trailing separator keeps /data/www2
	 * from matching.
	 */
	private static boolean isInsideDir(String dir, String name) throws IOException {
		File base = new File(dir).getCanonicalFile();
		File out = new File(base, name).getCanonicalFile();
		String basePath = base.getPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return out.getPath().equals(basePath) || out.getPath().startsWith(prefix);
	}

	@Override
	public boolean isValid() {
		return zipFile.isValidZipFile();
	}
}
