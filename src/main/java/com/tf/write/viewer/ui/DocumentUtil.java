package com.tf.write.viewer.ui;

import java.awt.Component;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.RootPaneContainer;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import com.tf.common.control.CheckableMenuItem;
import com.tf.common.control.MenuBarBase;
import com.tf.common.control.MenuItemBase;
import com.tf.common.manager.ProductInfo;
import com.tf.write.AppSettings;
import com.tf.write.DocumentRegistry;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.LayoutModel;
import com.tf.write.editor.action.PrintPreview;
import com.tf.write.resource.StringResources;
import com.tf.write.resource.WriteActionResource;
import com.tf.write.util.FileNameUtil;

/**
 * Joins an editor window's actions to its menus and toolbars: {@link #install} builds the menu
 * bar (every action under the menu its kind belongs to, the recent files and the open windows
 * listed as the menus open), and {@link #updateActions} enables and checks every action from its
 * state, which the bound menu items and buttons follow.
 */
public class DocumentUtil
{
	/**
	 * The menus: a menu name, then its items; "-" is a separator, "Name{" opens a submenu that "}"
	 * closes, "@RecentFile" and "@SelectWindow" are the places of the recent files and the windows.
	 */
	private static final String[] MENUS = {
		"MenuFile NewWrite NewHtml Open Close - Save SaveAs SaveAsPDF - RefreshDocument DocumentInfo - PageSetup PrintPreview PreviewClose PrintOption PrintDirect DoPrint PrintNow PrintFrom PrintTo - SendAttachedMail FtpLocation - MenuFileRecent{ @RecentFile } - Exit",
		"MenuEdit Undo Redo - Cut Copy Paste FormatCopy FormatPaste ClearContent ClearFormat - SelectAll - Find Replace Goto FnF5 - BookMark CopyHyperlink SelectHyperlink OpenHyperlink RemoveHyperlink - GoToFootnote GoToEndnote DrawingCancel",
		"MenuView ViewNormal ViewPrintLayout ViewWeb ViewJS ViewLayout ViewSource - ShowHideToolBarStandard ShowHideToolBarFormat ShowHideToolBarTable ShowHideToolBarDrawing ShowHideToolBarPicture ShowHideToolBarOutlining ShowHideToolBarForms PictureToolbar - ShowHideRuler ShowHideStatusBar - ShowHideAllMark ShowHideParaMark ShowHideTagMark HideLine FieldShading ViewFieldCodes - ViewHeaderFooter HeaderFooterClose SwitchBTNHeaderNFooter ShowPrevious ShowNext LinkToPrevious ViewFootnotes - FullScreen ZoomSelect",
		"MenuInsert InsertBreak PageBreak ColumnBreak SectionBreak SoftLineBreak InsertBr - InsertPageNumber InsertPageNumberFrame InsertNumberOfPages InsertDateTime InsertDate InsertTime - InsertField InsertFieldDate InsertFieldPage InsertFieldTime InsertRand FieldUpdate FieldLock FieldUnlock FieldUnlink FieldSwitch FieldNumber FieldBlankInsert FieldGoToNext FieldGoToPrevious - InsertSymbol Caption CrossReference Reference IndexAndTables UpdateTOC GoToTOC - InsertImage InsertPicture InsertClipArt InsertFile DoHyperlink - MenuTextbox{ TextBoxHorizontal TextBoxVertical StyleTextbox } MenuForm{ Form FormCheckbox FormImage FormMenu FormOnelineTxtbox FormPushbtn FormRadiobtn FormTxtbox } InsertMemo InsertApplet InsertPlugin InsertScript InsertUnknownTag",
		"MenuFormat Font Paragraph ParagraphList Tab InsertColumn OutlineAndShade Background DropCap ChangeCase TextDirection - Style StyleSheetLink StyleToolbar FontToolbar FontSizeToolbar - MenuFormatChar{ CharBold CharItalic CharUnderline DoubleUnderline Superscript Subscript SymbolFont CharColor IncreaseFont DecreaseFont } MenuFormatAlign{ AlignLeft AlignCenter AlignRight AlignJustify AlignDistributed } MenuFormatSpacing{ SingleLineSpacing OneAndHalfLineSpacing DoubleLineSpacing } - ListBullet ListNumbered IncreaseIndent DecreaseIndent - MenuFormatHeading{ ApplyNormal ApplyHeading1 ApplyHeading2 ApplyHeading3 PromoteHeading1 Promote Demote DemoteBodyText ParaUp ParaDown } MenuFormatBorder{ FrameProperty AddFrameTop AddFrameBottom AddFrameLeft AddFrameRight RemoveFrame } - FormatPageNumber NoteOption",
		"MenuTools CheckSpell AutoCorrectOptions WordCount - OverwriteMode Macro1 - Preferences",
		"MenuTable DrawTable InsertTable - MenuTableInsert{ TableInsRow TableInsCol InsertRowUp InsertRowDown InsertColumnLeft InsertColumnRight InsertCell } MenuTableDelete{ DeleteTable DeleteRow DeleteColumn DeleteCell } MenuTableSelect{ SelectTable SelectRow SelectColumn SelectCell } - TableMergeCells TableSplitCells SplitTable - MenuAutoSet{ AutoSetCol AutoSetRow TableEqualWidth TableEqualHeight } TableCellTopAlign TableCellCenterAlign TableCellBottomAlign TableCellColor RepeatTableHeader - MenuChange{ ChangeToTable ChangeToText } - TableProperties",
		"MenuWindow NewWrite ArrangeAllWindow SplitWindow - @SelectWindow",
		"MenuHelp Help HelpOnline HelpReleaseNotes HelpTechSupport HelpFeedback HelpUpdates HelpVisitWebsite HelpRegister HelpRegisterCustomer - About",
	};

