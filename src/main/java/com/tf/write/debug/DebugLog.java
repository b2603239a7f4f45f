package com.tf.write.debug;

/**
 * Diagnostics of the word processor: checks and traces that run only when switched on. The final
 * flags are fixed at build time; the others start from system properties ({@code write.debug},
 * {@code write.trace}, {@code write.assert}, {@code write.noSavePrompt}) and may be changed at run
 * time.
 */
public class DebugLog {

	/** Developer diagnostics compiled in. */
	public static final boolean DEBUG = false;

	/** Extra checks compiled in. */
	public static final boolean ENABLED = false;

	/** Strict checks compiled in. */
	public static final boolean STRICT = false;

	/** Verbose output compiled in. */
	public static final boolean VERBOSE = false;

	/** Whether checks and messages run. */
	public static boolean enabled = Boolean.getBoolean("write.debug");

	/** Whether traces are written. */
	public static boolean traceEnabled = Boolean.getBoolean("write.trace");

	/** Whether failed assertions throw. */
	public static boolean assertEnabled = Boolean.getBoolean("write.assert");

	/** Whether closing skips the save prompt (for automated runs). */
	public static boolean suppressSavePrompt = Boolean.getBoolean("write.noSavePrompt");

	private DebugLog() {
	}

	/** Reads the switches from the system properties again. */
	public static void init() {
		// Values set through the setters are overwritten here. A switch is on only when its
		// property reads "true" in any case; a missing property turns it off.
		enabled = Boolean.getBoolean("write.debug");
		traceEnabled = Boolean.getBoolean("write.trace");
		assertEnabled = Boolean.getBoolean("write.assert");
		suppressSavePrompt = Boolean.getBoolean("write.noSavePrompt");
	}

	/** @param on whether checks and messages run */
	public static void setEnabled(boolean on) {
		enabled = on;
	}

	/** @param on whether traces are written */
	public static void setTraceEnabled(boolean on) {
		traceEnabled = on;
	}

	/**
	 * Reports a failed condition: throws when assertions are on, otherwise writes a stack trace when
	 * checks are on.
	 *
	 * @param condition
	 *            the condition that must hold
	 * @param message
	 *            what failed
	 */
	public static void check(boolean condition, String message) {
		if (condition)
			return;
		// The error is built here, so the printed trace runs through check and shows who called
		// it.
		AssertionError failure = new AssertionError(message);
		// Assertions take precedence: a failure throws even when checks are off.
		if (assertEnabled)
			throw failure;
		// With both switches off a failure passes silently.
		if (enabled)
			failure.printStackTrace();
	}

	/** Same as {@link #check(boolean, String)} without a message. */
	public static void check(boolean condition) {
		check(condition, "check failed");
	}

	/**
	 * @param condition
	 *            the condition that must hold
	 * @param report
	 *            whether a failure is reported at all
	 */
	public static void check(boolean condition, boolean report) {
		// With report false the condition is ignored, so even a false one is never reported.
		if (report)
			check(condition, "check failed");
	}

	/** Same as {@link #check(boolean)}. */
	public static void assertTrue(boolean condition) {
		check(condition, "assertion failed");
	}

	/**
	 * Writes the current thread's stack when traces are on and the condition holds.
	 *
	 * @param condition
	 *            whether to write
	 */
	public static void dump(boolean condition) {
		// Both must hold; a true condition writes nothing while traces are off.
		if (condition && traceEnabled)
			Thread.dumpStack();
	}
}
