package com.tf.write.editor.ui.dlg;

import com.tf.write.model.util.FontUtil;

/**
 * Drop Cap의 설정 값들을 가지고 있다.
 */
class DropCapData {
    /** Drop Cap의 종류(type) */
    int position;

    /** Drop Cap의 폰트 명(fontName) */
    String fontName;
    
    /** 내려가는 길이(the number of lines of a Dropped Cap) */
    int lines;
    
    /** 문서의 본문과 떨어진 정도(distance between s document) */
    double distance; 
    
    /**
     * Drop Cap 정보를 담고 있는 기본 데이터
     * type : NONE, fontName : DEFAULT FONT NAME, lines : 3, distance = 0.0
     */
    DropCapData() {
        // Defaults are type 0, the default font, 3 lines and 0.0 distance.
        this(0, FontUtil.getDefaultFontName(), 3, 0.0);
    }
    
    /**
     * Drop Cap 정보를 담고 있는 객체를 생성한다. 
     * @param type Drop Cap의 종류
     * @param fontName Drop Cap의 폰트명
     * @param lines Drop Cap의 내려가는 길이
     * @param distance 문서의 본문과 떨어진 정도
     */
    DropCapData(int type, String fontName, int lines, double distance) {
        this.position = type;
        this.fontName = fontName;
        this.lines = lines;
        this.distance = distance;
    }

    /**
     * 객체가 지닌 값들이 모두 같으면 같은 객체이다. 
     * @param rhs 비교할 객체
     * @return 매개변수로 넘어온 객체의 값들이 모두 같으면 true , 아니면 false를 반환한다.
     */
    public boolean equals(Object rhs) {
        boolean ret = false;
        // The instanceof test alone already rejects null.
        if ((rhs != null) && (rhs instanceof DropCapData)) {
            DropCapData target = (DropCapData)rhs;
            // fontName must not be null, or this throws; distance is compared exactly as a double.
            if ((position == target.position) &&
                    (fontName.equals(target.fontName)) &&
                    (lines == target.lines) &&
                    (distance == target.distance)) {
                ret = true;
            }
        }
        return ret;
    }
    
    /**
     * Drop cap의 값을 문자열로 반환한다.
     * @return Drop cap의 값
     */
    public String toString() {
        // The distance is printed with a "cm" suffix.
        return "Drop Cap Data ::: type = " + position + ", font = " + fontName 
                + ", lines = " + lines + ", distance = " + distance + "cm";
    }
}
