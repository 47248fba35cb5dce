/*
 * Exercises the FileSystem helpers on real files in a temporary folder: recursive and flat copies
 * that leave out CVS folders, moves, wildcard finds, deletions and path listing. Each test builds
 * its own tree with write.
 */
package com.calretor.commons.file;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileSystemTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates any missing parent folders and fills the file with bytes 0, 1, 2 …, wrapping at 256.
	 * This lets 2500-byte copies be compared byte for byte.
	 */
	private static File write(File f, int size) throws IOException {
		f.getParentFile().mkdirs();
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++) b[i] = (byte) i;
		Files.write(f.toPath(), b);
		return f;
	}

	/**
	 * Sorts in place, because the order in which find reports files is not asserted.
	 */
	private static List<String> sorted(List<String> l) {
		Collections.sort(l);
		return l;
	}

	@Test
	public void copiesMovesFindsAndDeletesTrees() throws Exception {
		File root = tmp.getRoot();
		File src = new File(root, "src");
		File big = write(new File(src, "a.dat"), 2500);
		write(new File(src, "sub/b.toc"), 3);
		write(new File(src, "sub/CVS/x"), 1);
		write(new File(src, "sub/deep/c.TOC"), 4);

		File dst = new File(root, "dst");
		FileSystem.copy(src, dst);
		assertArrayEquals(Files.readAllBytes(big.toPath()), Files.readAllBytes(new File(dst, "a.dat").toPath()));
		assertEquals(4, new File(dst, "sub/deep/c.TOC").length());
		// The CVS folder and its file are left out of the copy.
		assertFalse(new File(dst, "sub/CVS").exists());

		File dir = tmp.newFolder("dir");
		FileSystem.copy(big.getPath(), dir.getPath());
		assertEquals(2500, new File(dir, "a.dat").length());
		FileSystem.move(new File(dst, "sub").getPath(), dir.getPath());
		assertFalse(new File(dst, "sub").exists());
		FileSystem.move(new File(dst, "a.dat"), new File(dir, "sub/renamed.dat"));
		assertEquals(2500, new File(dir, "sub/renamed.dat").length());

		Vector<String> found = new Vector<String>();
		// The pattern matches b.toc as well as c.TOC, so matching ignores case and descends into
		// subfolders.
		FileSystem.find(found, dir.getPath(), "*.TOC");
		assertEquals(Arrays.asList(dir + "/sub/b.toc", dir + "/sub/deep/c.TOC"), sorted(found));
		found.clear();
		FileSystem.find(found, root.getPath(), "c.TOC");
		assertEquals(Arrays.asList(dir + "/sub/deep/c.TOC", src + "/sub/deep/c.TOC"), sorted(found));

		// Only the files directly in src are removed. The subfolder and its files stay until
		// delTree.
		FileSystem.deleteDirContents(src);
		assertFalse(big.exists());
		assertTrue(new File(src, "sub/b.toc").exists());
		assertTrue(FileSystem.delTree(src));
		assertFalse(src.exists());
		// delTree also returns true when the folder is already gone.
		assertTrue(FileSystem.delTree(src));
	}

	@Test
	public void copyRulesOverwriteSkipAndRecurseAsDocumented() throws Exception {
		File root = tmp.getRoot();
		File big = write(new File(root, "in/a.dat"), 2500);
		write(new File(root, "in/sub/b"), 2);
		write(new File(root, "in/sub/cvs/c"), 2);
		File old = write(new File(root, "old.dat"), 3000);
		// The 3000-byte target ends up equal to the 2500-byte source, so none of its old bytes
		// remain past the new end.
		FileSystem.fileCopy(big, old);
		assertArrayEquals(Files.readAllBytes(big.toPath()), Files.readAllBytes(old.toPath()));

		File flat = new File(root, "flat");
		FileSystem.copy(big.getParent(), flat.getPath(), false);
		assertTrue(new File(flat, "a.dat").isFile());
		assertFalse(new File(flat, "sub").exists());

		File deep = new File(root, "deep");
		FileSystem.dirCopy(big.getParentFile(), deep, true);
		assertTrue(new File(deep, "sub/b").isFile());
		// The skipped folder name also matches in lower case.
		assertFalse(new File(deep, "sub/cvs").exists());
		FileSystem.dirCopy(new File(root, "in/sub/cvs"), new File(root, "top"), true);
		// Copying a CVS folder itself creates no target at all.
		assertFalse(new File(root, "top").exists());
	}

	@Test
	public void flatDirCopySkipsSubfolders() throws Exception {
		File in = write(new File(tmp.getRoot(), "in/a"), 2).getParentFile();
		write(new File(in, "sub/b"), 2);
		File out = new File(tmp.getRoot(), "out");
		FileSystem.dirCopy(in, out, false);
		assertEquals(Arrays.asList("a"), Arrays.asList(out.list()));
	}

	@Test
	public void moveAndDeleteReportFailures() throws Exception {
		File root = tmp.getRoot();
		File dir = tmp.newFolder("d");
		File file = tmp.newFile("f");
		try {
			// Moving a folder onto an existing file throws IOException and leaves the folder where
			// it was.
			FileSystem.move(dir, file);
			fail();
		} catch (IOException expected) {
			assertTrue(dir.isDirectory());
		}
		try {
			FileSystem.move(file, new File(root, "missing/f"));
			fail();
		} catch (IOException expected) {
			assertTrue(file.isFile());
		}
		File other = tmp.newFile("g");
		// One missing file makes del return false, yet the other file is still deleted.
		assertFalse(FileSystem.del(new File[] { new File(root, "none"), other }));
		assertFalse(other.exists());
		assertTrue(FileSystem.del(Arrays.asList(file)));
	}

	@Test
	public void listsDirectoriesAndPathElements() throws Exception {
		File a = tmp.newFolder("a");
		tmp.newFolder("a", "b");
		File abc = tmp.newFolder("a", "b", "c");
		tmp.newFile("a/b/file");
		List<File> dirs = new ArrayList<File>();
		// The filter drops b from the result, but the walk still enters b, which is why c is
		// listed. The start folder comes first.
		FileSystem.listDirectories(a, dirs, new FileFilter() {
			public boolean accept(File f) {
				return !f.getName().equals("b");
			}
		});
		assertEquals(Arrays.asList(a, abc), dirs);
		// Path elements run from the first component to the full path, and an absolute path starts
		// with the root.
		assertEquals(Arrays.asList(new File("x"), new File("x/y")), FileSystem.getPathElements(new File("x/y")));
		assertEquals(new File("/"), FileSystem.getPathElements(abc).get(0));
	}
}
