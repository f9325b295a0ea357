/*
 * One carousel slide as read from the list array: an image, a url, iOS and Android class strings,
 * and an extras string. Its toString prints every field quoted.
 */
package com.zendemex.merchant.main;

import java.io.Serializable;

/**
 * 轮播
 */

public class CarouselInfo implements Serializable{
    private static final long serialVersionUID = 430621953061033501L;
    public String image;

    public String url;

    public String iosclass;

    public String androidclass;

    public String extras;

    @Override
    public String toString() {
        return "CarouselInfo{" +
                "image='" + image + '\'' +
                ", url='" + url + '\'' +
                ", iosclass='" + iosclass + '\'' +
                ", androidclass='" + androidclass + '\'' +
                ", extras='" + extras + '\'' +
                '}';
    }
	
}
