/*
 * Serializable bean for the basic fields of a device, with a getter and a setter for each field
 * and a one-line toString. Nothing here validates or derives one field from another: category is
 * set on its own and is not computed from the id, although the id comment ties the two together.
 * The getters and setters are plain reads and writes with no side effects.
 */
package com.valrirex.protocol.common.device;

import java.io.Serializable;

/**
 * 设备基本信息，CommonDevice与RawDevice的基类；字段名即JSON的键
 */
public class Device implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 设备id，前两位为十进制的设备大类 */
    private String id;
    private String pid;
    private String name;
    private String place;
    /** 设备类型 */
    private int type;
    /** 设备大类 */
    private int category;
    private int version;
    private int iconVer;
    private boolean online;
    /** 是否为主控设备 */
    private boolean center;
    private String iconUrl;

    /**
     * Leaves the strings null, the ints 0 and the booleans false until the setters run.
     */
    public Device() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getIconVer() {
        return iconVer;
    }

    public void setIconVer(int iconVer) {
        this.iconVer = iconVer;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isCenter() {
        return center;
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String toString() {
        // Prints category before type and puts iconVer and iconUrl last, so the order differs from
        // the field order; null strings print as "null", for example "id:null, pid:null, ...".
        return "id:" + id + ", pid:" + pid + ", name:" + name + ", place:" + place + ", category:" + category
                + ", type:" + type + ", version:" + version + ", online:" + online + ", center:" + center
                + ", iconVer:" + iconVer + ", iconUrl:" + iconUrl;
    }
}
