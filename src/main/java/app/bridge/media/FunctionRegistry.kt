/*
 * Supplies the bridge with its media functions: file handling, image editing and saving, code
 * scanning, and video. Every call to functionList creates fresh instances. Each handler is found
 * by the name its funcName returns, such as captureVideo or scanCode.
 */
package app.bridge.media

import com.tencent.smtt.bridge.api.IJSFunction
import app.bridge.BaseJsFunctionRegister

class FunctionRegistry : BaseJsFunctionRegister() {
    override fun functionList(): List<IJSFunction<*>> {
        return listOf(
            ChooseFileFunction(),
            DownloadFileFunction(),
            OpenFileFunction(),
            SaveDataFunction(),
            UploadFileFunction(),
            CaptureScreenFunction(),

            ChooseImageHandler(),
            CompressImageHandler(),
            CutImageHandler(),
            MarkupImageHandler(),
            PreviewImageHandler(),
            SaveImageToAlbum(),
            ScaleImage(),
            SnapshotAndMarkup(),
            FileProgressEvent(),

            // 扫码功能
            ScanCode(),

            // 视频功能
            CaptureVideo(),
            ChooseVideo(),
            PreviewVideo(),
            SaveVideoToAlbum(),
        )
    }
}
