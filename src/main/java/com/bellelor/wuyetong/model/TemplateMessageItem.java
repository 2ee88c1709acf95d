/*
 * Carries one template message as four strings (id, path, time and preview), all null until set;
 * the time stays text and is never parsed as a date.
 */
package com.bellelor.wuyetong.model;

public class TemplateMessageItem {
    private String Id;// 编号
    private String Url;// 路径
    private String Datetime;// 时间
    private String View;// 预览

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getDatetime() {
        return Datetime;
    }

    public void setDatetime(String datetime) {
        Datetime = datetime;
    }

    public String getView() {
        return View;
    }

    public void setView(String view) {
        View = view;
    }
}
