/*
 * Wraps one video address string, null until set, used as ShopInfoVideoModel's video field.
 */
package com.telririx.bklib.bean;

public class VideoUrlModel {

    private String videoAddr;

    public String getVideoAddr() {
        return videoAddr;
    }

    public void setVideoAddr(String videoAddr) {
        this.videoAddr = videoAddr;
    }
}
