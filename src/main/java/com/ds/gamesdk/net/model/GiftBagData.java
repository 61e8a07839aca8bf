package com.ds.gamesdk.net.model;

import java.util.List;

/**
 * The gift list the server gives (data {"list":[...]}); a gift's code is filled once taken, and the
 * code answer is read as a Gift too (data {"code":...}).
 */
public class GiftBagData {

    private List<Gift> list;

    public List<Gift> getList() {
        return list;
    }

    public static class Gift {
        private String id;
        private String name;
        private String content;
        private String deadline;
        private String code;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getDeadline() {
            return deadline;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
