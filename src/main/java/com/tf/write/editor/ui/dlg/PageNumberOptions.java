package com.tf.write.editor.ui.dlg;

/**
 * 페이지번호 삽입에 필요한 모든 옵션 정보를 담고 있는 클래스이다.
 */
public class PageNumberOptions {
    
    /**
     * Alignment codes for setAlignment. setAlignment stores any byte it is given and checks
     * nothing against these three.
     */
    public static final byte ALIGN_LEFT = 0;
    public static final byte ALIGN_CENTER = 1;
    public static final byte ALIGN_RIGHT  = 2;
    
    /** 
     * Is <code>Continuous</code>. 
     */
    private boolean continuous;
    
    private byte alignment;
    
    /** 
     * Header페이지를 표시한다. 
     */
    private boolean header;
    
    /** 
     * Footer페이지를 표시한다. 
     */
    private boolean footer;
    
    
    /**
     * Constructor
     */
    public PageNumberOptions(){
        super();
        header = false;
        footer = false;
        continuous = false;
        // New options default to right alignment, with no header, no footer and continuous
        // numbering turned off.
        alignment = ALIGN_RIGHT;
    }

    /**
     * Check the continuous property
     * @return The value of this property.
     */
    public boolean isContinuous() {
        return continuous;
    }
    
    /**
     * Method getAlignment.
     * @return The alignment.
     */
    public byte getAlignment() {
        return alignment;
    }
    
    /**
     * Is header page?
     * return <code>true</code> if header page.
     */
    public boolean isHeader() {
		return header;
	}

    /**
     * Is footer page?
     * return <code>true</code> if footer page.
     */
	public boolean isFooter() {
		return footer;
	}

    /**
     * Set the continuous property
     */
    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }
    
    /**
     * Set the alignment. It have the values of following.
     * <li>ALIGN_LEFT
     * <li>ALIGN_CENTER
     * <li>ALIGN_RIGHT
     */
    public void setAlignment(byte align) {
        alignment = align;
    }
    
    /**
     * set the header page
     */
    public void setHeader(boolean header) {
		this.header = header;
	}

    /**
     * set the footer page
     */
	public void setFooter(boolean footer) {
		this.footer = footer;
	}
	
	
}
