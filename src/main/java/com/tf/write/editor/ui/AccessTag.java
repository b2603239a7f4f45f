package com.tf.write.editor.ui;

/**
 * We need this class to access private members of the inner class
 * 
 */
class AccessTag {
}
