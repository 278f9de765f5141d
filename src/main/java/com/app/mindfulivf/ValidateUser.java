/*
 * Checks form input for non-blank text and a simple email shape.
 */
package com.app.mindfulivf;

import java.util.regex.Pattern;

public class ValidateUser {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	// False for null or blank text.
	public static boolean isNotNull(String txt) {
		return txt != null && txt.trim().length() > 0;
	}

	public static boolean validate(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
