/*
 * A plain mutable holder: PopupMenu reads title and icon, and an icon of 0 means none.
 */
package app.chat.widget

/**
 * One entry of [PopupMenu]: its title, icon and the page it opens.
 */
class PopupMenuItem {
    var title: String? = null
    var icon: Int = 0
    var url: String? = null
}
