/*
 * Builds, once when the class loads, a private class-wide list of FormulaFunction entries, each
 * made from a number, a function name and a second number, at fixed list positions.
 */
package com.tf.write.editor.ui.dlg.field;

import java.util.ArrayList;

public abstract class FormulaFunctionTable {
    
    private static ArrayList functions;

    static {
        // formula functions table
        functions = new ArrayList<FormulaFunction>(18);
        functions.add(0, new FormulaFunction(0, "ABS", 0));
        functions.add(1, new FormulaFunction(1, "AND", 1));
        functions.add(2, new FormulaFunction(2, "AVERAGE", 2));
        functions.add(3, new FormulaFunction(3, "COUNT", 2));
        functions.add(4, new FormulaFunction(3, "COUNT", 2));
    }
}
