/*
 * Builds preconfigured picture-selector requests and opens files in outside apps. Each builder
 * first resolves the Activity behind the given context. openCamera2 and openGallery2 share one
 * setup: compressed images, camera captures and saved output all go to the media service's cache
 * path for cacheDir, with the custom camera, the accent loading color, a Glide image engine and
 * the module's theme. The returned PictureSelectionModel is only configured here; callers chain
 * the launching call, as OpenFileFunction does with openExternalPreview.
 */
package app.filetype

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import app.filetype.ui.ImageEditBuilder
import app.filetype.ui.ImageEditLauncher
import com.bratetia.library.media.picture.PictureSelectionModel
import com.bratetia.library.media.picture.PictureSelector
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.base.service.IDGMediaService
import app.util.ActivityUtil

object MediaPicker {


    /**
     * Wraps the Activity behind context in an ImageEditLauncher and returns a new builder for it.
     */
    fun createImageEditor(context: Context): ImageEditBuilder {
        return ImageEditLauncher.of(ActivityUtil.getActivityByContext(context)).createBuilder()
    }

    fun openCamera2(
        context: Context,
        chooseMode: Int,
        cacheDir: String = Environment.DIRECTORY_PICTURES
    ): PictureSelectionModel {
        // The cacheDir name, DIRECTORY_PICTURES by default, is turned by the media service into
        // the single path used for all three outputs below.
        val path = DGServiceManager.requiredGet(IDGMediaService::class.java).cacheDir(cacheDir)
        return PictureSelector.create(ActivityUtil.getActivityByContext(context))
            .openCamera(chooseMode)
            .isUseCustomCamera(true)
            .isAndroidQTransform(true)
            .setCaptureLoadingColor(DGResource.getColorAccent())
            .compressSavePath(path)
            .setOutputCameraPath(path)
            .setOutputSaveDir(path)
            .imageEngine(GlideImageEngine.createGlideEngine())
            .theme(R.style.media_digittalgd_picture_style)
    }

    fun openWithExternalApp(context: Context, fileUri: Uri, title: String = "预览文件") {
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK lets a context that is not an Activity start the chooser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N, apps share files through content Uris, so the receiving app is
            // granted read access to fileUri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // 根据文件Uri获取MIME类型
        val mime = context.contentResolver.getType(fileUri)
        intent.setDataAndType(fileUri, mime)
        context.startActivity(Intent.createChooser(intent, title))
    }


    fun openGallery2(
        context: Context,
        chooseMode: Int,
        cacheDir: String = Environment.DIRECTORY_PICTURES
    ): PictureSelectionModel {
        val path = DGServiceManager.requiredGet(IDGMediaService::class.java).cacheDir(cacheDir)
        return PictureSelector.create(ActivityUtil.getActivityByContext(context))
            .openGallery(chooseMode)
            .isUseCustomCamera(true)
            .isAndroidQTransform(true)
            .setCaptureLoadingColor(DGResource.getColorAccent())
            .compressSavePath(path)
            .setOutputCameraPath(path)
            .setOutputSaveDir(path)
            .theme(R.style.media_digittalgd_picture_style)
            .imageEngine(GlideImageEngine.createGlideEngine())
    }

    /**
     * 使用默认配置
     */
    fun createPictureSelector(context: Context): PictureSelectionModel {
        // Unlike the camera and gallery builders, this one sets no output paths. That suits
        // previews of existing files, which is how OpenFileFunction uses it.
        return PictureSelector.create(ActivityUtil.getActivityByContext(context))
            .themeStyle(R.style.media_digittalgd_picture_style)
            .imageEngine(GlideImageEngine.createGlideEngine())
    }


}
