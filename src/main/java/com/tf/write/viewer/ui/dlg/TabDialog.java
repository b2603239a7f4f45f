package com.tf.write.viewer.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.view5.format.ViewFormatUtil;

import java.awt.event.ActionEvent;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * The tab dialog: the tab stops of the selected paragraphs, in points; stops are set, cleared
 * one by one or all, and OK writes them (in twips, ascending) to the paragraphs.
 */
public class TabDialog extends BaseDialog
{
	/** The stops in twips. */
	private final TreeSet<Integer> stops = new TreeSet<Integer>();

	private final DefaultListModel<String> listModel = new DefaultListModel<String>();

	public TabDialog(EditorWindow owner)
	{
		super(owner, true, "com/tf/write/viewer/ui/dlg/template/DlgTab.ui", null);
		// The position is edited in points, from 0 to 1584.
		setSpinRange("IDC_TAB_POSITION", 0, 1584);
		int[] tabs = ViewFormatUtil.getTabStops(FormatValues.paragraph(getEditContext(), ElementUtil.TAB_STOPS));
		// Paragraphs without tab stops start with none.
		if (tabs != null) {
			for (int t : tabs) {
				stops.add(Integer.valueOf(t));
			}
		}
		getList().setModel(listModel);
		refresh();
	}

	/** Opens the dialog on the window's current view. */
	public static void show(EditorWindow owner)
	{
		new TabDialog(owner).setVisible(true);
	}

	/** Same as {@link #show(EditorWindow)}. */
	public static void open(EditorWindow owner)
	{
		show(owner);
	}

	@SuppressWarnings("unchecked")
	private JList<String> getList()
	{
		return (JList<String>) getControl("IDC_LST_TABS");
	}

	/** Lists the stops in points. */
	private void refresh()
	{
		listModel.clear();
		for (Integer t : stops) {
			// Twips to points, e.g. 1440 shows as "72.0 pt".
			listModel.addElement(String.valueOf(t.intValue() / (double) FormatValues.TWIPS_PER_POINT) + " pt");
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String id = getControlName(e.getSource());
		if (id.equals("IDC_SET")) {
			// Setting a position that is already a stop keeps one stop.
			stops.add(FormatValues.twips(getSpinValue("IDC_TAB_POSITION")));
			refresh();
		} else if (id.equals("IDC_CLEAR")) {
			int i = getList().getSelectedIndex();
			// A selected row names the stop, since the list and the set run in the same ascending
			// order; otherwise the stop at the spin's position goes, if there is one.
			stops.remove(i >= 0 ? stops.toArray()[i] : FormatValues.twips(getSpinValue("IDC_TAB_POSITION")));
			refresh();
		} else if (id.equals("IDC_CLEAR_ALL")) {
			stops.clear();
			refresh();
		} else {
			super.actionPerformed(e);
		}
	}

	/** Writes the stops to the paragraphs of the selection. */
	@Override
	public void apply()
	{
		AttributeMap a = new AttributeMap();
		int[] tabs = new int[stops.size()];
		int i = 0;
		for (Integer t : stops) {
			tabs[i++] = t.intValue();
		}
		// The stops go in ascending order; with none an empty array is written.
		ElementUtil.setTabStops(a, tabs);
		getEditContext().setParagraphAttributes(a);
	}
}
