package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.debug.DebugLog;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.ContentType;
import com.tf.write.model.DropCapAttributes;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.PageNumberFrameAction;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.resource.StringResources;
import com.tf.write.resource.WriteActionResource;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * 이 대화상자는 페이지번호를 삽입하는 역할을 한다. {@link InsertPageNumberDialog}에서는 선택영역을
 * 가지는 경우를 계산해서 페이지번호를 결정한다.<br>
 * 먼저, 선택영역에 따라서 선택영역정보(사용자가 선택한 문서 영역정보)와 이에 해당하는 Header, Footer하위
 * 객체들을 구한다.
 */
public class InsertPageNumberDialog extends BaseDialog implements DialogStyles {

    /** 선택영역에 존재하는 Header들 */
    private Element[] headers = null;
    
    /** 선택영역에 존재하는 Footer들 */
    private Element[]  footers = null;
    
    /** 사용자가 선택한 문서의 영역 정보들 */
    private Element[] selectedElements = null;
    
    /** <code>true</code>이면 첫 페이지에 페이지번호를 표시하지 않는다. */
    private boolean suppressFirstPage = false;
    
    /** 페이지번호 형식 대화상자 */
    private PageNumberFormatDialog formatDialog = null;
    
    /** 페이지번호 삽입위치를 그림으로 표현한 pane */
    private PagePositionPanel positionPanel = new PagePositionPanel(this);

    //////////////////////////////////////////////////////////////////////
    // Utilities various code values
    
    /**
     * Index of Alignment Combobox
     */
    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_RIGHT = 2;
    private static final int ALIGN_INSIDE = 3;
    private static final int ALIGN_OUTSIDE = 4;
    
    /**
     * Pairs of mask and expected value, one pair per position index, so the pair at i*2 belongs to
     * position i. The top-of-page pair tests the header bits in the high half of the state. The
     * other pairs test the footer bits in the low half.
     */
    private static final int ALIGNMENT_MASKS[] = new int[] {
        0x0F0FFFFF, 0x01010000,
        0xFFFF0F0F, 0x00000101,
        0xFFFF0F0F, 0x00000202,
        0xFFFF0F0F, 0x00000404,
        0xFFFF0F0F, 0x00000505
    };
    
    /**
     * Index of Position Combobox
     */
    private static final int POSITION_MARGIN_TOP = 0;
    private static final int POSITION_MARGIN_BOTTOM = 1;
    private static final int POSITION_CENTER = 2;
    private static final int POSITION_INSIDE = 3;
    private static final int POSITION_OUTSIDE = 4;
    
    /**
     * 위치 미리보기에 쓰이는 좌표 값
     */
    private static final int PREVIEW_RECTS[][] = new int[][] { 
        { 55,15,93,15 }, { 50,19,93,19 }, { 50,23,93,23 }, { 50,27,68,27 },
        { 55,35,93,35 }, { 50,39,93,39 }, { 50,43,93,43 }, { 50,47,68,47 },
        { 55,55,93,55 }, { 50,59,93,59 }, { 50,63,93,63 }, { 50,67,68,67 },
        { 55,75,93,75 }, { 50,79,93,79 }
    };
    
    
    /**
     * Constructor
     * 
     * @param parent The parent container invoking the dialog.
     */
    public InsertPageNumberDialog(EditorWindow parent) {
        super(parent, true, "com/tf/write/editor/ui/dlg/template/DlgInsertPageNumber.ui", StringResources.getResources());

        // The headers, footers and selection must be gathered first, because setupControls reads
        // them to pick the initial combo box values.
        initState();
        setupControls();
    }
    
    /**
     * Show the dialog
     * 
     * @param parent Parent window.
     */
    public static void showDialog(EditorWindow parent) {
        new InsertPageNumberDialog(parent).setVisible(true);
    }
    
    //////////////////////////////////////////////////////////////////////////
    // INITIALIZING
    //////////////////////////////////////////////////////////////////////////
    
