/*
 * Builds one ICU transliterator on first use and reuses it. The initial is taken from the full
 * pinyin, so both methods share the same null rule.
 */
package app.base.util

import android.icu.text.Transliterator

/**
 * Pinyin of Chinese text, through the platform ICU transliterator (Han to Latin, accents dropped).
 */
object PinyinUtils {

    private val transliterator: Transliterator by lazy {
        Transliterator.getInstance("Han-Latin; Latin-ASCII")
    }

    /** The full pinyin without spaces, e.g. "张三" gives "zhangsan"; null for null or empty text. */
    @JvmStatic
    fun getFullPinyin(text: String?): String? {
        if (text.isNullOrEmpty()) {
            return null
        }
        // Only spaces are removed, and digits and punctuation pass through, so an initial can be a
        // digit. Text that turns into spaces only gives an empty string here and null from
        // getPinyinInitial.
        return transliterator.transliterate(text).replace(" ", "")
    }

    /** The first letter of the pinyin, e.g. "张三" gives "z"; null for null or empty text. */
    @JvmStatic
    fun getPinyinInitial(text: String?): String? {
        return getFullPinyin(text)?.firstOrNull()?.toString()
    }
}
