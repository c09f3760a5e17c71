/*
 * Base for archive formats holding the file path and an optional password; subclasses supply
 * extraction and validity checks.
 */
package com.bravimex.common.archive;

import java.io.File;

public abstract class Archive {
	
	protected String password;
	protected String path;
	
	public Archive(File file) {
		path = file.getPath();
	}
	
	public String getPath() {
		return path;
	}
	
	public abstract void extract(String targetDir) throws ArchiveException;
	public abstract boolean isValid();
	
}
