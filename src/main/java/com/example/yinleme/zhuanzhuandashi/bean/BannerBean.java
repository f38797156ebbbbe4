package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * Reply of uploadPageVisit and getBanners; nothing of it is read.
 */
public class BannerBean {
}
