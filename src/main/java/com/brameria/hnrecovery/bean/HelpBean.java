/*
 * Wraps the help list: each UseHelpListEntity pairs a title with its content, and HelpAdapter
 * shows them as question and answer rows.
 */
package com.brameria.hnrecovery.bean;

import java.util.List;

public class HelpBean {
    /**
     * Null until set; a caller handing it to an adapter needs a non-null list, since the adapter's
     * getCount reads its size.
     */
    private List<UseHelpListEntity> useHelpList;

    public List<UseHelpListEntity> getUseHelpList() {
        return useHelpList;
    }

    public void setUseHelpList(List<UseHelpListEntity> useHelpList) {
        this.useHelpList = useHelpList;
    }

    public static class UseHelpListEntity {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