	/** The view mode items: one group, of which the item of the mode chosen last is the one checked. */
	private static final Set<String> VIEWS = new HashSet<String>( Arrays.asList( "ViewNormal", "ViewPrintLayout", "ViewWeb", "ViewJS", "ViewLayout" ) );

	/** The actions shown as check items, {@link CheckableMenuItem}s like their toolbar buttons (their state's flag 2 checks them). */
	private static final Set<String> CHECKED = new HashSet<String>( Arrays.asList( "ViewNormal", "ViewPrintLayout", "ViewWeb", "ViewJS", "ViewLayout",
			"ViewSource", "ShowHideToolBarStandard", "ShowHideToolBarFormat", "ShowHideToolBarTable", "ShowHideToolBarDrawing", "ShowHideToolBarPicture",
			"ShowHideToolBarOutlining", "ShowHideToolBarForms", "PictureToolbar", "ShowHideRuler", "ShowHideStatusBar", "ShowHideAllMark", "ShowHideParaMark",
			"ShowHideTagMark", "HideLine", "FieldShading", "ViewFieldCodes", "ViewHeaderFooter", "FullScreen", "Style", "CharBold", "CharItalic",
			"CharUnderline", "DoubleUnderline", "Superscript", "Subscript", "SymbolFont", "AlignLeft", "AlignCenter", "AlignRight", "AlignJustify",
			"AlignDistributed", "SingleLineSpacing", "OneAndHalfLineSpacing", "DoubleLineSpacing", "ListBullet", "ListNumbered", "OverwriteMode",
			"FormatCopy", "RepeatTableHeader", "TableCellTopAlign", "TableCellCenterAlign", "TableCellBottomAlign" ) );

