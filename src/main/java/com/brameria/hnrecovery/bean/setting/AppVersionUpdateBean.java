/*
 * Wraps one update record holding a url and a content string; the field named list holds a single
 * object, not a collection, and reads null until set.
 */
package com.brameria.hnrecovery.bean.setting;

public class AppVersionUpdateBean {
    private ListEntity list;

    public ListEntity getList() {
        return list;
    }

    public void setList(ListEntity list) {
        this.list = list;
    }

    public static class ListEntity {
        private String url;
        private String content;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
