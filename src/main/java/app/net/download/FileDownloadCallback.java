/*
 * Downloads an OkHttp response body to a file under savePath and returns a pair of the response
 * status data and the saved file. The body is streamed into a name.temp file while progress
 * updates are posted to the dispatcher's callback executor and filtered through progressCounter;
 * the temp file then gets an extension detected from its content when needed and is renamed. The
 * name comes from the constructor, else from Content-Disposition or the URL, else a timestamp.
 * Failure paths return the status data with a null file, and a missing body returns two nulls.
 */
package app.net.download;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.bratetia.module.bridge.bean.BridgeRequestResp;

import app.core.lib.network.http.HttpDispatcher;
import app.base.library.net.request.callback.NetworkCallback;
import app.filetype.FileTypeUtils;
import app.core.lib.util.tools.FileUtils;
import common.util.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileDownloadCallback extends NetworkCallback<Pair<BridgeRequestResp, File>> {

    /**
     * Last whole percent reported; shared between the download loop's progress runnables and reset
     * to 0 when each download ends.
     */
    public AtomicInteger progressCounter = new AtomicInteger();
    public final String savePath;
    public final String fileName;

    public FileDownloadCallback(String savePath, String fileName) {
        this.savePath = savePath;
        this.fileName = fileName;
    }

    @Override
    public Pair<BridgeRequestResp, File> parseResponse(Response response, int taskId) throws Exception {
        return downloadToFile(response, taskId);
    }

    public Pair<BridgeRequestResp, File> downloadToFile(Response response, int taskId) throws IOException {
        String fileName = null;

        InputStream ins = null;
        byte[] buf = new byte[2048];
        int length;
        FileOutputStream fos = null;
        ResponseBody responseBody = null;
        Headers headers = response.headers();
        Map<String, String> head = new HashMap<>();
        // Only one value per header name is kept, so a repeated header appears once in the result
        // map.
        for (String name : headers.names()) {
            head.put(name, headers.get(name));
        }
        //原样返回请求头
        String nativeRequestUuid = response.request().headers().get("X-Request-ID");
        // The request's X-Request-ID overrides any response header of the same name.
        if (nativeRequestUuid != null) {
            head.put("X-Request-ID", nativeRequestUuid);
        }
        try {
            responseBody = response.body();
            if (responseBody != null) {
                if (response.isSuccessful()) {
                    ins = responseBody.byteStream();
                    long contentLength = responseBody.contentLength();
                    long current = 0;
                    File dir = new File(this.savePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    if (!TextUtils.isEmpty(this.fileName)) {
                        fileName = this.fileName;
                    } else {
                        fileName = resolveFileName(response);
                    }
                    if (fileName == null) {
                        fileName = String.valueOf(System.currentTimeMillis());
                    }

                    // Bytes go to a .temp file first, so a partly written download does not sit
                    // under the final name.
                    File file = new File(dir, fileName + ".temp");
                    fos = new FileOutputStream(file);
                    while ((length = ins.read(buf)) != -1) {
                        final long finalCurrent = current = current + length;
                        fos.write(buf, 0, length);
                        HttpDispatcher.getInstance().getCallbackExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Example: contentLength 10000 with 2048 bytes written gives
                                // progress 0.2048 and progressInt 20; onProgress fires only when
                                // the percent rises above the last reported value or reaches 99 or
                                // more, so chunks within the same percent do not each report.
                                float progress = finalCurrent * 1F / contentLength;
                                int progressInt = (int) (progress * 100);
                                if (progressInt > progressCounter.get() || progressInt >= 99) {
                                    progressCounter.set(progressInt);
                                    onProgress(progress, contentLength, taskId);
                                }
                            }
                        });
                    }
                    fos.flush();
                    // An extension is added only when the name has no dot, by sniffing the written
                    // bytes; an unrecognised type leaves the name as it is.
                    if (!fileName.contains(".")) {
                        FileTypeUtils.FileType fileTypeEntity = FileTypeUtils.detectFromPath(file.getAbsolutePath());
                        if (null != fileTypeEntity) {
                            // the .ext
                            fileName += fileTypeEntity.getName();
                        }
                    }
                    File saveFile = new File(dir, fileName);
                    file.renameTo(saveFile);
                    BridgeRequestResp bridgeRequestResp = new BridgeRequestResp(responseBody.string(), response.code(), head);
                    return new Pair<>(bridgeRequestResp, saveFile);
                } else {
                    // A non-2xx response keeps its body text and code but yields no file.
                    BridgeRequestResp bridgeRequestResp = new BridgeRequestResp(responseBody.string(), response.code(), head);
                    return new Pair<>(bridgeRequestResp, null);
                }
            }

        } catch (Exception e) {
            // Any failure while writing reports the exception message with the HTTP code and a
            // null file.
            BridgeRequestResp bridgeRequestResp = new BridgeRequestResp(e.getMessage(), response.code(), head);
            return new Pair<>(bridgeRequestResp, null);
        } finally {
            progressCounter.set(0);
            if (responseBody != null) {
                try {
                    responseBody.close();
                } catch (Exception e) {
                }
            }
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return new Pair<>(null, null);
    }

    /**
     * Tries the charset form first, e.g. filename*=UTF-8''r%C3%A9sum%C3%A9.pdf decodes to
     * résumé.pdf with the given charset. If that form is absent, fails or gives an empty name, the
     * plain form is used: optional quotes are dropped and the text is URL-decoded as UTF-8, so
     * filename="a+b%20c.txt" gives a b c.txt. Returns null for an empty header or when neither
     * form matches.
     */
    public static String parseFileNameFromHeader(String contentDisposition) {
        if (TextUtils.isEmpty(contentDisposition)) {
            return null;
        }
        String value = null;
        Pattern filenameWithCharsetPattern = Pattern.compile("filename\\*=\\s*(?<encoding>[^']*)''(?<filename>.*)");
        Matcher matcherWithCharset = filenameWithCharsetPattern.matcher(contentDisposition);
        if (matcherWithCharset.find()) {
            try {
                // From API level 26 the groups are read by name, below it by position; both paths
                // read the same two groups.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String encoding = matcherWithCharset.group("encoding");
                    String encodeFileNameWithCharset = matcherWithCharset.group("filename");
                    value = URLDecoder.decode(encodeFileNameWithCharset, encoding);
                } else if (matcherWithCharset.groupCount() == 2) {
                    String encoding = matcherWithCharset.group(1);
                    String encodeFileNameWithCharset = matcherWithCharset.group(2);
                    value = URLDecoder.decode(encodeFileNameWithCharset, encoding);
                }
            } catch (Exception ignored) {
            }
        }
        if (TextUtils.isEmpty(value)) {
            Pattern filenamePattern = Pattern.compile("filename=\"?(.*?)\"?$");
            Matcher matcher = filenamePattern.matcher(contentDisposition);
            if (matcher.find()) {
                value = matcher.group(1);
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception ignored) {
                }
            }
        }
        return value;
    }

    /**
     * Falls back from Content-Disposition to the last part of the request URL with any query cut
     * off and UTF-8 decoding applied, then to a lowercase hash of the full URL.
     */
    public static String resolveFileName(Response response) {
        String fileName = null;
        String contentDisposition = response.headers().get("Content-Disposition");
        boolean isEmptyContentDisposition = TextUtils.isEmpty(contentDisposition);
        //返回的Content-Disposition有可能是头信息做了小写处理
        if (isEmptyContentDisposition) {
            contentDisposition = response.headers().get("content-disposition");
        }
        //从Content-Disposition中获取文件名
        fileName = parseFileNameFromHeader(contentDisposition);
        if (TextUtils.isEmpty(fileName)) {
            fileName = FileUtils.getFileName(response.request().url().toString());
            if (fileName != null && fileName.contains("?")) {
                //处理url中有?匹配参数的逻辑 避免文件名会以?加参数的形式 例如?userid=1
                fileName = fileName.substring(0, fileName.indexOf("?"));
            }
            try {
                fileName = URLDecoder.decode(fileName, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (fileName == null) {
            fileName = HashUtils.hash(response.request().url().toString())
                    .toLowerCase(Locale.ROOT);
        }
        //防止文件名里有/  /会被误认为是目录
        fileName = fileName.replace("/", "_");
        fileName = fileName.replace("\\", "_");
        // fix : File name too long.
        if (fileName != null && fileName.length() > 125) {
            // Keeps the last 125 characters so the extension survives; a 200-character name loses
            // its first 75.
            fileName = fileName.substring(fileName.length() - 125);
        }
        return fileName;
    }

}
