/*
 * Shared constants: boxed Integer values from zero to sixteen, the minimum int, 100 and 101, plus
 * single-bit int masks for bit positions 0 through 5.
 */
package com.tf.write.editor.ui;

/**
 * This class has the value constants.
 * 
 */
public interface ValueConstants {

    /**
     * Each constant is a distinct object made with new Integer, so compare it with equals rather
     * than == against other Integer instances.
     */
    public static final Integer ZERO = new Integer(0);
    public static final Integer ONE = new Integer(1);
    public static final Integer TWO = new Integer(2);
    public static final Integer THREE = new Integer(3);
    public static final Integer FOUR = new Integer(4);
    public static final Integer FIVE = new Integer(5);
    public static final Integer SIX = new Integer(6);
    public static final Integer SEVEN = new Integer(7);
    public static final Integer EIGHT = new Integer(8);
    public static final Integer NINE = new Integer(9);
    public static final Integer TEN = new Integer(10);
    public static final Integer ELEVEN = new Integer(11);
    public static final Integer TWELVE = new Integer(12);
    public static final Integer THIRTEEN = new Integer(13);
    public static final Integer FOURTEEN = new Integer(14);
    public static final Integer FIFTEEN = new Integer(15);
    public static final Integer SIXTEEN = new Integer(16);

    /**
     * Holds Integer.MIN_VALUE, -2147483648.
     */
    public static final Integer MIN_INT = new Integer(Integer.MIN_VALUE);

    public static final Integer HUNDRED = new Integer(100);
    public static final Integer HUNDRED_ONE = new Integer(101);

    /**
     * Each BIT_n equals n and is a one-bit mask; masks combine with OR and are tested with AND,
     * e.g. BIT_1 | BIT_4 = 5.
     */
    public static final int BIT_1 = 1 << 0;
    public static final int BIT_2 = 1 << 1;
    public static final int BIT_4 = 1 << 2;
    public static final int BIT_8 = 1 << 3;
    public static final int BIT_16 = 1 << 4;
    public static final int BIT_32 = 1 << 5;

}
