package com.calretor.commons.file;

import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Provides file system routes not in existence within java.io standard code.
 */
public class FileSystem {
	/**
	 * Chunk size in bytes for each read and write in fileCopy.
	 */
	private static final int BUFSIZE = 1024;

	/**
	 * Moves a source file to destination file.
	 * 
	 * @param src
	 *            Source file.
	 * @param dst
	 *            Destination file.
	 * @throws IOException
	 */
	public static final void move(final String src, final String dst)
			throws IOException {
		move(new File(src), new File(dst));
	}

	/**
	 * Moves a source file to destination file.
	 * 
	 * @param srcFile
	 *            Source file.
	 * @param dstFile
	 *            Destination file. If the destination is an existing
	 *            directory (or, for a source directory, exists at all), the
	 *            source will be moved under the destination directory.
	 * @throws IOException
	 */
	public static final void move(final File srcFile, final File dstFile)
			throws IOException {
		// A directory cannot be moved onto an existing file, so that case fails before any rename
		// is tried.
		if (srcFile.isDirectory()) {
			if (dstFile.exists() && dstFile.isFile()) {
				throw new IOException("Can't move a directory to file.");
			}
			FileSystem.moveDirectory(srcFile, dstFile);
		} else {
			FileSystem.moveFile(srcFile, dstFile);
		}
	}

	/**
	 * Move a source directory to destination file.
	 * 
	 * @param fSrc
	 *            Source directory.
	 * @param fDst
	 *            Destination directory. If directory exists, source directory
	 *            will be moved as a sub directory under this directory.
	 * @throws IOException
	 */
	private static final void moveDirectory(final File fSrc, File fDst)
			throws IOException {
		// Any existing destination is treated as a parent, so moving "a/books" to an existing "b"
		// gives "b/books".
		if (fDst.exists()) {
			fDst = new File(fDst.getPath(), fSrc.getName());
		}
		// renameTo reports failure only by its return value, so it is turned into an exception
		// here.
		if (!fSrc.renameTo(fDst)) {
			throw new IOException("Rename failed : " + fSrc.getPath() + " -> "
					+ fDst.getPath());
		}
	}

	/**
	 * Move a source file to destination file.
	 * 
	 * @param fSrc
	 *            Source file.
	 * @param fDst
	 *            Destination file. If it is an existing directory, source
	 *            file will be moved under this directory.
	 * @throws IOException
	 */
	private static final void moveFile(final File fSrc, File fDst)
			throws IOException {
		// Only an existing directory redirects; an existing file destination goes to renameTo as
		// given.
		if (fDst.exists() && fDst.isDirectory()) {
			fDst = new File(fDst.getPath(), fSrc.getName());
		}
		if (!fSrc.renameTo(fDst)) {
			throw new IOException("Rename failed : " + fSrc.getPath() + " -> "
					+ fDst.getPath());
		}
	}

	/**
	 * Finds a list of files.
	 * 
	 * @param vFound
	 *            Vector to accumulate the results.
	 * @param basedir
	 *            Base directory to search.
	 * @param name
	 *            The name of file to find. If starts with *., i.e. *.toc, type
	 *            search will be performed in that case.
	 */
	public static final void find(final Vector<String> vFound,
			final String basedir, final String name) throws IOException {
		String ext = null;

		// The extension keeps its dot and is lowercased, so "*.TOC" matches any name ending in
		// ".toc".
		if (name.startsWith("*.")) {
			ext = name.substring(name.lastIndexOf('.')).toLowerCase();
		}

		final File fDir = new File(basedir);
		if (fDir.isDirectory()) {

			// Each recursion level rebuilds this path under its own basedir, so a plain name
			// matches at every depth.
			final File testPath = new File(basedir, name);

			final File fa[] = fDir.listFiles();
			for (int i = 0; i < fa.length; i++) {
				if ((ext != null) && fa[i].getName().toLowerCase().endsWith(ext)) {
					vFound.addElement(fa[i].getPath());
				} else if (fa[i].compareTo(testPath) == 0) {
					vFound.addElement(fa[i].getPath());
				}

				// Directories are searched whether or not they matched themselves.
				if (fa[i].isDirectory()) {
					find(vFound, fa[i].getPath(), name);
				}
			}
		}
	}

