/*
 * Holds one entry of a work list built from four display strings, with an int ID and a URL added
 * later through setters.
 */
package com.bellelor.wuyetong.model;

public class WorkItem {
    private int ID;
    private String Zbioati;
    private String icon;
    private String DateT;
    private String Fbiaoti;
    private String Url;

    /**
     * Argument order is Zbioati, icon, DateT, then Fbiaoti; ID stays 0 and Url stays null until
     * setID and setUrl are called.
     */
    public WorkItem(String zbioati, String icon, String datet, String fbiaoti) {
        this.Zbioati = zbioati;
        this.icon = icon;
        this.DateT = datet;
        this.Fbiaoti = fbiaoti;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getZbioati() {
        return Zbioati;
    }

    public void setZbioati(String zbioati) {
        Zbioati = zbioati;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDateT() {
        return DateT;
    }

    public void setDateT(String datet) {
        this.DateT = datet;
    }

    public String getFbiaoti() {
        return Fbiaoti;
    }

    public void setFbiaoti(String fbiaoti) {
        Fbiaoti = fbiaoti;
    }
}
