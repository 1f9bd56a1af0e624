/*
 * Holds one item's details: a long id, three int counters, four descriptive strings, a description
 * and a nested object holding a video address. Values pass through the setters unchanged and
 * getters return them as stored, with no checks.
 */
package com.telririx.bklib.bean;

public class ShopInfoVideoModel {

    /**
     * A long id, so values past the int range fit; it stays 0 if never set.
     */
    private long id;
    /**
     * The counters are ints, so they stay 0 when absent and wrap past 2,147,483,647.
     */
    private int shareNum;
    private int pageNum;
    private int buyNum;
    private String goodsColor;
    private String goodsScale;
    private String goodsFormat;
    private String goodsSize;
    private String description;
    /**
     * Null when no video was given, so check this field before calling getVideoAddr.
     */
    private VideoUrlModel video;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getGoodsScale() {
        return goodsScale;
    }

    public void setGoodsScale(String goodsScale) {
        this.goodsScale = goodsScale;
    }

    public String getGoodsColor() {
        return goodsColor;
    }

    public void setGoodsColor(String goodsColor) {
        this.goodsColor = goodsColor;
    }

    public String getGoodsFormat() {
        return goodsFormat;
    }

    public void setGoodsFormat(String goodsFormat) {
        this.goodsFormat = goodsFormat;
    }

    public String getGoodsSize() {
        return goodsSize;
    }

    public void setGoodsSize(String goodsSize) {
        this.goodsSize = goodsSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public VideoUrlModel getVideo() {
        return video;
    }

    public void setVideo(VideoUrlModel video) {
        this.video = video;
    }


}