	/**
	 * Copies a source file recursively to destination file under imposed
	 * conditions.
	 * 
	 * @param src
	 *            Source file.
	 * @param dst
	 *            Destination file. If the source is a file and the
	 *            destination is an existing directory, the file will be
	 *            copied under the destination directory.
	 * @throws IOException
	 */
	public static final void copy(final String src, final String dst)
			throws IOException {
		FileSystem.copy(src, dst, true);
	}

	/**
	 * Copies a source file recursively to destination file under imposed
	 * conditions.
	 * 
	 * @param src
	 *            Source file.
	 * @param dst
	 *            Destination file. If the source is a file and the
	 *            destination is an existing directory, the file will be
	 *            copied under the destination directory.
	 * @throws IOException
	 */
	public static final void copy(final File src, final File dst)
			throws IOException {
		FileSystem.copy(src.getAbsolutePath(), dst.getAbsolutePath(), true);
	}

	/**
	 * Copies a source file to destination file under imposed conditions.
	 * 
	 * @param src
	 *            Source file.
	 * @param dst
	 *            Destination file.
	 * @param bRecursive
	 *            For directory, this flag indicates the source directory
	 *            recursively copied to destination. If the source is a file,
	 *            this flag has no meaning.
	 * @throws IOException
	 */
	public static final void copy(final String src, final String dst,
			boolean bRecursive) throws IOException {
		final File fSrc = new File(src);

		if (fSrc.isDirectory()) {
			FileSystem.doDirCopy(src, dst, bRecursive);
		} else {
			FileSystem.fileCopy(fSrc, new File(dst));
		}
	}

	private static final void doDirCopy(final String src, final String dst,
			final boolean bRecursive) throws IOException {

		final File fSrc = new File(src);
		final File fDst = new File(dst);

		fDst.mkdirs();

		final File[] dirContents = fSrc.listFiles();

		for (int i = 0; i < dirContents.length; i++) {

			if (dirContents[i].isDirectory()) {
				// Directories named cvs, in any case, are skipped. Without bRecursive every
				// subdirectory is skipped, but files are still copied.
				if (bRecursive
						&& !dirContents[i].getName().equalsIgnoreCase("cvs")) {
					FileSystem.doDirCopy(dirContents[i].toString(), fDst + "/"
							+ dirContents[i].getName(), bRecursive);
				}
			} else {
				FileSystem.fileCopy(dirContents[i], new File(fDst,
						dirContents[i].getName()));
			}
		}
	}

	/*
	 * Copies the contents of a directory into the destination directory,
	 * skipping CVS control directories.
	 */

	public static final void dirCopy(final File fSrc, final File fDst,
			final boolean bRecursive) throws IOException {
		// The check is on the source itself, so a cvs directory is skipped at the top level as
		// well as below.
		if (!fSrc.getName().equalsIgnoreCase("cvs")) { // skip cvs ctl files
			fDst.mkdirs();

			final File[] dirContents = fSrc.listFiles();
			for (final File nxtFile : dirContents) {
				if (bRecursive && nxtFile.isDirectory()) {
					FileSystem.dirCopy(new File(fSrc, nxtFile.getName()),
							new File(fDst, nxtFile.getName()), true);
				} else if (!nxtFile.isDirectory()) {
					FileSystem.fileCopy(nxtFile, new File(fDst,
							nxtFile.getName()));
				}
			}
		}
	}

