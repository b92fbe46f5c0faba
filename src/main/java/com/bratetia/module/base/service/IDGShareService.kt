package com.bratetia.module.base.service

import android.content.Context

interface IDGShareService {

    /**
     * path names the file to share, and title (null for none) goes with it.
     */
    fun shareFile(context: Context, path: String, title: String?)

}
