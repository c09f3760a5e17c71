/*
 * Lists five preview kinds: image, video, text, HTML and audio.
 */
package com.bravimex.rshub.adplatform.data;

public enum PreviewType {

	TYPE_IMAGE,
	TYPE_VIDEO,
	TYPE_TEXT,
	TYPE_HTML,
	TYPE_AUDIO;
}
