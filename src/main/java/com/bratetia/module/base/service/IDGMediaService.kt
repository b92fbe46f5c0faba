package com.bratetia.module.base.service

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import com.bratetia.library.router.support.AutoInitializer
import com.bratetia.module.model.config.MediaImageInfoBean

import java.io.File

interface IDGMediaService : AutoInitializer {

    /**
     * 获取存储图片的文件路径
     * @param extension String 文件后缀
     * @return String
     */
    fun generateCacheImagePath(extension: String = "jpg"): String

    /**
     * 获得模块下的DCloud资源文件的文件夹地址
     * @param name String 模块名
     * @return String
     */
    fun fileDir(name: String): String

    /**
     * 截图当前页面
     * @return Bitmap
     */
    fun screenShot(context: Context): Bitmap?

    /**
     * 获得模块的缓存目录
     * @param name String 模块名
     * @return String
     */
    fun cacheDir(name: String): String

    /**
     * 获得内部存储目录
     * @return Map<String, String>
     */
    fun mediaDirs(): Map<String, String>

    /**
     * 是否是自定义地址
     * @param path String
     * @return Boolean
     */
    fun isCustomScheme(path: String?): Boolean

    /**
     * 自定义地址转系统文件地址
     * @param path String dc://cache/xx.jpg
     * @return String /data/../dc/cache/xx.jpg
     */
    fun toFilePath(path: String?): String?

    /**
     * 系统文件地址转自定义地址
     * @param path String /data/../dc/cache/xx.jpg
     * @return String dc://cache/xx.jpg
     */
    fun toSchemePath(path: String?): String?

    /**
     * 系统文件地址转自定义地址
     * @param file File
     * @return String dc://cache/xx.jpg
     */
    fun toSchemePath(file: File): String?

    /**
     * 文件转Uri
     * @param file File
     * @return Uri
     */
    fun toSystemUri(file: File): Uri?

    /**
     * 涂鸦服务
     * @param path String
     * @param callback IDGServiceCallback<MediaImageInfoBean>
     */
    fun doodleImage(context: Context, path: String, callback: IDGServiceCallback<MediaImageInfoBean>)

}
