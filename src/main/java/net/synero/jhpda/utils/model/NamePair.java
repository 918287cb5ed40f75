package net.synero.jhpda.utils.model;

/**
 * A name bound to a value (a form field, a file to upload).
 */
public class NamePair<T> {
	private String name;
	private T value;

	public NamePair(String name, T value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public T getValue() {
		return value;
	}
}