    /**
     * 사용자가 선택한 선택영역을 계산해서 그에 해당하는 Header,Footer하위
     * 객체들을 구한다.
     */
    private void initState() {
        EditContext 
            ctx = getEditContext();
        DebugLog.check(ctx != null);
        
        XMLDocument 
            doc = ctx.getDocument();
        Element root = doc.getRootElement(0);
        
        // In body text, the selection is mapped to top-level sections by offset. Inside a header
        // or footer, only the caret's section is used.
        if(!ctx.getContentType().isHeaderFooter()) {
            int firstOffset = ctx.getSelectionStart();
            int lastOffset = ctx.getSelectionEnd();
            
            int firstIndex = root.getElementIndex(firstOffset);
            int lastIndex = root.getElementIndex(lastOffset);
            
            // get elements with in selection
            selectedElements = new Element[lastIndex - firstIndex+1];
            for(int i=0;i<selectedElements.length;++i)
                selectedElements[i] = root.getElement(i+firstIndex);
            
            headers = findElementsByTag(root, selectedElements, XML.Tag.HEADER);
            footers = findElementsByTag(root, selectedElements, XML.Tag.FOOTER);
        } else{
            selectedElements = new Element[1];
            selectedElements[0] = ctx.getCaret().getSection();
            
            ContentType contentType = ctx.getContentType();
            if(contentType == ContentType.HEADER) {
                headers = new Element[1];
                headers[0] = doc.getHeaderElement(ctx.getCaret().getHeaderIndex());
                DebugLog.check(headers[0]!=null);
            }
            else if(contentType == ContentType.FOOTER) {
                footers = new Element[1];
                footers[0] = doc.getFooterElement(ctx.getCaret().getFooterIndex());
                DebugLog.check(footers[0]!=null);
            }
            else if(contentType == ContentType.HEADER_FIRST || contentType == ContentType.HEADER_EVEN) {
                // The first-page and even-page header views search the section chain, instead of
                // using the caret's index as the plain header view does.
                headers = findElementsByTag(root, selectedElements, XML.Tag.HEADER);
            }
            else {
                footers = findElementsByTag(root, selectedElements, XML.Tag.FOOTER);
            }
        }
        
        // check if the first page is to be specially treated.
        suppressFirstPage = ElementUtil.isFirstPageSuppressed(getCurrentElement().getAttributes());
    }

    /**
     * 선택영역의 각 section에서 tag에 해당하는 객체들을 검색해서 중복 없이 반환한다.
     * @param root 문서의 최상위 객체
     * @param selectedElements 사용자가 선택하는 영역의 정보
     * @param tag header인 경우는 {@link XML.Tag#HEADER}, footer인 경우는 {@link XML.Tag#FOOTER}
     * @return 결과, 없으면 null
     */
    private static Element[] findElementsByTag(Element root, Element selectedElements[], XML.Tag tag){
        // Each section adds at most two distinct elements, type 1 and type 2, so the list is sized
        // for that.
        ArrayList list = new ArrayList(selectedElements.length*2);
        
        for(int i=0;i<selectedElements.length;i++) {
            Element[] result =  findHeaderFooterPair(root, selectedElements[i], tag);
            

            // 검색된 header, footer객체들이 한 영역을 동시에 가질 수 있으므로 같은 element는 한번만 추가한다.
            if(result[0]!=null && !list.contains(result[0])){
                list.add(result[0]);
            }
            if(result[1]!=null && !list.contains(result[1])){
                list.add(result[1]);
            }
        }
        
        // Returns null rather than an empty array. Callers such as updatePreview and apply must
        // allow for null.
        if(list.size()==0){
            return null;
        }
        
        Element[] retVal = new Element[list.size()];
        list.toArray(retVal);
                
        return retVal;
    }
    
    /**
     * reference section부터 이전 section들을 차례로 거슬러 올라가며 type 1, type 2인 객체를 각각 하나씩 검색한다.
     * @param root 문서의 최상위 객체
     * @param reference 검색을 시작할 section 객체
     * @param item 객체 tag(header인 경우: XML.Tag.HEADER, footer인 경우는 XML.Tag.FOOTER)
     * @return 길이2의 배열로 index 0은 type 1, 1은 type 2인 객체를 담는다
     */
    private static Element[] findHeaderFooterPair(Element root, Element reference, XML.Tag item){
        DebugLog.check(hasTag(reference, XML.Tag.SECTION));
        DebugLog.check(item == XML.Tag.HEADER || item == XML.Tag.FOOTER);
        Element[] retVal = new Element[2];
        
        int[] itemNumbers = new int[]{ 1, 2 };
        Element element;
        // Searches for each type separately. When a section lacks that type, the search walks back
        // through earlier sections, so a section can inherit the element from one before it.
        for(int i=0;i<2;i++) {
            element = reference;
            while(true) {
                retVal[i] = findPageNumberElement(element, item, itemNumbers[i]);
                if(retVal[i] == null) {
                    element = findPreviousSibling(root, element);
                    if(element==null) break;
                }
                else break;
            } 
        }
        
        return retVal;
    }
    
