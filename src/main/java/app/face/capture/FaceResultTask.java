/*
 * Runs on the manager's executor after a successful liveness check. It decodes the best face
 * image, shrinks it to a 150x200 thumbnail and compresses it. It then records the outcome with the
 * SDK and reports to the manager's listener on the main thread. Each path clears the listener
 * after calling it, so a listener receives at most one result.
 */
package app.face.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import cn.cloudwalk.libproject.Builder;
import cn.cloudwalk.libproject.entity.LiveInfo;

import app.support.BitmapUtils2;

import app.common.CommonUtils;

public class FaceResultTask implements Runnable {
    public final LivenessManager manager;
    public final LiveInfo liveInfo;
    public final byte[] bestFace;
    public final String hackParams;

    public FaceResultTask(LivenessManager manager, LiveInfo info, byte[] face, String hackInfo) {
        this.manager = manager;
        liveInfo = info;
        bestFace = face;
        hackParams = hackInfo;
    }

    public void run() {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bestFace, 0, bestFace.length);
        // OPTIONS_RECYCLE_INPUT recycles the full-size decoded bitmap, so only the thumbnail is
        // kept.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 150, 200, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        final byte[] thumb = BitmapUtils2.compressBitmap(bitmap);
        // A null or empty compressed image is treated as a failed detection: face result 2 is
        // recorded and error -2 is reported, the same as the manager's own failure path.
        if (thumb != null && thumb.length != 0) {
            Builder.setFaceResult(CommonUtils.getContext(), 1);
            // Posting to the main handler keeps listener access on the main thread, where the
            // manager's other result paths also read and clear it.
            manager.mainHandler.post(new Runnable() {
                public void run() {
                    if (manager.listener != null) {
                        manager.listener.onData(thumb, hackParams);
                        manager.listener = null;
                    }
                }
            });
        } else {
            Builder.setFaceResult(CommonUtils.getContext(), 2);
            manager.mainHandler.post(new Runnable() {
                public void run() {
                    if (manager.listener != null) {
                        manager.listener.onError(-2, null);
                        manager.listener = null;
                    }
                }
            });
        }
    }
}
