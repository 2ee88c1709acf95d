/*
 * Groups a list of HomeItem entries under a group name and a key; every field stays null until its
 * setter runs.
 */
package com.bellelor.wuyetong.model;

import java.util.ArrayList;

public class HomeModel {
    private String GroupName;
    private String Key;
    private ArrayList<HomeItem> Items;

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    /**
     * Returns the same list object given to setItems, so changes made through it are seen by every
     * holder of this model.
     */
    public ArrayList<HomeItem> getItems() {
        return Items;
    }

    public void setItems(ArrayList<HomeItem> items) {
        Items = items;
    }
}
