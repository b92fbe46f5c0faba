/* Stand-in for the picture selector library the app renamed to com.bratetia.library.media.picture (PictureSelector v2 API). Called members only. */
package com.bratetia.library.media.picture.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}