	/** Builds the window's menu bar from its action map. */
	public void install( EditorWindow window )
	{
		LayoutModel actions = window.getActionMap();
		MenuBarBase bar = new MenuBarBase();
		// One group for all menus, so that only one view mode item is checked at a time.
		ButtonGroup views = new ButtonGroup();
		for( String spec : MENUS ) {
			String[] tokens = spec.split( " " );
			MenuItemBase top = menu( actions, tokens[0] );
			// The menus still open, innermost on top, which takes the next item. Every "Name{"
			// needs its "}" in the same spec: an extra "}" empties the stack, and the next token
			// then fails on a null menu.
			Deque<MenuItemBase> open = new ArrayDeque<MenuItemBase>();
			open.push( top );
			for( int i = 1; i < tokens.length; i++ ) {
				String t = tokens[i];
				MenuItemBase m = open.peek();
				if( t.equals( "-" ) ) m.addSeparator();
				else if( t.equals( "}" ) ) open.pop();
				else if( t.endsWith( "{" ) ) {
					MenuItemBase sub = menu( actions, t.substring( 0, t.length() - 1 ) );
					m.add( sub );
					open.push( sub );
				}
				else if( t.startsWith( "@" ) ) m.addMenuListener( new ListFiller( window, m, t.substring( 1 ) ) );
				else addItem( m, actions, t, views );
			}
			bar.add( top );
		}
		// An applet shows the menu bar on its own root pane.
		( (RootPaneContainer)( window instanceof RootPaneContainer ? window : window.getWindow() ) ).getRootPane().setJMenuBar( bar );
		// Deactivated before the first update, so that update already sees the style action
		// inactive.
		Action style = actions.get( "Style" );
		if( style instanceof EditorAction ) ( (EditorAction)style ).setActive( false );
		// The new items start out enabled and checked from the current action states.
		updateActions( window );
	}

	private static MenuItemBase menu( LayoutModel actions, String name )
	{
		MenuItemBase m = new MenuItemBase( label( name ) );
		// The name is what findMenuItem matches.
		m.setName( name );
		m.setActionCommand( name );
		return m;
	}

	private static String label( String name )
	{
		String[] texts = WriteActionResource.getResourceMap().get( name );
		// Falls back to the action name when there is no resource or its first text is empty;
		// "MenuTable" with no resource shows as "MenuTable".
		return texts != null && texts.length > 0 && !texts[0].isEmpty() ? texts[0] : name;
	}

	private static void addItem( MenuItemBase menu, LayoutModel actions, String name, ButtonGroup views )
	{
		Action a = actions.get( name );
		// A missing or hidden action leaves no item; the separators around it stay.
		if( a == null || UIRestrictions.isHidden( name ) ) return;
		AbstractButton item = CHECKED.contains( name ) ? new CheckableMenuItem( a ) : new JMenuItem( a );
		if( VIEWS.contains( name ) ) views.add( item );
		// Menu items show text only, even for actions that have an icon.
		item.setIcon( null );
		item.setName( name );
		item.setActionCommand( name );
		// The item follows its action's enabled state, so updateActions applies this restriction
		// again after every state update.
		if( UIRestrictions.isDisabled( name ) ) item.setEnabled( false );
		menu.add( item );
	}

	/** Fills a place in a menu (recent files, windows) each time the menu opens. */
	private static final class ListFiller implements MenuListener
	{
		private final EditorWindow window;
		private final MenuItemBase menu;
		private final String action;
		private final int start;

		ListFiller( EditorWindow window, MenuItemBase menu, String action )
		{
			this.window = window;
			this.menu = menu;
			this.action = action;
			// The count at registration is where the place begins; for the window list it is the
			// number of items before "@SelectWindow".
			this.start = menu.getMenuComponentCount();
		}

		public void menuSelected( MenuEvent e )
		{
			while( this.menu.getMenuComponentCount() > this.start ) this.menu.remove( this.start );
			boolean recent = this.action.equals( "RecentFile" );
			int n = recent ? AppSettings.getRecentFileListSize() : DocumentRegistry.getNames().length;
			Action a = this.window.getActionMap().get( this.action );
			// Without the action no entries are listed.
			for( int i = 0; i < n && a != null; i++ ) {
				String name = recent ? AppSettings.getRecentFile( i ) : DocumentRegistry.getNames()[i];
				// The window list ticks the document of this window.
				JMenuItem item = recent ? new JMenuItem( a ) : new JCheckBoxMenuItem( a );
				item.setSelected( !recent && DocumentRegistry.getWindow( name ) == this.window );
				item.setText( ( i + 1 ) + " " + ( recent ? name : FileNameUtil.getDisplayName( name ) ) );
				// The command carries the zero-based index, while the text counts from 1: the
				// third recent file reads "3 name" with command "2".
				item.setActionCommand( String.valueOf( i ) );
				// Entries are enabled even when the action itself is disabled.
				item.setEnabled( true );
				this.menu.add( item );
			}
			if( recent ) this.menu.setEnabled( true );
		}

