/*
 * Builds remote upload paths grouped by category and the current day.
 */
package com.calvera.lib.until;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 图片上传的远程路径，如 comment/20160101/1451606400000_1234.jpg
 */
public class ConfigUtils {

    private static final Random RANDOM = new Random();

    /** 评论图片 */
    public static String createCommentPath() {
        return createPath("comment", ".jpg");
    }

    /** 退款凭证图片 */
    public static String createRefundPath() {
        return createPath("refund", ".jpg");
    }

    /** 头像 */
    public static String createPortraitPath() {
        return createPath("portrait", ".png");
    }

    /** 社区图片 */
    public static String createCommunityPath() {
        return createPath("community", ".jpg");
    }

    private static String createPath(String dir, String suffix) {
        // A new formatter on each call, since SimpleDateFormat instances are not thread-safe; the
        // day follows the device's time zone.
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The random part runs 0 to 9999 without padding, so a name like 1451606400000_7.jpg can
        // occur.
        return dir + "/" + day + "/" + System.currentTimeMillis() + "_" + RANDOM.nextInt(10000) + suffix;
    }
}