    /**
     * reference의 이전 형제 객체를 반환한다.
     * @param root 부모객체
     * @param reference 객체
     * @return 이전 형제객체, 없으면 null을 반환
     */
    private static Element findPreviousSibling(Element root, Element reference){
        // Finds the sibling by the reference's start offset. An index of 0 or less means there is
        // nothing before it.
        int index = root.getElementIndex(reference.getStartOffset());
        
        if(index<=0){
            return null;
        }
        
        return root.getElement(index-1);
    }
    
    /**
     * section의 마지막 자식 객체 아래에서 tag/type에 해당하는 객체를 검색한다.
     * @param root section 객체
     * @param tag 검색하려는 header 혹은 footer tag
     * @param type 1혹은2
     * @return 검색 결과, 없는 경우는 null 반환
     */
    private static Element findPageNumberElement(Element root, XML.Tag tag, int type) {
        DebugLog.check(hasTag(root, XML.Tag.SECTION));
        
        int zcChildCount = root.getElementCount();
        // The section properties are expected to be the section's last child; if they are not
        // there, no element is found.
        Element fell = root.getElement(zcChildCount-1);
        if(!hasTag(fell, XML.Tag.SECTION_PROPERTIES)){
            return null;
        }
        
        DebugLog.check(hasTag(fell, XML.Tag.SECTION_PROPERTIES));
        
        int fellChildCount = fell.getElementCount();
        for(int i=0;i<fellChildCount;i++){
            Element child = fell.getElement(i);
            if(!hasTag(child, tag))
                continue;
            
            AttributeSnapshot as = child.getAttributes();
            if( tag==XML.Tag.HEADER && ElementUtil.getHeaderType(as) == type) return child;
            else if( tag==XML.Tag.FOOTER && ElementUtil.getFooterType(as) == type) return child;
        }
        
        return null;
    }
    
    /**
     * elem객체의 tag가 인자 tagObject에 해당하면 true 반환
     */
    private static boolean hasTag(Element elem, XML.Tag tagObject){
        if(elem==null)  return false;
        if(elem.getAttributes() == null) return false;
        
        Object tagValue = elem.getAttributes().getAttribute(ElementUtil.TAG);
        
        if(tagValue instanceof XML.Tag) {
            XML.Tag tag = (XML.Tag) tagValue;
            if( tag == tagObject )  return true;
        }
        
        return false;
    }
    
    /**
     * Get the attributes for the given element.
     * @param ele Element whose attribute to be obtained.
     * @return The attributes of interest if exists.
     */
    private static DropCapAttributes getPageNumberStyle(Element ele) {
        DebugLog.check(
            hasTag(ele, XML.Tag.HEADER) ||
            hasTag(ele, XML.Tag.FOOTER)
        );
        
        // Only the first child is checked. The style counts only when that child is a paragraph;
        // otherwise null is returned.
        Element child = ele.getElement(0);
        if( hasTag(child, XML.Tag.PARAGRAPH) ) {
            AttributeSnapshot as = child.getAttributes();
            return ElementUtil.getDropCapAttributes(as);
        }
        return null;
    }
    
    /**
     * getting Element object of the first child of the document root.
     */
    private Element getCurrentElement(){
        EditContext ctx = getEditContext();
        DebugLog.check(ctx!=null);
        
        XMLDocument doc = ctx.getDocument();
        Element root = doc.getRootElement(0);
        Element e = root.getElement(0);
        
        return e;
    }
    
    /**
     * Setup the controls according to the state collected from the interpreted
     * selection.
     */
    private void setupControls() {
        updatePreview();
        
        // activate controls appropriately
        setChecked("IDC_SHOW_NUM_FIRST_PAGE", !suppressFirstPage);
        
        // setup the view panel
        JPanel viewPanel = (JPanel) getControl("IDC_PAGE_PANEL");
        viewPanel.add(positionPanel);
    }
    
