// Stands in for Umeng social's SHARE_MEDIA: the sign-in platforms, named in lower case by toString.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Umeng's enum has many more platforms, such as SINA and QZONE.
     */
    QQ, WEIXIN;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
