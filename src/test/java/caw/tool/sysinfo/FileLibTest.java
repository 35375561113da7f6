/*
 * Tests FileLib in a JUnit temporary folder. The first test shows that copy, write, object output
 * and move each succeed when the target's parent folders do not exist yet, and that readFile
 * returns the text with a newline added. The second test starts this class's main in a child JVM
 * whose default charset is GBK, then reads the file back in this JVM, so the check shows that
 * writeFile's output does not depend on that default.
 */
package caw.tool.sysinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import caw.tool.sysinfo.util.FileLib;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileLibTest {

	@TempDir
	File dir;

	/** Run by writeFileWritesUtf8WhateverTheDefaultCharset in a JVM of another default charset. */
	public static void main(String[] args) throws Exception {
		// args[0] is the path given by the parent test; an exception here makes the child exit
		// with a non-zero code, which fails that test.
		FileLib.writeFile(args[0], "订单");
	}

	@Test
	void copyAndWriteCreateTheirTargetFile() throws Exception {
		String copy = new File(dir, "new/a.txt").getPath();
		FileLib.copyFile(new ByteArrayInputStream("copied".getBytes(StandardCharsets.UTF_8)), copy);
		assertEquals("copied\n", FileLib.readFile(copy));

		// A file name without a dot must work too.
		String noDot = new File(dir, "Makefile").getPath();
		FileLib.writeFile(noDot, "all:");
		assertEquals("all:\n", FileLib.readFile(noDot));

		File object = new File(dir, "object");
		FileLib.outputObject(object.getPath(), "saved");
		assertEquals("saved", FileLib.readObject(object));

		File folder = new File(dir, "folder");
		folder.mkdir();
		// The folder is moved under "to", which does not exist yet.
		assertTrue(FileLib.moveTo(folder, new File(dir, "to/folder")));
		assertTrue(new File(dir, "to/folder").isDirectory());
	}

	@Test
	void writeFileWritesUtf8WhateverTheDefaultCharset() throws Exception {
		File file = new File(dir, "mess.txt");
		// Uses the same java executable and class path as this JVM, so the child can load
		// FileLibTest and FileLib.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process child = new ProcessBuilder(java, "-Dfile.encoding=GBK", "-cp", System.getProperty("java.class.path"),
				FileLibTest.class.getName(), file.getPath()).inheritIO().start();
		// waitFor blocks until the child ends; inheritIO sends its output to the test log.
		assertEquals(0, child.waitFor());
		assertEquals("订单\n", FileLib.readFile(file.getPath()));
	}
}
