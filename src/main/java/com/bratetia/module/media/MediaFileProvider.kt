/*
 * Declares a FileProvider subclass that adds no behaviour of its own.
 */
package com.bratetia.module.media

import androidx.core.content.FileProvider

class MediaFileProvider : FileProvider() {

}
