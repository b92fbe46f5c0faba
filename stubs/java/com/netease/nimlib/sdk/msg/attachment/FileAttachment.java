// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.sdk.msg.attachment;

public class FileAttachment implements MsgAttachment {

    protected String path;
    protected long size;
    protected String displayName;
    protected String extension;
    protected String url;
    protected String md5;

    public FileAttachment() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathForSave() {
        return path;
    }

    /** The thumbnail made for this file, when there is one. */
    public String getThumbPath() {
        String thumb = getThumbPathForSave();
        return thumb != null && new java.io.File(thumb).exists() ? thumb : null;
    }

    /** Where a thumbnail of this file is written. */
    public String getThumbPathForSave() {
        return path == null ? null : path + ".thumb";
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getFileName() {
        return path == null ? null : new java.io.File(path).getName();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    @Override
    public String toJson(boolean send) {
        org.json.JSONObject o = new org.json.JSONObject();
        try {
            o.put("path", path).put("size", size).put("name", displayName).put("ext", extension).put("url", url);
        } catch (org.json.JSONException ignored) {
        }
        return o.toString();
    }
}
