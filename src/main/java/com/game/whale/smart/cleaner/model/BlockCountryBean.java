/*
 * Plain holder for a response made of an integer code, a message and a list of per-channel
 * records, each with several country strings and a title. Every field is set and read through
 * paired getters and setters with no checks.
 */
package com.game.whale.smart.cleaner.model;

import java.util.List;

public class BlockCountryBean {

    private int code;
    private String msg;
    /**
     * Stays null until setData is called, so a default object returns null from getData rather
     * than an empty list.
     */
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }


    /**
     * Declared as an inner, non-static class, so creating one in Java code needs an enclosing
     * BlockCountryBean instance.
     */
    public class Data {

        private int id;
        private String channel;
        private String createBy;
        private String remark;
        /**
         * The three country fields are kept as raw strings; nothing here splits or checks their
         * contents.
         */
        private String shieldCountry;
        private String noAdsCountry;
        private String noSubCountry;
        /**
         * Held under this exact spelling, which its getter and setter names follow.
         */
        private String texttitle;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getCreateBy() {
            return createBy;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getShieldCountry() {
            return shieldCountry;
        }

        public void setShieldCountry(String shieldCountry) {
            this.shieldCountry = shieldCountry;
        }

        public String getNoAdsCountry() {
            return noAdsCountry;
        }

        public void setNoAdsCountry(String noAdsCountry) {
            this.noAdsCountry = noAdsCountry;
        }

        public String getNoSubCountry() {
            return noSubCountry;
        }

        public void setNoSubCountry(String noSubCountry) {
            this.noSubCountry = noSubCountry;
        }

        public String getTexttitle() {
            return texttitle;
        }

        public void setTexttitle(String texttitle) {
            this.texttitle = texttitle;
        }
    }
}
