/*
 * Checked exception for archive failures that carries the wrapped cause and an error code, which
 * defaults to -1.
 */
package com.bravimex.common.archive;

public class ArchiveException extends Exception {

	private static final long serialVersionUID = -1L;
	private int errorCode = -1;

	public ArchiveException() {
		super();
	}

	public ArchiveException(Throwable e, int errorCode) {
		super(e);
		this.errorCode = errorCode;
	}
	
}
