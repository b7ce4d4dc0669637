/*
 * apply inserts, once and only on API 18 or older, a top-priority provider whose SHA1PRNG service
 * maps to UrandomSecureRandomSpi. SecureRandom instances created after that call draw their bytes
 * from one shared /dev/urandom stream. Instances created before the call keep their earlier
 * provider, so apply must run before such instances are made.
 */
package com.solletor.android.util;

import android.os.Build;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.Provider;
import java.security.SecureRandomSpi;
import java.security.Security;

/**
 * Works around the weakly seeded SecureRandom of Android 4.3 and older: there, a provider whose
 * "SHA1PRNG" reads the kernel's /dev/urandom is put first, so every new SecureRandom gets its
 * bytes from the kernel pool. Newer platforms are fine and nothing is changed on them.
 */
public final class PRNGFixes {

	private static final int VERSION_CODE_JELLY_BEAN_MR2 = 18;

	private static boolean applied;

	private PRNGFixes() {
	}

	public static synchronized void apply() {
		if (applied || Build.VERSION.SDK_INT > VERSION_CODE_JELLY_BEAN_MR2) {
			return;
		}
		// Position 1 is the highest priority, so a plain new SecureRandom() or
		// getInstance("SHA1PRNG") now resolves to this provider.
		Security.insertProviderAt(new UrandomProvider(), 1);
		applied = true;
	}

	private static final class UrandomProvider extends Provider {
		UrandomProvider() {
			super("ILoveUrandom", 1.0, "SHA1PRNG backed by /dev/urandom");
			put("SecureRandom.SHA1PRNG", UrandomSecureRandomSpi.class.getName());
			put("SecureRandom.SHA1PRNG ImplementationType", "Software");
		}
	}

	/**
	 * Public with a no-argument constructor, so the provider can instantiate it.
	 */
	public static final class UrandomSecureRandomSpi extends SecureRandomSpi {

		private static final File URANDOM = new File("/dev/urandom");
		private static final Object LOCK = new Object();
		/**
		 * Opened lazily on first use and kept open; LOCK guards it across every instance.
		 */
		private static DataInputStream urandom;

		@Override
		protected void engineSetSeed(byte[] seed) {
			// The kernel seeds /dev/urandom itself; a caller's seed cannot weaken it.
		}

		@Override
		protected void engineNextBytes(byte[] bytes) {
			synchronized (LOCK) {
				try {
					if (urandom == null) {
						urandom = new DataInputStream(new FileInputStream(URANDOM));
					}
					urandom.readFully(bytes);
				} catch (IOException e) {
					// The exception is unchecked, so a failed read reaches the caller of nextBytes
					// instead of leaving the bytes unfilled.
					throw new SecurityException("Reading " + URANDOM + " fail", e);
				}
			}
		}

		@Override
		protected byte[] engineGenerateSeed(int numBytes) {
			final byte[] seed = new byte[numBytes];
			engineNextBytes(seed);
			return seed;
		}
	}
}
