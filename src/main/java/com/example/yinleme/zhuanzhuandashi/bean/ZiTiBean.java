/*
 * Plain record of one font entry: a display name, an image resource id, a file suffix and two
 * flags. down and select both start false and change only through their setters, so after a
 * download or a change of selection the caller must update these flags itself and clear select on
 * the other entries.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * A font of the signature screen: icon, file suffix, downloaded and selected state.
 */
public class ZiTiBean {
    private String name;
    private int imageId;
    private String endName;
    private boolean down;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getEndName() {
        return endName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
