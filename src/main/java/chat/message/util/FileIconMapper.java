/*
 * Maps a file name's extension to a chat file-icon resource, falling back to a default icon. A
 * static table built once at class load pairs lowercase extensions with icons, and spreadsheet,
 * document, PDF and archive or package types each share one icon per group.
 */
package chat.message.util;

import com.bratetia.module.chat.uikit.common.util.file.FileUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件图标映射
 *
 */

public class FileIconMapper {

    public static final Map<String, Integer> extensionIcons = new HashMap<String, Integer>();

    static {
        int excel = app.chat.ChatConstants.FILE_ICON_EXCEL;
        int word = app.chat.ChatConstants.FILE_ICON_WORD;
        extensionIcons.put("xls", excel);
        extensionIcons.put("doc", word);
        extensionIcons.put("xlsx", excel);
        extensionIcons.put("docx", word);
        extensionIcons.put("pdf", app.chat.ChatConstants.FILE_ICON_PDF);
        int zip = app.chat.ChatConstants.FILE_ICON_ZIP;
        extensionIcons.put("zip", zip);
        extensionIcons.put("apk", zip);
        extensionIcons.put("xapk", zip);
        extensionIcons.put("aar", zip);
        extensionIcons.put("rar", zip);
    }

    /**
     * 获取文件图标
     *
     * @param name 文件名称
     */
    public static int getFileIconRes(String name) {
        // Lowercased so that "Report.XLSX" matches the "xlsx" key, since every key in the table is
        // lowercase.
        String extension = FileUtil.getExtensionName(name).toLowerCase();
        int res = app.chat.ChatConstants.FILE_ICON_DEFAULT;
        Integer ext = extensionIcons.get(extension);
        if (ext != null) {
            res = ext;
        }
        return res;
    }
}
