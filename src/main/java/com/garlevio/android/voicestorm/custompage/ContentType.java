/*
 * Three content kinds: adaptive card, stock and error.
 */
package com.garlevio.android.voicestorm.custompage;

public enum ContentType {
	ADAPTIVECARD,
	STOCK,
	ERROR
}