		public void menuDeselected( MenuEvent e )
		{
		}

		public void menuCanceled( MenuEvent e )
		{
		}
	}

	/**
	 * Enables and checks every action of the window from its state (after each caret move and
	 * edit); in print preview the actions it refuses stay disabled. The view items, whose states
	 * do not check them, keep the check their window or a click gave them.
	 */
	public static void updateActions( EditorWindow window )
	{
		LayoutModel actions = window.getActionMap();
		// A window without an action map has nothing to update.
		if( actions == null || actions.allKeys() == null ) return;
		boolean preview = window.getEditContext() != null && window.getEditContext().isPreviewMode();
		for( Object key : actions.allKeys() ) {
			Action a = actions.get( key );
			if( !( a instanceof EditorAction ) ) continue;
			EditorAction action = (EditorAction)a;
			try {
				if( VIEWS.contains( key ) ) action.setEnabled( action.isEnabledState( action.getState( window ) ) );
				else action.updateState( window );
			}
			catch( RuntimeException e ) {
				// An action whose state fails is disabled, and the loop goes on with the other
				// actions.
				a.setEnabled( false );
			}
			String name = String.valueOf( key );
			// Applied after the state update, which may enable the action, so restrictions and
			// print preview always win. Precedence: disabled, or preview and not allowed.
			if( UIRestrictions.isDisabled( name ) || preview && !PrintPreview.isPreviewAllowed( name ) ) a.setEnabled( false );
		}
	}

	/** Shows the window's document state: actions, status bar. */
	public static void refreshDocumentState( EditorWindow window )
	{
		updateActions( window );
		if( window.getStatusBar() != null ) window.getStatusBar().refresh();
	}

	/** The window follows its view's caret and edits from now on. */
	public static void attachDocumentListeners( EditorWindow window )
	{
		window.setActiveDocument( null );
	}

	/** Checks the view mode action {@code name} of the window. */
	public static void setViewMode( EditorWindow window, String name, boolean selected )
	{
		setSelected( window, name, selected );
	}

	public static void updateMenus( EditorWindow window )
	{
		updateActions( window );
	}

	public static void updateToolbars( EditorWindow window )
	{
		updateActions( window );
	}

	/** The window became active: its actions show the state of its document. */
	public static void activate( EditorWindow window )
	{
		window.setActiveDocument( null );
	}

	/** Checks (or unchecks) the action {@code name} of the window. */
	public static void setSelected( EditorWindow window, String name, boolean selected )
	{
		Action a = window.getActionMap().get( name );
		// Buttons and items built from the action follow its SELECTED_KEY.
		if( a != null ) a.putValue( Action.SELECTED_KEY, Boolean.valueOf( selected ) );
	}

	/** The item of {@code menu} (or of its submenus) for the action {@code name}, or null. */
	public static JMenuItem findMenuItem( MenuItemBase menu, String name )
	{
		for( Component c : menu.getMenuComponents() ) {
			// Depth first in menu order; the first item with the name wins.
			if( c instanceof JMenuItem && name.equals( c.getName() ) ) return (JMenuItem)c;
			if( c instanceof MenuItemBase ) {
				JMenuItem found = findMenuItem( (MenuItemBase)c, name );
				if( found != null ) return found;
			}
		}
		return null;
	}

	/** Tells that the file opened was converted from another format (saving keeps the native one). */
	public static void showFormatNotice( EditorWindow window )
	{
		// The window's getWindow() must be a RootPaneContainer.
		JOptionPane.showMessageDialog( (JComponent)( (RootPaneContainer)window.getWindow() ).getRootPane(), StringResources.getString( "IDMS_FORMAT_NOTICE" ),
				ProductInfo.resolve( "@@TFWRITE@@" ), JOptionPane.INFORMATION_MESSAGE );
	}
}
