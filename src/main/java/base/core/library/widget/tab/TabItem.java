/*
 * Plain holder of one tab's display data, filled from the tab config and read by the tab bar view;
 * it does no work of its own beyond get and set.
 */
package base.core.library.widget.tab;

/**
 * One tab of the home tab bar, as DGTabBarItemView draws it: title, icon or lottie, colours
 * (null = keep the view's own) and sizes in pixels. position is the tab's index in the bar; tag
 * is the tab's action ("hold" or empty: the tab switches the home page, otherwise it opens its
 * page on its own).
 */
public class TabItem {

    /**
     * Set from the item's final index in the bar, after any center button has been inserted.
     */
    private int position;
    private String tag;
    private String title;
    private String icon;
    private String selectedIcon;
    private String lottieIcon;
    /**
     * Holds the same action value as tag.
     */
    private String lottieMode;
    private Integer iconTintColor;
    private Integer selectedIconTintColor;
    /**
     * True turns off icon tinting, so the icon keeps its own colours.
     */
    private boolean disableIconTint;
    /**
     * Width and height in pixels, already converted from dp.
     */
    private int iconWidth;
    private int iconHeight;
    /**
     * Starts false; set by whoever tracks the chosen tab.
     */
    private boolean selected;
    private Integer textColor;
    private Integer selectedTextColor;
    /**
     * Space above the title in pixels; null when the config gives no spacing.
     */
    private Integer titleTopMargin;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    public void setSelectedIcon(String selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public String getLottieIcon() {
        return lottieIcon;
    }

    public void setLottieIcon(String lottieIcon) {
        this.lottieIcon = lottieIcon;
    }

    public String getLottieMode() {
        return lottieMode;
    }

    public void setLottieMode(String lottieMode) {
        this.lottieMode = lottieMode;
    }

    public Integer getIconTintColor() {
        return iconTintColor;
    }

    public void setIconTintColor(Integer iconTintColor) {
        this.iconTintColor = iconTintColor;
    }

    public Integer getSelectedIconTintColor() {
        return selectedIconTintColor;
    }

    public void setSelectedIconTintColor(Integer selectedIconTintColor) {
        this.selectedIconTintColor = selectedIconTintColor;
    }

    public boolean isDisableIconTint() {
        return disableIconTint;
    }

    public void setDisableIconTint(boolean disableIconTint) {
        this.disableIconTint = disableIconTint;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
    }

    public Integer getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(Integer selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public Integer getTitleTopMargin() {
        return titleTopMargin;
    }

    public void setTitleTopMargin(Integer titleTopMargin) {
        this.titleTopMargin = titleTopMargin;
    }
}
