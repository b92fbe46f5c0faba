/*
 * Exposes the androidx FileProvider under this app's own kept class.
 */
package com.bratetia.yst;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;

@Keep
public class DGFileProvider extends FileProvider {
}
