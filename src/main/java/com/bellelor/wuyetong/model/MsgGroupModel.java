/*
 * Holds the display data for one message group as strings, among them an unread count in Cnoread
 * and a last date, plus a target URL.
 */
package com.bellelor.wuyetong.model;

public class MsgGroupModel {
    /**
     * Starts non-null, unlike the other fields, so getToUrl returns a string rather than null
     * unless setToUrl is given null.
     */
    private String toUrl="";

    private String Img;
    private String Classtype;
    private String Subtitle;
    private String Cnoread;
    private String LastDate;

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getClasstype() {
        return Classtype;
    }

    public void setClasstype(String classtype) {
        Classtype = classtype;
    }

    public String getSubtitle() {
        return Subtitle;
    }

    public void setSubtitle(String subtitle) {
        Subtitle = subtitle;
    }

    /**
     * The unread count is kept as text, so any numeric comparison needs the caller to parse it
     * first.
     */
    public String getCnoread() {
        return Cnoread;
    }

    public void setCnoread(String cnoread) {
        Cnoread = cnoread;
    }

    public String getLastDate() {
        return LastDate;
    }

    public void setLastDate(String lastDate) {
        LastDate = lastDate;
    }

    @Override
    public String toString() {
        return String.format("Hi,%s", "张三");
    }

    public String getToUrl() {
        return toUrl;
    }

    public void setToUrl(String toUrl) {
        this.toUrl = toUrl;
    }
}