    /**
     * Populate the position and alignment combo boxes and select the values
     * collected from the headers and footers.
     */
    private void updatePreview() {
        populateComboBox("IDC_POSITION", "ID_PAGE_POSITION");
        populateComboBox("IDC_ALIGNMENT", "ID_PAGE_ALIGNMENT");
        
        EditContext ctx = getEditContext();
        
        if(ctx.getContentType().isHeaderFooter()){
            ((JComponent)getControl("IDC_POSITION")).setEnabled(false);
        }
        
        // get insertion state
        int insertionState = 0;
        
        if(headers!= null) {
            Element ele;
            
            for(int i=0;i<headers.length;i++) {
                ele = headers[i];
                DropCapAttributes dca = getPageNumberStyle(ele);
                if(dca == null)
                    continue;

                int type = ElementUtil.getHeaderType(ele.getAttributes());
                // Type 4 is skipped, so it never affects the insertion state.
                if(type == 4) {
				if (DebugLog.STRICT) {
					DebugLog.check(false);
				} // TOOD 정리
                    continue;
                }
                
                int xAlign = dca.getXAlign();
                int yAlign = dca.getYAlign();

				if (DebugLog.VERBOSE)
				{
					System.out.println ("HEADER - index : " + i + ", type : " + type + ", xalign : " + xAlign + ", yalign : " + yAlign);
				}
                
                // Header alignments are shifted 16 bits into the high half; footer alignments stay
                // in the low half. Type 2 moves another 8 bits up. For example, a type 1 header
                // with xAlign 1 and yAlign 1 sets 0x01000000 | 0x00010000.
                yAlign <<= 16;
                xAlign <<= 16;
                
                if(type==2){
                    yAlign <<= 8;
                    xAlign <<= 8;
                }
                
                // The x value sits 4 bits above y in the same byte, so each byte holds x in its
                // upper nibble and y in its lower nibble.
                insertionState |= (xAlign << 4) | (yAlign);
            }
        }
        
        if(footers!=null) {
            Element ele;
            
            for(int i=0;i<footers.length;i++) {
                ele = footers[i];
                DropCapAttributes dca = getPageNumberStyle(ele);
                if(dca == null)
                    continue;
                
                int type = ElementUtil.getFooterType(ele.getAttributes());
                if(type == 4) {
				if (DebugLog.STRICT) {
					DebugLog.check(false);
				} // TOOD 정리
                    continue;
                }
                
                int xAlign = dca.getXAlign();
                int yAlign = dca.getYAlign();

				if (DebugLog.VERBOSE)
				{
					System.out.println ("FOOTER - index : " + i + ", type : " + type + ", xalign : " + xAlign + ", yalign : " + yAlign);
				}
                
                if(type==2){
                    yAlign <<= 8;
                    xAlign <<= 8;
                }
                
                insertionState |= (xAlign << 4) | (yAlign);
            }
        }

        if (DebugLog.VERBOSE)
			System.out.println ("INSERTION STATE : " + Integer.toHexString (insertionState));
        
        int activeState = indexForMask(insertionState);
        
        // Inside a header or footer the position is forced to top or bottom margin, whatever the
        // masks matched, and the position combo is disabled earlier to match.
        if(ctx.getContentType().isHeaderFooter()){
            if(ctx.getContentType().isHeader())
                activeState=POSITION_MARGIN_TOP;
            else
                activeState=POSITION_MARGIN_BOTTOM;
        }
        
        setSelectedIndex("IDC_POSITION", activeState);
        setSelectedIndex("IDC_ALIGNMENT", alignmentFromState(insertionState, activeState));
    }
    
    /**
     * Returns the position index whose mask matches the insertion state.
     */
    private int indexForMask(int insertionState) {
        for(int i = 0 ; i < ALIGNMENT_MASKS.length ; i ++) {
            // The ++i moves to the expected value of the pair, and the loop's own i++ moves on to
            // the next mask, so i / 2 is the position index. With no match, the bottom margin is
            // used.
            if((insertionState & ALIGNMENT_MASKS[i]) == ALIGNMENT_MASKS[++i]) {
                return i / 2;
            }
        }
        
        // if not found
        return POSITION_MARGIN_BOTTOM;
    }
    
