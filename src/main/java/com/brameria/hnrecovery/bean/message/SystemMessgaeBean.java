/*
 * Models one system message with an int _id, a string id, an int opt, a time string, a title and a
 * message body. _id and id are kept apart, and the annotated setter pins the JSON key so fastjson
 * maps them to different fields.
 */
package com.brameria.hnrecovery.bean.message;

import com.alibaba.fastjson.annotation.JSONField;

public class SystemMessgaeBean {
    private int _id;
    private String id;
    private int opt;
    /**
     * time is a string; JPushMessageReceiver fills it with the receipt time in milliseconds.
     */
    private String time;
    private String title;
    private String message;

    public int get_id() {
        return _id;
    }

    // fastjson会把set_id当作id的setter，与setId冲突，所以写明键名
    @JSONField(name = "_id")
    public void set_id(int _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOpt() {
        return opt;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
