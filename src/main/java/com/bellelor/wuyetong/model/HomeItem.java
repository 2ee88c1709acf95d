/*
 * Holds one entry of a home screen list as plain mutable fields set through constructors and
 * setters; the isGroup flag tells a group apart from an ordinary item. Fields not passed to a
 * constructor keep Java defaults, so strings start null, flags false, and VType and tag 0.
 */
package com.bellelor.wuyetong.model;

public class HomeItem {
    private String Name;
    private int VType;
    private boolean isGroup;
    private String Key;
    private String Badge;
    private String Icon;
    private String SubName;
    private String Url;
    private String Menu;
    private boolean ShowIcon;
    private boolean ShowSubName;
    private boolean IsRedirect;
    /**
     * tag has no constructor parameter and is kept apart from VType; it changes only through
     * setTag.
     */
    private int tag;

    public HomeItem() {
    }

    /**
     * Builds a non-group item with a view type, e.g. new HomeItem("x", 2) gives VType 2, isGroup
     * false and a null Badge.
     */
    public HomeItem(String name, int vtype) {
        this.Name = name;
        this.VType = vtype;
    }

    public HomeItem(String name, boolean isgroup) {
        this.Name = name;
        this.isGroup = isgroup;
    }

    /**
     * Sets name, group flag and badge; VType stays 0 here, so a caller that needs a view type must
     * also call setVType.
     */
    public HomeItem(String name, boolean isgroup, String badge) {
        this.Name = name;
        this.isGroup = isgroup;
        this.Badge = badge;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public int getVType() {
        return VType;
    }

    public void setVType(int VType) {
        this.VType = VType;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getMenu() {
        return Menu;
    }

    public void setMenu(String menu) {
        Menu = menu;
    }

    public String getSubName() {
        return SubName;
    }

    public void setSubName(String subName) {
        SubName = subName;
    }

    public boolean isShowIcon() {
        return ShowIcon;
    }

    public void setShowIcon(boolean showIcon) {
        ShowIcon = showIcon;
    }

    public boolean isShowSubName() {
        return ShowSubName;
    }

    public void setShowSubName(boolean showSubName) {
        ShowSubName = showSubName;
    }

    public boolean isRedirect() {
        return IsRedirect;
    }

    public void setRedirect(boolean redirect) {
        IsRedirect = redirect;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getBadge() {
        return Badge;
    }

    public void setBadge(String badge) {
        Badge = badge;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // The text covers name, badge, icon, group flag, sub name, URL, the two show flags and the
        // redirect flag, but not VType, Key, Menu or tag, so two items that differ only in those
        // print the same.
        return "Name;" + Name
                + ";Badge:" + Badge
                + ";Icon:" + Icon
                + ";isGroup:" + isGroup
                + ";SubName:" + SubName
                + ";Url:" + Url
                + ";ShowIcon:" + ShowIcon
                + ";ShowSubName:" + ShowSubName
                + ";IsRedirect:" + IsRedirect;
    }
}
