package com.bratetia.library.uikit.base;

/**
 * This is a single-method async callback. DGImageEngine sends null or false for an empty url or a
 * failed image download.
 */
public interface IDGUikitResult<T> {
    /**
     * result
     *
     * @param result 结果
     */
    void onResult(T result);
}
