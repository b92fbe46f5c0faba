/*
 * Compares index letters first, with "#" moved behind every other letter, and falls back to
 * nickname pinyin only when the letters are equal.
 */
package app.chat.sort

import com.bratetia.module.chat.ait.GroupMemberIndexLetter

/**
 * Orders group members by index letter ("#" last), then by the pinyin of their nickname.
 */
class PinyinComparator : Comparator<GroupMemberIndexLetter> {

    override fun compare(o1: GroupMemberIndexLetter, o2: GroupMemberIndexLetter): Int {
        // A null letter or pinyin compares as the empty string, which sorts before any real
        // letter; only "#" goes to the end.
        val letter1 = o1.indexLetter ?: ""
        val letter2 = o2.indexLetter ?: ""
        if (letter1 != letter2) {
            if (letter1 == "#") return 1
            if (letter2 == "#") return -1
            return letter1.compareTo(letter2)
        }
        return (o1.nikeNamePinYin ?: "").compareTo(o2.nikeNamePinYin ?: "")
    }
}
