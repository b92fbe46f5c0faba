package com.bratetia.module.base.service

import android.content.Context

interface IDGShareService {

    /**
     * path names the file to share, and title goes with it.
     */
    fun shareFile(context: Context, path: String, title: String)

}
