/*
 * Describes one list row that is either a group or a single entry with an operator id and an image
 * URL, as chosen by IsGroup.
 */
package com.bellelor.wuyetong.model;

public class WorkMateItem {
    private boolean IsGroup;
    private String Name;
    private String OperatorID;
    private String ImageUrl;

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    /**
     * The only constructor needs a name and the group flag; OperatorID and ImageUrl stay null
     * until set.
     */
    public WorkMateItem(String name, boolean isGroup) {
        Name = name;
        IsGroup = isGroup;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isGroup() {
        return IsGroup;
    }

    public void setGroup(boolean group) {
        IsGroup = group;
    }

    public String getOperatorID() {
        return OperatorID;
    }

    public void setOperatorID(String operatorID) {
        OperatorID = operatorID;
    }
}
