/*
 * Dialog that inserts one break chosen from a group of template options. Confirming calls
 * insertBreak, which checks the options in a fixed order and runs the action for the first one
 * selected. That action gets an ActionEvent whose source is the owner window. The dialog then
 * closes. With lineOnly set, only the soft line break option stays enabled, and it is preselected.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.editor.action.ColumnBreak;
import com.tf.write.editor.action.PageBreak;
import com.tf.write.editor.action.SectionBreak;
import com.tf.write.editor.action.SoftLineBreak;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class InsertBreakDialog2 extends BaseDialog implements DialogStyles
{
    /**
     * The window the dialog was opened for. Every break action receives it as the event source.
     */
    private EditorWindow owner;

    public InsertBreakDialog2(EditorWindow owner, boolean lineOnly)
    {
        super(owner, true,
              "com/tf/write/editor/ui/dlg/template/DlgInsertBreak.ui",
              StringResources.getBundle());

        this.owner = owner;

        configureOptions(lineOnly);
    }

    public static void open(EditorWindow owner, boolean lineOnly)
    {
        InsertBreakDialog2 dlg = new InsertBreakDialog2(owner, lineOnly);
        dlg.show();
    }

    public void onConfirm() { insertBreak(); }
    /**
     * Checks run in this order, and the first selected option wins. If none is selected, nothing
     * is inserted, but the dialog still closes.
     */
    public void insertBreak()
    {
        if (isControlSelected("IDC_INSERTBREAK_PAGE"))
        {
            Action a = new PageBreak();
            a.actionPerformed(new ActionEvent(owner,
                                              ActionEvent.ACTION_PERFORMED,
                                              "PageBreak"));
        }
        else if (isControlSelected("IDC_INSERTBREAK_PARAGRAPH"))
        {
            // The IDC_INSERTBREAK_PARAGRAPH option runs ColumnBreak with the ColumnBreak command.
            Action a = new ColumnBreak();
            a.actionPerformed(new ActionEvent(owner,
                                              ActionEvent.ACTION_PERFORMED,
                                              "ColumnBreak"));
        }
        else if (isControlSelected("IDC_INSERTBREAK_PARAGRAPH_LINE"))
        {
            Action a = new SoftLineBreak();
            a.actionPerformed(new ActionEvent(owner,
                                              ActionEvent.ACTION_PERFORMED,
                                              "SoftLineBreak"));
        }
        else if (isControlSelected("IDC_INSERTBREAK_PAGE_NEXT"))
        {
            // The four section break options differ only in the break type passed in, 0 to 3 in
            // option order, and in their command strings. Each call creates a new SectionBreak.
            Action a = new SectionBreak();
            ((SectionBreak)a).setBreakType(0);
            a.actionPerformed(new ActionEvent(owner,
                                              ActionEvent.ACTION_PERFORMED,
                                              "SectionBreakNextPage"));
        }
        else if (isControlSelected("IDC_INSERTBREAK_CONTINUE"))
        {
            Action a = new SectionBreak();
            ((SectionBreak)a).setBreakType(1);
            a.actionPerformed(new ActionEvent(owner,
                                              ActionEvent.ACTION_PERFORMED,
                                              "SectionBreakContinue"));
        }
        else if (isControlSelected("IDC_INSERTBREAK_EVENNUMBER"))
        {
            Action a = new SectionBreak();
            ((SectionBreak)a).setBreakType(2);
            a.actionPerformed(new ActionEvent(owner,
                                              ActionEvent.ACTION_PERFORMED,
                                              "SectionBreakEvenPage"));
        }
        else if (isControlSelected("IDC_INSERTBREAK_ODDNUMBER"))
        {
            Action a = new SectionBreak();
            ((SectionBreak)a).setBreakType(3);
            a.actionPerformed(new ActionEvent(owner,
                                              ActionEvent.ACTION_PERFORMED,
                                              "SectionBreakOddPage"));
        }

        // The dialog closes whether or not a break was inserted.
        super.closeDialog();
    }

    private void configureOptions(boolean lineOnly)
    {
        // The page break is preselected by default. With lineOnly, the soft line break is
        // preselected and the six other break options are disabled.
        if (!lineOnly)
        {
            setControlSelected("IDC_INSERTBREAK_PAGE", true);
        }
        else
        {
            setControlSelected("IDC_INSERTBREAK_PARAGRAPH_LINE", true);
            setControlEnabled("IDC_INSERTBREAK_PAGE", false);
            setControlEnabled("IDC_INSERTBREAK_PARAGRAPH", false);

            setControlEnabled("IDC_INSERTBREAK_PAGE_NEXT", false);
            setControlEnabled("IDC_INSERTBREAK_CONTINUE", false);
            setControlEnabled("IDC_INSERTBREAK_EVENNUMBER", false);
            setControlEnabled("IDC_INSERTBREAK_ODDNUMBER", false);
        }
    }
}
