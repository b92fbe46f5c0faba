/*
 * A headless fragment that opens the system content picker, copies the chosen document into a
 * media cache directory off the main thread, and reports the copied File through a ResultCallback.
 * Callers use launch, which replaces any earlier chooser under the same tag and stores the MIME
 * type in arguments. onCreate starts the picker at once, onActivityResult hands the URI to
 * onFileResult, and the fragment then removes itself while the copy may still be running.
 */
package media.chooser

import android.content.ActivityNotFoundException
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.app.Activity
import android.content.Intent
import android.provider.OpenableColumns
import androidx.fragment.app.FragmentActivity
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.module.base.service.IDGMediaService
import app.sdk.common.base.BaseFragment
import common.util.FileBytesUtil
import app.filetype.ResultCallback
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MediaFileChooser : BaseFragment() {
    var listener: ResultCallback<File>? = null

    companion object {
        fun launch(activity: FragmentActivity, mediaType: String? = "*/*", listener: ResultCallback<File>) {
            val tag = "chooseFile"
            val oldOne = activity.supportFragmentManager.findFragmentByTag(tag)
            activity.supportFragmentManager.beginTransaction().let {
                // Removing and adding in one transaction keeps at most one chooser attached under
                // this tag.
                if (oldOne != null) it.remove(oldOne)
                MediaFileChooser().let { newOne ->
                    Bundle().apply {
                        this.putString("mediaType", mediaType)
                        newOne.arguments = this
                    }
                    newOne.listener = listener
                    it.add(newOne, tag)
                }
            }.commitAllowingStateLoss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A non-OK result, or an OK result without a data URI, is reported as a cancel.
        onFileResult(if (resultCode == Activity.RESULT_OK) data?.data else null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launchContentPicker()
    }

    override fun onDestroy() {
        super.onDestroy()
        listener = null
    }

    private fun onFileResult(uri: Uri?) {
        if (uri == null) {
            listener?.onCancel()
        } else {
            val `is` = activity?.contentResolver?.openInputStream(uri)
            // The display name from the first cursor row becomes the target file name.
            val fileName = activity?.contentResolver?.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { if (it.moveToFirst()) it.getString(0) else null }

            if (`is` == null || fileName.isNullOrEmpty()) {
                listener?.onFailed(reason = "无法读取所选文件")
            } else {
                // kept here: removing this fragment below clears the listener field
                val callback = listener
                // copy the picked file into the documents cache directory
                GlobalScope.launch(Dispatchers.IO) {
                    val dir =
                        DGServiceManager.requiredGet(IDGMediaService::class.java)
                            .cacheDir(Environment.DIRECTORY_DOCUMENTS)
                    val targetFilePath: String =
                        dir + File.separator + fileName
                    // The path check runs first, so nothing is written for a name that resolves
                    // outside dir.
                    val ok = isInsideDir(dir, targetFilePath) &&
                        FileBytesUtil.fromInputStream(targetFilePath, `is`)
                    // The result is delivered on the main thread.
                    GlobalScope.launch(Dispatchers.Main) {
                        if (ok) {
                            callback?.onSuccess(File(targetFilePath))
                        } else {
                            callback?.onFailed(reason = "获取文件失败")
                        }
                    }
                }
            }
        }
        // This runs on every path, including cancel and failure, usually before the background
        // copy ends.
        activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }

    private fun isInsideDir(dir: String, path: String): Boolean {
        return try {
            val base = File(dir).canonicalFile
            val target = File(path).canonicalFile
            // The trailing separator keeps sibling paths out: with base /c/docs, the target
            // /c/docsx/a fails and /c/docs/a passes; the target equal to base also fails.
            target.path.startsWith(base.path.trimEnd(File.separatorChar) + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    private fun launchContentPicker() {
        try {
            val mime = arguments?.getString("mediaType")
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(if (mime.isNullOrEmpty()) "*/*" else mime), 1)
        } catch (e: ActivityNotFoundException) {
            listener?.onFailed(reason = "未找到文件管理器: ${e.message}")
        }
    }
}
