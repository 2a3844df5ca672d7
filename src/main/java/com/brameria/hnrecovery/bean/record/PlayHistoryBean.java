/*
 * Models a play-history response: a list of video records, each with view time, video id, channel
 * name, image and duration, all as strings. Nothing is parsed or sorted here, so the list keeps
 * the order it was given in, and times and durations stay raw text.
 */
package com.brameria.hnrecovery.bean.record;

import java.util.List;

public class PlayHistoryBean {
    private List<VideorecordEntity> videorecord;

    public List<VideorecordEntity> getVideorecord() {
        return videorecord;
    }

    public void setVideorecord(List<VideorecordEntity> videorecord) {
        this.videorecord = videorecord;
    }

    public static class VideorecordEntity {
        /**
         * viewtime and duration are raw strings, and this class does no formatting or arithmetic
         * on them.
         */
        private String viewtime;
        private String videoid;
        private String channelname;
        private String img;
        private String duration;

        public String getViewtime() {
            return viewtime;
        }

        public void setViewtime(String viewtime) {
            this.viewtime = viewtime;
        }

        public String getVideoid() {
            return videoid;
        }

        public void setVideoid(String videoid) {
            this.videoid = videoid;
        }

        public String getChannelname() {
            return channelname;
        }

        public void setChannelname(String channelname) {
            this.channelname = channelname;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }
    }
}
