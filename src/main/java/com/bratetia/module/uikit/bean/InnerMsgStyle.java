/*
 * String constants naming the layouts a message popup can use; each value equals its constant's
 * name.
 */
package com.bratetia.module.uikit.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention means the annotation is not kept in class files, so it cannot be read at
 * runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface InnerMsgStyle {

    //! 中间是图片
    String MID_IMAGE = "MID_IMAGE";

    //! 中间是小标题
    String MID_TITLE_TEXT = "MID_TITLE_TEXT";

    //! 中间是标题
    String TITLE_TEXT = "TITLE_TEXT";

    //! 中间是一行主标题 + 一行副标题
    String MID_DOUBLE_TITLE_TEXT = "MID_DOUBLE_TITLE_TEXT";

    //! 有一行主标题 + 一行副标题
    String DOUBLE_TITLE_TEXT = "DOUBLE_TITLE_TEXT";

    //! 左面文字标题 + 右面图片
    String LEFT_TEXT_RIGHT_IMAGE = "LEFT_TEXT_RIGHT_IMAGE";

}
