/*
 * Stores each Serializable value with Java serialization in a file named after its key, inside an
 * app-private directory. Every public method turns a key into a file through targetFileFor, then
 * either reads the object back, writes it, or deletes the file. Every read, write and delete
 * failure is logged and swallowed, so callers never see an exception: a failed or missing read
 * yields null. The Context is injected and must be set before any method runs, because resolving
 * the directory needs it.
 */
package com.solletor.android.ilove.service.persistence;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.obnerio.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Guice gives out one shared instance, so all callers read and write the same directory.
 */
@Singleton
public class PersistentLocalStorageImpl implements PersistentLocalStorage {

	@Inject
	private Context context;

	@Override
	public <T extends Serializable> T get(Class<T> type, String key) {
		// Stays null when the file is absent or reading fails, so get cannot tell "never stored"
		// from "stored null" or "unreadable".
		Serializable value = null;
		try {
			value = loadFromLocalStorage(targetFileFor(key));
		}
		catch (Exception e) {
			Log.w("iLOVE", String.format("Loading value '%s' failed", key), e);
		}
		// Unchecked cast: the type argument is not checked here, so a mismatch surfaces later as a
		// ClassCastException at the caller's assignment.
		return (T) value;
	}

	@Override
	public <T extends Serializable> T remove(Class<T> type, String key) {
		// The file is deleted in the finally block even when reading fails, so an unreadable entry
		// is still removed.
		File targetFile = targetFileFor(key);
		try {
			return (T) loadFromLocalStorage(targetFile);
		}
		catch (Exception e) {
			Log.w("iLOVE", String.format("Removing value '%s' failed", key), e);
		}
		finally {
			deleteQuietly(targetFile);
		}
		// Reached only when loading threw; a missing file returns null from the try block instead.
		return null;
	}

	@Override
	public void put(String key, Serializable value) {
		try {
			saveToLocalStorage(targetFileFor(key), value);
		}
		catch (Exception e) {
			Log.w("iLOVE", String.format("Persisting value from '%s' failed", key), e);
		}
	}

	@Override
	public void clear(String key) {
		File targetFile = targetFileFor(key);
		deleteQuietly(targetFile);
	}

	/**
	 * Overwrites any existing file for the key; a null value is written as a serialized null and
	 * reads back as null.
	 */
	private void saveToLocalStorage(File targetFile, Serializable value) throws IOException {
		FileOutputStream fos = null;
		ObjectOutputStream os = null;
		try {
			fos = new FileOutputStream(targetFile);
			os = new ObjectOutputStream(fos);
			os.writeObject(value);
		}
		finally {
			// The object stream is closed first so its buffered bytes are flushed to the file
			// stream; the file stream is still closed if the ObjectOutputStream constructor
			// failed.
			IOUtils.closeQuietly(os);
			IOUtils.closeQuietly(fos);
		}
	}

	/**
	 * Returns null without opening anything when the file does not exist; stream and
	 * class-resolution errors propagate to the public callers, which log them.
	 */
	private Serializable loadFromLocalStorage(File targetFile) throws Exception {
		Serializable result = null;
		if (targetFile.exists()) {
			FileInputStream fis = null;
			ObjectInputStream is = null;
			try {
				fis = new FileInputStream(targetFile);
				is = new ObjectInputStream(fis);
				result = (Serializable) is.readObject();
			}
			finally {
				IOUtils.closeQuietly(is);
				IOUtils.closeQuietly(fis);
			}

		}
		return result;
	}

	/**
	 * The key is used verbatim as the file name, so it must be a legal file name under the storage
	 * directory.
	 */
	private File targetFileFor(String key) {
		return new File(targetDirectory(), key);
	}

	private File targetDirectory() {
		// Resolved on every call through the Android Context; the directory is private to the app.
		File targetDir = context.getDir("userPreferences", Context.MODE_PRIVATE);
		if (!targetDir.exists())
			targetDir.mkdirs();
		return targetDir;
	}

	/**
	 * The boolean result of delete is ignored; only thrown exceptions are logged.
	 */
	private void deleteQuietly(File file) {
		try {
			if (file.exists())
				file.delete();
		}
		catch (Exception e) {
			Log.w("iLOVE", String.format("Deleting %s failed", file), e);
		}
	}

}