    /**
     * alignment 용 index값을 포함하고 있는 int를 반환한다.
     */ 
    private int alignmentFromState(int insertionState, int positionIndex) {
        // An empty state, meaning no styled header or footer, falls back to right alignment.
        if(insertionState == 0)
            return ALIGN_RIGHT;
        
        int alignment;
        // Position 0 reads the top nibble of the header half; any other position reads bits 12 to
        // 15 of the footer half.
        if(positionIndex == 0)
            alignment = (insertionState & 0xf0000000) >> 28;
        else
            alignment = (insertionState & 0xf000) >> 12;
        return alignment;
    }
    
    /**
     * 첫 페이지가 다른 형태를 가지는지 검사해서 반환한다.
     * @return 체크가능유무
     */
    private boolean hasDifferentFirstPage() {
        EditContext ctx = getEditContext();
        XMLDocument doc = ctx.getDocument();
        
        Object value = doc.getDocumentProperties().getAttribute(ElementUtil.DIFFERENT_FIRST_PAGE);
        
        if(value!=null) {
            Boolean b = (Boolean) value;
            return b.booleanValue();
        }
        
        return false;
    }
    
    /**
     * {@link ItemEvent}가 발생시 {@link PagePositionPanel}의 상태를 변경한다.
     */
    public void itemStateChanged(ItemEvent e) {
        String source = getControlId(e.getSource());
        
        if(source.equals("IDC_POSITION")) {
            // Sends combo changes to the preview panel; the repaint that follows redraws it.
            PagePositionPanel.callPositionChanged(positionPanel);
        } else if(source.equals("IDC_ALIGNMENT")) {
            PagePositionPanel.callAlignmentChanged(positionPanel);
        }
        
        repaint();
        super.itemStateChanged(e);
    }
    
    /**
     * Response to the action events of various controls.
     * 
     * @param e The event object attached to the <code>ActionEvent</code>.
     */
    public void actionPerformed(ActionEvent e) {
        String source = getControlId(e.getSource());
        
        if(source.equals("IDC_FORMAT")) {
            if( formatDialog == null ) {
                // The format dialog is created once and reused, so values entered there carry over
                // if it is opened again. It does not write to the element itself; finish applies
                // its result later.
                formatDialog = new PageNumberFormatDialog(getEditorWindow(), selectedElements[0], false);
            }
            formatDialog.setVisible(true);
            if( formatDialog.isConfirmed() ) {
                JButton cancel = (JButton)getControl("IDC_CANCEL");
                // Once a format has been confirmed, Cancel is relabelled Close, because finish
                // will still apply that format.
                cancel.setText(StringResources.getString("IDS_F_CLOSE"));
            }
        } else if(source.equals("IDC_CANCEL") || source.equals("IDC_CLOSE")) {
            // Closing through Cancel still applies a confirmed format, through finish.
            finish();
        }
        
        repaint();
        super.actionPerformed(e);
    }

    /**
     * Get and set the properties according to the states of various controls.
     */
    public void apply() {
        EditContext ctx = getEditContext();
        
        // get current action, notify change, and simulate action event
        ActionRegistry reg = (ActionRegistry) ctx.getActionRegistry();
        Action act = reg.getAction("InsertPageNumberFrame");
        
        XMLDocument doc = ctx.getDocument();
        
        String[] formats = getFormatStrings();
        // A header or footer made for the numbers is part of the same edit.
        doc.beginEdit(ctx.getSelectionStart(), WriteActionResource.getResourceMap().get("InsertPageNumberFrame")[1]);
        Element[] targets = PageNumberFrameAction.ensureTargets(doc, getTargetElements(), selectedElements, getSelectedIndex("IDC_POSITION") == 0);
        // Targets are null when no header or footer of the chosen kind was found. This check only
        // logs, and the loop below would then throw.
        DebugLog.check(targets!=null);
        
        // All frame inserts, the first-page flag and the format changes share one edit bracket, so
        // they are grouped together between beginEdit and endEdit.
        for(int i=0; i<targets.length;i++) {
            // The action is prepared for each target and runs only when prepare accepts that
            // target.
            if(((PageNumberFrameAction) act).prepare(
                targets[i], formats[0], formats[1], formats[2], formats[3])) {
                act.actionPerformed(new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED,
                    "InsertPageNumberFrame"));
            }
        }
        
