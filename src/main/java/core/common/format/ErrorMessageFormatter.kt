/*
 * Builds one display string from an optional AnonymousJoinInfo; a null info counts as one with
 * neither a description nor a number.
 */
package core.common.format

import com.bratetia.module.belrinor.bean.AnonymousJoinInfo

/**
 * Message shown when joining a meeting failed and the back end gave no known reason.
 */
object ErrorMessageFormatter {

    /**
     * "入会失败" with the back end's error description and number when present, e.g.
     * "入会失败：SERVER_BUSY(0x2001)".
     */
    @JvmStatic
    fun format(info: AnonymousJoinInfo?): String {
        val desc = info?.errorDesc
        val no = info?.errorNo
        // An empty string counts as missing, so only when both parts are missing or empty is the
        // bare text returned.
        if (desc.isNullOrEmpty() && no.isNullOrEmpty()) {
            return "入会失败"
        }
        // With only the number the result is "入会失败：(0x2001)"; with only a description the
        // parentheses are left out.
        return "入会失败：${desc.orEmpty()}${if (no.isNullOrEmpty()) "" else "($no)"}"
    }
}
