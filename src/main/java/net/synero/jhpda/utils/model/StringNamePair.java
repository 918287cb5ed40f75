package net.synero.jhpda.utils.model;

/**
 * A form field: name and text value.
 */
public class StringNamePair extends NamePair<String> {

	public StringNamePair(String name, String value) {
		super(name, value);
	}
}
