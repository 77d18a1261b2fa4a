/*
 * Holds the three facts a multipart upload needs about one file: where to read it locally, the
 * form field it goes under, and its content type. The values are fixed at construction.
 */
package com.mivaro.mobile.ebuyshow.show.data;

/**
 * One file of a multipart upload (FileUpLoadTask).
 */
public class FormFile {
	/** full local path of the file */
	private String filname;
	/** form field name of the part */
	private String parameterName;
	/** e.g. "image/jpeg" */
	private String contentType;

	/**
	 * The values are stored as given, with no checks.
	 */
	public FormFile(String filname, String parameterName, String contentType) {
		this.filname = filname;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public String getFilname() {
		return filname;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
