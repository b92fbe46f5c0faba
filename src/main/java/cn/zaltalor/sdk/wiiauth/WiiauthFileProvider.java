/*
 * A distinct FileProvider subclass with no added behavior; all file sharing logic is inherited.
 */
package cn.zaltalor.sdk.wiiauth;

import androidx.core.content.FileProvider;

public class WiiauthFileProvider extends FileProvider{
}
