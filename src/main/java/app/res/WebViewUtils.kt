/*
 * Holds static helpers for the web container: reading and caching asset text, matching input
 * against ad-block style rules, choosing the X5 or default web view layout, and filtering page
 * titles. For rules, splitRules and toRegex turn each rule into a regex that must match the whole
 * input. matchesRuleList then checks the exception rules before the match rules. The X5 choice
 * combines a meta-data default, a stored preference override and module registration.
 */
package app.res

import android.content.Context
import android.text.TextUtils
import android.util.LruCache
import android.util.Pair
import app.module.common.log.Logger2
import data.storage.KvStore
import base.util.meta.MetaDataReader
import com.bratetia.library.router.impl.application.DGModuleManager
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URLDecoder
import java.util.ArrayList
import java.util.regex.Pattern

object WebViewUtils {
    /**
     * sizeOf is not overridden, so this LruCache counts entries rather than bytes; keys are asset
     * file names.
     */
    private val assetCache = LruCache<String, String>(2 * 1024 * 1024)

    @JvmStatic
    fun readAssetFile(context: Context, fileName: String?): String? {
        val cache = assetCache.get(fileName)
        if (!cache.isNullOrEmpty()) return cache
        var inputStream: InputStream? = null
        try {
            inputStream = context.assets.open(fileName!!)
            val inputReader = InputStreamReader(inputStream)
            val bufReader = BufferedReader(inputReader)
            val result = StringBuilder()
            var line: String?
            while (true) {
                line = bufReader.readLine()
                // 跳过以//开头的注释行
                if (line != null && !"^\\s*//.*".toRegex().matches(line)) {
                    result.append(line)
                }
                if (line == null) {
                    break
                }
            }
            bufReader.close()
            inputStream.close()
            val r = result.toString()
            assetCache.put(fileName, r)
            return r
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * 匹配单条规则
     * @param rule 规则
     * @param input 待匹配的字符串
     *
     * @return true 匹配到， false：未匹配到
     */
    @JvmStatic
    fun matchesRule(rule: String?, input: CharSequence?): Boolean {
        // A rule starting with @@ inverts the result, so "@@|ab" is true for any input not
        // starting with ab. The whole input must match, which is why toRegex pads with .*. An
        // invalid pattern gives false.
        if (rule.isNullOrEmpty() || input.isNullOrEmpty()) return false
        return try {
            if (rule.startsWith("@@")) {
                !Pattern.matches(toRegex(rule.substring(2)), input)
            } else {
                Pattern.matches(toRegex(rule), input)
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 匹配规则列表
     * @param ruleList 规则列表，每条为一句规则，被@@开头的表示例外规则
     * @param input 待匹配的字符串
     *
     * @return true 匹配到， false：未匹配到
     */
    @JvmStatic
    fun matchesRuleList(ruleList: List<String>?, input: CharSequence?): Boolean {
        // Exception rules win: any matching @@ rule returns false before match rules are tried.
        // Example: with ["*.ab.cd", "@@|x.ab"], input "y.ab.cd" gives true, while "x.ab.cd" gives
        // false even though it fits the first rule.
        if (ruleList.isNullOrEmpty() || input.isNullOrEmpty()) return false
        val regexList = splitRules(ruleList) ?: return false
        return try {
            val exceptRegs = regexList.first
            val matchRegs = regexList.second
            if (!exceptRegs.isNullOrEmpty()) {
                exceptRegs.forEach { regex ->
                    if (regex?.let { Pattern.matches(it, input) } == true) {
                        return false
                    }
                }
            }
            if (!matchRegs.isNullOrEmpty()) {
                matchRegs.forEach { regex ->
                    if (regex?.let { Pattern.matches(it, input) } == true) {
                        return true
                    }
                }
            }
            false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 将规则列表拆分为第一项为例外规则列表，第二项为匹配规则列表，且均为正则
     */
    @JvmStatic
    fun splitRules(ruleList: List<String>?): Pair<List<String?>?, List<String?>?>? {
        // Returns null only for a null or empty list. Otherwise it returns a Pair with the
        // converted exception rules first and the match rules second, skipping null or empty
        // entries.
        if (ruleList.isNullOrEmpty()) {
            return null
        }
        val exceptList: MutableList<String?> = ArrayList()
        val matchList: MutableList<String?> = ArrayList()
        for (rule in ruleList) {
            if (TextUtils.isEmpty(rule)) continue
            var start = 0
            var end = rule.length - 1
            var startFlag = false
            // Trims characters up to ' ' from both ends, as String.trim does. A blank rule trims
            // to "", which toRegex returns as "". An empty pattern never matches the non-empty
            // inputs that the matchers accept.
            while (start <= end) {
                val temp = if (startFlag) end else start
                val isBlankChar = rule[temp] <= ' '
                if (!startFlag) {
                    if (isBlankChar) start++ else startFlag = true
                } else {
                    if (isBlankChar) end-- else {
                        break
                    }
                }
            }
            val finalRule = rule.subSequence(start, end + 1).toString()
            if (finalRule.startsWith("@@")) {
                exceptList.add(toRegex(finalRule.substring(2)))
            } else {
                matchList.add(toRegex(finalRule))
            }
        }
        return Pair(exceptList, matchList)
    }

    /**
     * 将AD block规则转换为正则，其中*.代表任意的子域名，*代表任意字符，|代表开始或者结束
     */
    @JvmStatic
    fun toRegex(r: String?): String {
        // Trims the rule, drops one leading * and drops a trailing * unless it follows a dot. For
        // the start, a leading dot becomes .*[.], a leading | becomes ^, and otherwise .* is
        // prepended. For the end, a trailing | becomes $, a trailing dot becomes [.].*, and
        // otherwise .* is appended. Example: "*.ab.cd" gives ".*[.]ab.cd.*" and "|ab|" gives
        // "^ab$". Inner dots and stars pass through as regex syntax.
        if (r.isNullOrEmpty()) return ""
        var matcher = r
        var start = 0
        var end = r.length - 1
        var startFlag = false
        while (start <= end) {
            val temp = if (startFlag) end else start
            val isBlankChar = matcher[temp] <= ' '
            if (!startFlag) {
                if (isBlankChar) start++ else startFlag = true
            } else {
                if (isBlankChar) end-- else {
                    break
                }
            }
        }
        matcher = r.subSequence(start, end + 1).toString()
        if (matcher.startsWith("*")) {
            matcher = matcher.substring(1)
        }
        if (matcher.endsWith("*") && !matcher.endsWith(".*")) {
            matcher = matcher.substring(0, matcher.length - 1)
        }
        matcher = if (matcher.startsWith(".") && !matcher.startsWith(".*")) {
            ".*[.]${matcher.substring(1)}"
        } else if (matcher.startsWith("|")) {
            "^${matcher.substring(1)}"
        } else if (!matcher.startsWith(".*")) {
            ".*$matcher"
        } else {
            matcher
        }
        matcher = if (matcher.endsWith("|")) {
            "${matcher.substring(0, matcher.length - 1)}\$"
        } else if (matcher.endsWith(".")) {
            "${matcher.substring(0, matcher.length - 1)}[.].*"
        } else if (!matcher.endsWith(".*")) {
            "$matcher.*"
        } else {
            matcher
        }
        return matcher
    }

    fun getWebViewLayoutName(): String {
        // The X5 layout is used only when X5 is enabled and its module is registered; if either is
        // missing, the default layout is used.
        if (isX5WebKitEnabled() && isX5ModuleRegistered()) {
            return "fragment_x5_web_view"
        }
        return "fragment_def_web_view"
    }

    /**
     * @param value URL
     * @return 如果是utf-8编码的value，会解码后再返回，如果不是则会返回原 URL
     */
    fun decodeUrl(value: String?): String? {
        // Null or empty input is returned as is. URLDecoder also turns + into a space, so
        // "a+b%20c" becomes "a b c". A malformed escape, such as a lone %, throws, is logged, and
        // returns the input unchanged.
        if (TextUtils.isEmpty(value)) {
            return value
        }
        return try {
            URLDecoder.decode(value, "UTF-8")
        } catch (e: Exception) {
            Logger2.log("decodeUrl failed" + value)
            value
        }
    }

    fun filterTitle(title: String?, url: String): String? {
        if (title.isNullOrEmpty()) {
            return ""
        }
        var u = url
        if (url.startsWith("https://")) {
            u = url.substring(8)
        }
        if (u.startsWith("http://")) {
            u = u.substring(7)
        }
        if (u.startsWith("file:///")) {
            u = u.substring(8)
        }
        if (title == url) {
            // 标题与url 完全一致，不显示
            return null
        }
        try {
            if (!TextUtils.isEmpty(title)) {
                val utf8DecTitle = decodeUrl(title)
                if (TextUtils.equals(
                        utf8DecTitle, decodeUrl(u)
                    )
                    || TextUtils.equals(utf8DecTitle, decodeUrl(url))
                ) {
                    Logger2.log("匹配到标题与URL相同：", title)
                    return null
                }
            }
        } catch (e: Exception) {
            Logger2.logError(e, "匹配title错误")
        }
        return title
    }

    fun isX5ModuleRegistered(): Boolean {
        return DGModuleManager.getInstance().isRegistered("bridge-x5")
    }

    fun isX5WebKitEnabled(): Boolean {
        // The default is true when BRIDGE_WEB_KIT_TYPE is absent or equals x5 ignoring case, and
        // false for any other value. A stored dev_app_use_x5_webkit preference overrides that
        // default when set.
        val value = MetaDataReader.getString("BRIDGE_WEB_KIT_TYPE")
        val defValue = value?.equals(
            "x5", ignoreCase = true
        ) ?: true
        val preferences = KvStore.instance.preferences()
        return preferences.getBoolean("dev_app_use_x5_webkit", defValue)
    }
}
