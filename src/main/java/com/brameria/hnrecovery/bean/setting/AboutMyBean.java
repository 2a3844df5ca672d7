/*
 * Wraps a single about-us record holding one content string; the field named aboutUsList holds one
 * object, not a collection, so its getter returns one entity or null.
 */
package com.brameria.hnrecovery.bean.setting;

public class AboutMyBean {
    private AboutUsListEntity aboutUsList;

    public AboutUsListEntity getAboutUsList() {
        return aboutUsList;
    }

    public void setAboutUsList(AboutUsListEntity aboutUsList) {
        this.aboutUsList = aboutUsList;
    }

    public static class AboutUsListEntity {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
