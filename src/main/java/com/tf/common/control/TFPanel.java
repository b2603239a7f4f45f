package com.tf.common.control;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Plain panel of the control kit (flow layout without gaps), used for spacers and groups.
 */
public class TFPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public TFPanel() {
		// Left-aligned flow with no gaps, so children sit edge to edge.
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
	}

	public TFPanel(LayoutManager layout) {
		super(layout);
	}
}
