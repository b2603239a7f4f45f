/*
 * Panel that shows one style as an entry: a type icon, the style's name in a read-only text field,
 * a selection border and a hidden arrow button, all built from a layout resource. setStyle fills
 * the icon and text according to the mode; clear-formatting mode ignores the style and shows a
 * resource string. Equality compares styles, and any two clear-formatting panels count as equal.
 */
package com.tf.write.editor.ui.control;

import com.tf.common.abs.ResourcePanel;
import com.tf.common.control.laf.TFTheme;
import com.tf.common.swing.IconLoader;
import com.tf.common.swing.TFUIManager;
import com.tf.common.util.DialogResource;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.Style;
import com.tf.write.model.StyleKeys;
import com.tf.write.resource.StringResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class ToolbarPanel extends ResourcePanel {

    /**
     * Icon mode shows the style-type icon, compact mode shows the blank icon, and clear-formatting
     * mode shows the blank icon with a fixed label.
     */
    public static final int MODE_ICON            = 0;

    public static final int MODE_COMPACT         = 1;

    public static final int MODE_CLEAR_FORMATTING = 2;

    /**
     * Both borders are 2 pixels wide, so toggling selection changes only the color, not the
     * insets.
     */
    public static final LineBorder selectedBorder = new LineBorder(TFTheme.getSelectionColor(), 2);

    public static final LineBorder normalBorder = new LineBorder(Color.WHITE, 2);

    private static final Icon paragraphIcon = IconLoader.getIcon("com/tf/write/images/style/paragraph.gif",
            ToolbarPanel.class);

    private static final Icon characterIcon = IconLoader.getIcon("com/tf/write/images/style/character.gif",
            ToolbarPanel.class);

    private static final Icon listIcon = IconLoader.getIcon("com/tf/write/images/style/list.gif",
            ToolbarPanel.class);

    private static final Icon tableIcon = IconLoader.getIcon("com/tf/write/images/style/table.gif",
            ToolbarPanel.class);

    private static final Icon noneIcon = IconLoader.getIcon("com/tf/write/images/style/type_none.gif",
            ToolbarPanel.class);

    private JComponent framePanel;

    private JTextField styleField;

    private JLabel actionLabel;

    private JButton arrowButton;

    private Style style;

    private int mode = MODE_ICON;

    private boolean selected;

    private boolean emphasized;

    private FormatPanel host;

    private JPanel arrowPanel;

    private Icon currentIcon;

    public ToolbarPanel(FormatPanel formatPane, Style style, int mode) {

        // Mode is set before setStyle reads it, and loadLayout runs first because setStyle writes
        // to the label and field it creates.
        this.mode = mode;
        host = formatPane;
        loadLayout("com/tf/write/editor/ui/dlg/template/StylePanel.ui", (StringResources.getDialogResource()));
        setStyle(style);
    }

    public void loadLayout(String target, DialogResource dialogresource) {
        super.loadLayout(target, dialogresource);

        // The layout must define these IDs with the component types they are cast to.
        framePanel = (JPanel)findComponent("IDC_BG1");
        arrowButton = TFUIManager.createArrowButton();
        actionLabel = (JLabel)findComponent("IDC_LBL_ACTION");

        actionLabel.setIcon(ToolbarPanel.noneIcon);
        framePanel.setBorder(ToolbarPanel.normalBorder);

        JComponent someComponent = (JComponent) findComponent("IDC_BG2");
        someComponent.setBackground(Color.WHITE);

        someComponent = (JComponent) findComponent("IDC_BG3");
        someComponent.setBackground(Color.WHITE);

        StyleButtonListener styleButtonListener = new StyleButtonListener(this);
        this.styleField = (JTextField) findComponent("IDC_TXT_STYLE");
        // The text field acts as a plain label: it is not editable or focusable, it is
        // transparent, and it shares the panel's mouse listener so clicks on the text reach the
        // same handler.
        this.styleField.setBorder(null);
        this.styleField.setEditable(false);
        this.styleField.setFocusable(false);
        this.styleField.addMouseListener(styleButtonListener);
        this.styleField.setOpaque(false);

        JPanel tPanel = (JPanel) findComponent("IDC_PAN_PREVIEW");
        tPanel.setLayout(new BorderLayout());
        tPanel.add(this.styleField, BorderLayout.CENTER);
        tPanel.setBackground(Color.WHITE);

        this.arrowPanel = (JPanel) findComponent("IDC_PAN_ARROW");
        this.arrowPanel.setLayout(new BorderLayout());
        this.arrowPanel.add(arrowButton, BorderLayout.CENTER);
        this.arrowPanel.setMaximumSize(new Dimension(15, 28));
        // The arrow starts hidden, and setSelected hides it again.
        this.arrowPanel.setVisible(false);
        this.arrowButton.addMouseListener(new ToolbarHoverListener(this));

        // Use the event listener designed for this panel
        this.addMouseListener(styleButtonListener);
    }

    public Style getStyle() {
        return style;
    }

    public ToolbarPanel setStyle(Style s) {
        style = s;
        // A null style outside clear-formatting mode returns early, leaving the previous icon and
        // text on screen.
        if (style == null && mode != MODE_CLEAR_FORMATTING) {
            return this;
        }

        String actionString = "";
        currentIcon = ToolbarPanel.noneIcon;
        if( mode != MODE_CLEAR_FORMATTING) {
            String strType = (String) style.getAttribute(StyleKeys.TYPE);
            // Type matching ignores case; any other type keeps the blank icon.
            if ("paragraph".equalsIgnoreCase(strType))
                currentIcon = ToolbarPanel.paragraphIcon;
            else if ("character".equalsIgnoreCase(strType))
                currentIcon = ToolbarPanel.characterIcon;
            else if ("list".equalsIgnoreCase(strType))
                currentIcon = ToolbarPanel.listIcon;
            else if ("table".equalsIgnoreCase(strType))
                currentIcon = ToolbarPanel.tableIcon;

            // Only icon mode keeps the type icon.
            if (mode != MODE_ICON) {
                currentIcon = ToolbarPanel.noneIcon;
            }

            actionString = ElementUtil.getStyleName(style);
            // Names over 30 characters keep their first 29 and gain "...", e.g. 35 characters
            // become 32.
            if (actionString != null && actionString.length() > 30) {
                actionString = actionString.substring(0, 29) + "...";
            }
        } else {
            actionString = StringResources.getString("IDMS_SF_CLEAR_FORMATTING");
            currentIcon = ToolbarPanel.noneIcon;
        }
        actionLabel.setIcon(currentIcon);

        styleField.setText(actionString);
        // Putting the caret at 0 keeps the start of the name visible.
        styleField.setCaretPosition(0);

        return this;
    }

    public String toString() {
        return ElementUtil.getStyleName(getStyle());
    }

    public boolean equals(Object o) {
        // Two clear-formatting panels match whatever their styles; otherwise a panel matches
        // another panel with an equal style, or an equal Style object itself.
        if( mode == MODE_CLEAR_FORMATTING &&
            o instanceof ToolbarPanel && o != null &&
            ((ToolbarPanel)o).mode == MODE_CLEAR_FORMATTING) {
            return true; // the two are both clear formatting
        }
        if (o == null || getStyle() == null) {
            return false;
        }
        if (o instanceof ToolbarPanel) {
            return getStyle().equals(((ToolbarPanel)o).getStyle());
        } else if (o instanceof Style) {
            return getStyle().equals((Style)o);
        } else {
            return false;
        }
    }

    public void setSelected(boolean b) {
        // Selecting or deselecting also hides the arrow and shows the label.
        selected = b;
        arrowPanel.setVisible(false);
        actionLabel.setVisible(true);

        if (selected)
            framePanel.setBorder(ToolbarPanel.selectedBorder);
        else
            framePanel.setBorder(ToolbarPanel.normalBorder);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setEmphasized(boolean emphasized) {
        // Only stored; nothing in this class draws it.
        this.emphasized = emphasized;
    }

    public boolean isEmphasized() {
        return emphasized;
    }

    public Dimension getMaximumSize() {
        // Effectively unbounded, so a layout can stretch the panel.
        return new Dimension(32767, 32767);
    }
}
