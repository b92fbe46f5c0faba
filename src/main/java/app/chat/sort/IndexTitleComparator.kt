/*
 * Checks equality and the two special titles before plain String order, so any pair gets a
 * consistent answer.
 */
package app.chat.sort

/**
 * Orders the index bar's letters: "\u2191" first, "#" last, the rest alphabetically.
 */
class IndexTitleComparator : Comparator<String> {

    override fun compare(o1: String, o2: String): Int {
        if (o1 == o2) return 0
        if (o1 == "\u2191" || o2 == "#") return -1
        if (o2 == "\u2191" || o1 == "#") return 1
        return o1.compareTo(o2)
    }
}
