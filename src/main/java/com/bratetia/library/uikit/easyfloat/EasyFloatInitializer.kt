/*
 * Registers the lifecycle helper with the Application as soon as the app process starts, because
 * the platform creates a declared content provider and calls its onCreate before
 * Application.onCreate. The provider serves no data: every query and getType call returns null,
 * insert returns null, and delete and update report 0 rows.
 */
package com.bratetia.library.uikit.easyfloat

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import com.floatwindow.ui.core.lifecycle.utils.AppLifecycleHelper

class EasyFloatInitializer : ContentProvider() {

    override fun onCreate(): Boolean {
        // The application context is cast to Application, and returning true tells the platform
        // that the provider loaded.
        AppLifecycleHelper.register(context!!.applicationContext as Application)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ) = 0

}