        // Equality here means the check box no longer matches the stored state, since checked
        // means not suppressed. Only then is the flag written to the first element.
        if(isChecked("IDC_SHOW_NUM_FIRST_PAGE") == suppressFirstPage) {
            AttributeMap attrs = new AttributeMap();
            ElementUtil.setFirstPageSuppressed(attrs, !suppressFirstPage);
            doc.setElementAttributes(0, 1, attrs, false);
        }
        finish();
        
        doc.endEdit();
        
        closeDialog();
    }
    
    public void finish() {
        if( formatDialog != null) 
            formatDialog.applyFormat(selectedElements);
    }
    
    /**
     * 첫 페이지 -페이지번호표시유무에 관한- 를 모양을 세팅한다.
     */
    private void applyFirstPageSetting(){
        if(isChecked("IDC_SHOW_NUM_FIRST_PAGE") == suppressFirstPage) {
            EditContext ctx = getEditContext();
            
            ActionRegistry reg = (ActionRegistry) ctx.getActionRegistry();
            Action act = reg.getAction("InsertPageNumberFrame");
            
            XMLDocument doc = ctx.getDocument();
            AttributeMap attrs = new AttributeMap();
            ElementUtil.setFirstPageSuppressed(attrs, !suppressFirstPage);
            doc.setElementAttributes(0, 1, attrs, false);
        }
    }
    
    /**
     * 사용자에게 입력받은 값에 의해서 페이지번호를 삽입해야하는 객체들을 계산해서 반환하는 메서드.
     * @return Header, Footer 선택유무에 의해서 header, footer 객체 반환 
     */
    private Element[] getTargetElements(){
        // Index 0, the top margin, targets headers; every other position targets footers.
        if(getSelectedIndex("IDC_POSITION")==0)
            return headers;
        else
            return footers;
    }
    
    /**
     * 페이지번호의 포멧정보들을 스트링 배열로 계산해서 반환한다.
     * @return 배열, 크기 4의 배열로 index, 0은 pageSize, 1은 horizontalAlign, 2는 posReference, 3은 effect
     */
    private String[] getFormatStrings(){
        String[] retVal = new String[4];
        
        int posIndex = getSelectedIndex("IDC_POSITION");
        
        /////////////////////////////
        // Page Size, Position Reference 결정
        switch(posIndex) {
            case POSITION_MARGIN_TOP:
            case POSITION_MARGIN_BOTTOM:
                retVal[0] = "margin";
                retVal[2] = "text";
                break;
                
            case POSITION_CENTER:
            case POSITION_INSIDE:
            case POSITION_OUTSIDE:
            // Any unknown position index is treated like the page-based positions here, but in the
            // effect switch it gets the same null effect as the margins.
            default:
                retVal[0] = "page";
                retVal[2] = "page";
        }
        
        /////////////////////////////
        // Effect 결정
        switch(posIndex) {
            case POSITION_MARGIN_TOP:
            case POSITION_MARGIN_BOTTOM:
            default:
                retVal[3] = null;
                break;
                
            case POSITION_CENTER:
                retVal[3] = "center";
                break;
            case POSITION_INSIDE:
                retVal[3] = "inside";
                break;
            case POSITION_OUTSIDE:
                retVal[3] = "outside";
                break;
        }
        
        /////////////////////////////
        // Horizontal Align 결정
        int algnIndex = getSelectedIndex("IDC_ALIGNMENT");
        // An alignment index outside 0 to 4 leaves retVal[1] null.
        switch(algnIndex) {
            case ALIGN_LEFT:
                retVal[1] = "left";
                break;
            case ALIGN_CENTER:
                retVal[1] = "center";
                break;
            case ALIGN_RIGHT:
                retVal[1] = "right";
                break;
            case ALIGN_INSIDE:
                retVal[1] = "inside";
                break;
            case ALIGN_OUTSIDE:
                retVal[1] = "outside";
                break;
        }
        
        return retVal;
    }
    
    /**
     * 위치 미리보기에 쓰이는 좌표 값을 반환한다.
     */
    static int[][] getPreviewRects() {
        return PREVIEW_RECTS;
    }
}
