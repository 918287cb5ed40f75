/*
 * Pairs a name with a File by fixing NamePair's type to File.
 */
package net.synero.jhpda.utils.model;

import java.io.File;

public class FileNamePair extends NamePair<File> {

	public FileNamePair(String name, File file) {
		super(name, file);
	}
}
