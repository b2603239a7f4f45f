package com.tf.common.event;

import java.util.EventListener;

/**
 * Receives the choices of a symbol picker: a symbol chosen for insertion, or one previewed.
 */
public interface SymbolListener extends EventListener {

	void onSymbolChanged(SymbolEvent e);

	/**
	 * For a symbol shown only as a preview, not chosen.
	 */
	void onSymbolPreview(SymbolEvent e);
}
