/*
 * Declares an empty subclass of UtilsTransActivity that adds nothing to its parent.
 */
package com.bratetia.library.utilcode.util;

public class UtilsTransActivity4MainProcess extends UtilsTransActivity {
}