	public static final void fileCopy(final File src, File dst) throws IOException {
	    android.util.Log.i("ArconicsCommons", "Copying file " + src.getCanonicalPath() + " to " + dst.getCanonicalPath());

	    // An existing directory destination receives the file under the source's name.
	    if ( dst.isDirectory() ) {
		dst.mkdirs();
		dst = new File(dst, src.getName());
	    } else if (dst.getParentFile() != null ) {
		dst.getParentFile().mkdirs();
	    }

	    // Mode "rw" does not truncate, so an older, longer file would otherwise keep its trailing
	    // bytes.
	    if (dst.exists())
		dst.delete();

	    android.util.Log.i("ArconicsCommons", "Src file size is " + src.length());

	    RandomAccessFile rafDst = null;
	    RandomAccessFile rafSrc = null;
	    try {
		rafDst = new RandomAccessFile(dst, "rw");
		rafSrc = new RandomAccessFile(src,"r");
		// The length is read once, and the loop stops after that many bytes have been copied.
		long len = rafSrc.length();
		byte[] buf = new byte[BUFSIZE];
		int bytesRead;
		for (long total = 0; total < len;) {
		    bytesRead = rafSrc.read(buf, 0, BUFSIZE);
		    // Only bytesRead is written because the last read may fill part of the buffer; 2500
		    // bytes copy as 1024, 1024 and 452.
		    rafDst.write(buf,0,bytesRead);
		    total += bytesRead;
		}
	    } finally {
		// Each file is closed on its own, so a failure closing one still closes the other; close
		// errors are logged, not thrown.
		if (rafSrc != null) {
		    try {
			rafSrc.close();
		    } catch (IOException e) {
			android.util.Log.e("ArconicsCommons", "Error copying file closing src file. " + e.getMessage());
		    }
		}
		
		if (rafDst != null) {
		    try {
			rafDst.close();
		    } catch (IOException e) {
			android.util.Log.e("ArconicsCommons", "Error copying file closing dst file. " + e.getMessage());
		    }
		}
	    }

	    android.util.Log.i("ArconicsCommons", "Dst file size is " + dst.length());
	}

	/**
	 * Deletes all files in the list. Returns true if all deletions were
	 * successful; a failed deletion does not stop the remaining ones.
	 */
	public static final boolean del(final List<File> fileList) {
		boolean bOK = true;
		for(File file:fileList) {
			if (!file.delete()) bOK = false;
		}
		return bOK;
	}

	public static final boolean del(final File[] files) {
		return del(Arrays.asList(files));
	}

	/**
	 * Only plain files directly inside dir are deleted; subdirectories and their contents remain.
	 */
	public static void deleteDirContents(File dir) {

		if (dir.exists()) {

			File[] files = dir.listFiles();

			for (File file : files) {
				if (!file.isDirectory()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Contents are removed depth-first because a non-empty directory cannot be deleted. Returns
	 * true if fDir is gone afterwards, or never existed.
	 */
	public static final boolean delTree(
            File fDir) {
		if (fDir.exists()) {
			// Get list of files and process recursively
			File files[] = fDir.listFiles();
			for (int i = 0; i < files.length; ++i) {
				if (files[i].isDirectory()) {
					delTree(files[i]);
				} else {
					files[i].delete();
				}
			}

			fDir.delete();

			return !fDir.exists();
		}

		return true;
	}

	public static void listDirectories(final File f, final List<File> files,
			final FileFilter filter) {

		// Non-directories are ignored; a directory the filter rejects is still searched.
		if (f.isDirectory()) {
			if (filter.accept(f))
				files.add(f);

			for (final File child : f.listFiles()) {
				listDirectories(child, files, filter);
			}
		}
	}

	/**
	 * Returns the root first; "/a/b" gives [/, /a, /a/b] and a relative "a/b" gives [a, a/b].
	 */
	public static List<File> getPathElements(File file) {
		List<File> elements = new ArrayList<File>();

		File f = file;
		while (f != null) {
			elements.add(f);
			f = f.getParentFile();
		}
		Collections.reverse(elements);

		return elements;
	}
}
