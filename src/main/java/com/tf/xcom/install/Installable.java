package com.tf.xcom.install;

/**
 * A feature that needs an installed component (such as the spelling dictionary) before it runs;
 * {@link InstallHelper} checks the component and then starts the feature. The AutoCorrect
 * launcher does its work in {@link #install()}, the spelling checker in {@link #runSpellCheck()}.
 */
public interface Installable {

	/** Does the work once the component is there; nothing by default. */
	default void install() {
	}

	/** Runs the spelling check once the dictionary is there; nothing by default. */
	default void runSpellCheck() {
	}
}
