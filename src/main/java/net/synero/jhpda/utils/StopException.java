/*
 * An IOException subtype, so code that catches IOException also catches it.
 */
package net.synero.jhpda.utils;

import java.io.IOException;

public class StopException extends IOException {

	private static final long serialVersionUID = 123456789L;

	public StopException() {
		super();
	}

	public StopException(String message) {
		super(message);
	}
}
