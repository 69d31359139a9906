/*
 * Static helpers shared across the app, with no instance state: Gson parsing, number and date
 * formatting, string splitting and cleanup, text span styling, photo rotation, compression and
 * saving, a Wi-Fi check and an analytics event call. The private constants hold date patterns and
 * a save directory. Offsets for substring and setSpan pass through getIndex, which clamps them to
 * the text length. getSmallBitmap chains readPictureDegree, rotaingImageView and createPhoto to
 * turn a photo path into a smaller JPEG under ConfigUtils' SD-card directory.
 */
package com.calvera.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TextAppearanceSpan;

import com.calvera.R;
import com.calvera.bean.SearchRecord;
import com.calvera.bean.resp.BannerJsonBeanResp;
import com.calvera.bean.resp.MessageBeanResp;
import com.calvera.filter.ConfigUtils;
import com.calvera.lib.help.DeviceHelper;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.LogHelper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.lib.help.TimeHelper;
import com.cydavio.library.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用方法
 *
 */
public class CommonMethod {
    private static final String DRAWABLE = "drawable://"; //带全路径的图片
    //保存图片的路径
    private static final String IMG_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "imgs";
    /**
     * showTimeData uses YYYYMMDD and YYYY only to find midnight and new-year boundaries. It hands
     * the display patterns below to TimeHelper.timeToData according to how far back the timestamp
     * lies.
     */
    private static final String YYYYMMDD = "yyyy-MM-dd";
    private static final String YYYY = "yyyy";
    private static final String MMDD = "MM-dd";
    private static final String LAST_YEAR = "yyyy年MM月dd日HH时 HH:mm";
    private static final String THIS_YEAR = "MM月dd日HH时 HH:mm";
    public static final String THIS_DAY = "HH:mm";
    private static final String LAST_DAY = "昨天 HH:mm";
    private static final String BEFORE_DAY = "前天 HH:mm";

    /**
     * 获取图片文件路径
     *
     * @return
     */
    public static String getDrawableAddress(int image) {
        return DRAWABLE + image;
    }

    /**
     * string 转化成double
     *
     * @return
     */
    public static double stringToDouble(String data) {
        double price;
        // Null, empty or non-numeric text makes Double.valueOf throw, and the catch turns every
        // such case into 0. Callers therefore cannot tell "0" from bad input.
        try {
            price = Double.valueOf(data);
        } catch (Exception e) {
            price = 0;
        }
        return price;
    }

    /**
     * 计算图片的宽度
     *
     * @param atx              上下文
     * @param divisor          该宽度分多少张图片
     * @param margin           图片之间的margin
     * @param removeWidthSides 减去两边的宽度
     * @return
     */
    public static int getImgWidth(Activity atx, int divisor
            , int margin, float removeWidthSides) {
        // Subtracts Dp2Px(removeWidthSides) pixels once per margin from the screen width, then
        // integer-divides by divisor. Example: a 1080 px screen, 30 px per margin, margin 4 and
        // divisor 3 give (1080 - 120) / 3 = 320. A divisor of 0 throws ArithmeticException.
        int screenWidth = DeviceHelper.getScreenWidth(atx);
        return (screenWidth - (ResourceHelper
                .Dp2Px(atx, removeWidthSides) * margin)) / divisor;
    }

    /**
     * 计算图片的宽度二
     *
     * @param atx              上下文
     * @param divisor          该宽度分多少张图片
     * @param margin           图片之间的margin
     * @param removeWidthSides 减去两边的宽度
     * @return
     */
    public static int getImgWidth(Activity atx, int divisor
            , int margin, float removeWidthSides, int screenWidth) {
        // Same formula as the overload above, but the caller supplies the width instead of
        // DeviceHelper.getScreenWidth.
        return (screenWidth - (ResourceHelper
                .Dp2Px(atx, removeWidthSides) * margin)) / divisor;
    }

    /**
     * 去掉当前数据中所有的空格,纯数据
     *
     * @param currentData 当前数据
     * @return
     */
    public static String removalBlankWrapEnter(String currentData) {
        // \s already matches tab, CR and LF, so the first alternative does all the work. \s* also
        // matches at empty positions, where replaceAll changes nothing. "a b\tc\n" becomes "abc".
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        return p.matcher(currentData).replaceAll("");
    }

    /**
     * 设置字体样式
     */
    public static void setDefaultFont(Context context,
                                      String staticTypefaceFieldName, String fontAssetName) {
        // Loads the asset font, then uses reflection to overwrite the static Typeface field named
        // by staticTypefaceFieldName (such as MONOSPACE). Only reads of that field made after this
        // call see the new font. An unknown field name or denied access is printed and ignored,
        // which leaves the field unchanged.
        Typeface regular = Typeface.createFromAsset(context.getAssets(),
                fontAssetName);

        try {
            Field staticField = Typeface.class
                    .getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            // The null target works because the field is static.
            staticField.set(null, regular);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 以"MM-dd"格式的显示日期和时间
     *
     * @param currentTime
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getStrTime(long currentTime) {
        // currentTime is in milliseconds and is formatted in the device's default time zone. The
        // empty string comes back only if formatting throws.
        String strTime = "";
        try {
            Date dateOld = new Date(currentTime);
            strTime = new SimpleDateFormat(MMDD).format(dateOld);
        } catch (Exception e) {
        }
        return strTime;
    }

    /**
     * 显示时间
     *
     * @param time 时间戳
     * @return
     */
    public static String showTimeData(long time) {
        String timeData;
        try {
            // Both the argument and this timestamp are treated as seconds, which is why each is
            // multiplied by 1000 before formatting.
            long currentTime = TimeHelper.getTimestamp();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(YYYYMMDD);
            // Formatting to yyyy-MM-dd and parsing back drops the time of day, so earlyTime is
            // today's local midnight. The same step on now minus one and two days gives lastTime
            // and beforeTime. The yyyy pattern gives 1 January 00:00 of this year.
            long earlyTime = simpleDateFormat
                    .parse(simpleDateFormat.format(currentTime * 1000)).getTime() / 1000;
            long lastDay = currentTime - 86400L;
            long lastTime = simpleDateFormat
                    .parse(simpleDateFormat.format(lastDay * 1000)).getTime() / 1000;
            long beforeDay = lastDay - 86400;
            long beforeTime = simpleDateFormat
                    .parse(simpleDateFormat.format(beforeDay * 1000)).getTime() / 1000;
            simpleDateFormat = new SimpleDateFormat(YYYY);
            long thisYearTime = simpleDateFormat.parse(simpleDateFormat
                    .format(currentTime * 1000)).getTime() / 1000;
            // Checks run from the widest bucket inward with strict >, so a time exactly at a
            // midnight falls into the older bucket. Example: now is 15 March 10:00 and time is 14
            // March 20:00. It passes the year, 13 March and 14 March checks but not 15 March
            // 00:00, so the yesterday pattern is used. Future times land in the today branch, and
            // anything before this year gets the full-date pattern.
            if (time > thisYearTime) {
                if (time > beforeTime) {
                    if (time > lastTime) {
                        if (time > earlyTime) {
                            timeData = TimeHelper.timeToData(time * 1000, THIS_DAY);// 今天
                        } else {
                            timeData = TimeHelper.timeToData(time * 1000,
                                    LAST_DAY);// 昨天
                        }
                    } else {
                        timeData = TimeHelper.timeToData(time * 1000, BEFORE_DAY);// 前天
                    }
                } else {
                    timeData = TimeHelper.timeToData(time * 1000, THIS_YEAR);// 今年
                }
            } else {
                timeData = TimeHelper.timeToData(time * 1000, LAST_YEAR);// 去年
            }
        } catch (ParseException e) {
            // If parsing fails, only the hour and minute are shown.
            timeData = TimeHelper.timeToData(time * 1000, THIS_DAY);// 今天
        }
        return timeData;
    }

    public static String doubleTrans(double d) {
        // Math.round returns a long, and a zero difference means d is whole. So 3.0 prints as "3",
        // while 3.5 keeps its fraction as "3.5".
        if (Math.round(d) - d == 0) {
            return String.valueOf((long) d);
        }
        return String.valueOf(d);
    }

    /**
     * 推送消息的数量
     */
    public static Map<String, Integer> getPushMessage(String pushMessage) {
        // parse returns null on malformed JSON. In that case, or when message_info is missing, the
        // loop is skipped and an empty map is returned.
        BannerJsonBeanResp jsonBeanResp = CommonMethod.parse(pushMessage, BannerJsonBeanResp.class);
        Map<String, Integer> inforMap = new HashMap<>();
        if (Helper.isNotNull(jsonBeanResp) && Helper.isNotNull(jsonBeanResp.message_info)) {
            for (MessageBeanResp messageBeanResp :
                    jsonBeanResp.message_info) {
                // Module ids 1, 2 and 3 fill the HOME, COMMUNITY and ME keys, and id 3 also fills
                // SETTINGSCOUNT. Other ids are ignored, and a repeated id overwrites the earlier
                // count.
                switch (messageBeanResp.module_id) {
                    case 1:  //首页
                        inforMap.put(CommonData.HOME, messageBeanResp.count);
                        break;
                    case 2:  //社区
                        inforMap.put(CommonData.COMMUNITY, messageBeanResp.count);
                        break;
                    case 3:  //个人
                        inforMap.put(CommonData.ME, messageBeanResp.count);
                        inforMap.put(CommonData.SETTINGSCOUNT, messageBeanResp.settingsCount);
                        break;
                }
            }
        }
        return inforMap;
    }

    /**
     * 获得分离后的所有数据
     *
     * @param temp      需要进行分离的数据
     * @param separator 需要进行分离的字符
     * @param add       紧挨着的需要添加的位数
     * @return 返回分离后的所有数据
     */
    public static List<StringBuffer> getResolve(StringBuffer temp,
                                                String separator, int add) {
        // Each pass takes the text before the separator as one piece and continues from index +
        // add, with both offsets clamped by getIndex. The remainder becomes the last piece.
        // Example: "a&&b&&c" with "&&" and add 2 gives [a, b, c]. A trailing separator adds an
        // empty last piece. With no separator at all, the list holds the caller's own buffer
        // object.
        List<StringBuffer> tempList = new ArrayList<StringBuffer>();
        // 获得html中img的下标数据
        int index = temp.indexOf(separator);
        while (-1 != index) {
            tempList.add(new StringBuffer(temp.subSequence(0, getIndex(temp, index))));
            temp = new StringBuffer(temp.substring(getIndex(temp, index + add)));
            index = temp.indexOf(separator);
        }
        tempList.add(temp);

        return tempList;
    }

    /**
     * 获得分离后的所有数据
     *
     * @param temp      需要进行分离的数据
     * @param separator 需要进行分离的字符
     * @return 返回分离后的所有数据
     */
    public static HashMap<String, String> getResolve(StringBuffer temp,
                                                     String separator) {
        // Splits like the list version but always skips exactly separator.length() characters.
        // Each piece is stored as both key and value, so duplicates collapse: "x&y&x" with "&"
        // yields {x=x, y=y}. An empty piece is stored under the key "".
        HashMap<String, String> tempList = new HashMap<String, String>();
        // 获得html中img的下标数据
        int index = temp.indexOf(separator);
        int add = separator.length();
        while (-1 != index) {
            String data = temp.subSequence(0, getIndex(temp, index)).toString();
            tempList.put(data, data);
            temp = new StringBuffer(temp.substring(getIndex(temp, index + add)));
            index = temp.indexOf(separator);
        }
        String tempData = temp.toString();
        tempList.put(tempData, tempData);

        return tempList;
    }

    /**
     * 通用优化方法 用以处理 subSequence(0, 86);和 substring(11);数组越界
     * <p/>
     * 越界原因:StringBuffer里存在的数据没到11 就不满足oOutOfBoundsException: length offset  11, length 10
     *
     */
    public static int getIndex(StringBuffer data, int index) {
        return getIndex(data.toString(), index);
    }

    /**
     * 通用优化方法 用以处理 subSequence(0, 86);和 substring(11);数组越界
     * <p/>
     * 越界原因:StringBuffer里存在的数据没到11 就不满足oOutOfBoundsException: length offset  11, length 10
     *
     */
    public static int getIndex(String data, int index) {
        // Clamps only the upper side: index 11 on text of length 10 becomes 10, so substring and
        // subSequence get an empty or full range instead of throwing. Negative indexes pass
        // through unchanged.
        int size = data.length();
        if (index >= size) {
            return size;
        }
        return index;
    }

    /**
     * 更改文字间最大大小
     *
     * @param act
     * @param spannable   需要被更改的数据
     * @param maxIndex    被更改的字符最大小的index,用以确定开头
     * @param minIndex    被更改的字符最小的index,用以确定结尾
     * @param differSized 字体大小
     */
    public static Spannable getDifferentSizes(Context act,
                                              Spannable spannable, int maxIndex, int minIndex, int differSized) {
        // The size is converted from dp to pixels before the span is built. maxIndex is the start
        // and minIndex the end, both clamped to the text length; on "¥12.50" with 1 and 3, only
        // "12" is resized. The span is set on the passed object itself, which is also returned.
        spannable.setSpan(new AbsoluteSizeSpan(ResourceHelper.Dp2Px(act, differSized)), getIndex(spannable.toString(), maxIndex),
                getIndex(spannable.toString(), minIndex),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置textview的字体大小
        return spannable;
    }

    /**
     * 更改文字间最大颜色
     *
     * @param act
     * @param spannable 需要被更改的数据
     * @param maxIndex  被更改的字符最大的index,用以确定开头
     * @param minIndex  被更改的字符最小的index,用以确定结尾
     * @param colorID   字体颜色id
     */
    public static Spannable getDifferentColors(Context act,
                                               Spannable spannable, int maxIndex, int minIndex, int colorID) {
        // Resolves colorID to a colour through the resources. It applies that colour with a
        // TextAppearanceSpan over the same clamped start and end range as getDifferentSizes, then
        // mutates and returns the passed Spannable.
        spannable.setSpan(
                new TextAppearanceSpan(null, android.graphics.Typeface.NORMAL,
                        0, ColorStateList.valueOf(act.getResources()
                        .getColor(colorID)), null), getIndex(spannable.toString(), maxIndex), getIndex(spannable.toString(), minIndex),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置textview的字体颜色
        return spannable;
    }

    /**
     * 利用泛型实现对象转换，通过调用GSON把json字符串转换为java对象(引用数据类型)，或者接口数据类型
     *
     * @param jsonString json数据
     * @param cls        目标类类型
     * @return 返回一个cls的一个实例, 如果解析失败，返回null
     */
    public static <T> T parse(String jsonString, Class<T> cls) {
        // A new Gson is built on every call. Malformed JSON is logged under cls and yields null. A
        // null or empty jsonString also gets null from Gson, so callers must null-check the
        // result. Other Gson exceptions are not caught.
        T ret = null;
        try {
            Gson gson = new Gson();
            ret = gson.fromJson(jsonString, cls);
        } catch (JsonSyntaxException e) {
            LogUtil.error(cls, e.getMessage());
        }
        return ret;
    }

    /**
     * 转换列表
     *
     * @param jsonString
     * @param <T>
     * @return
     */
    public static <T> List<T> parseList(String jsonString, Type type) {
        // type must describe the whole list, such as a TypeToken of List<Foo>, so Gson knows the
        // element class. On a syntax error the initial empty list is returned. A null or empty
        // jsonString makes fromJson return null, which replaces that list.
        List<T> list = new ArrayList<T>();
        try {
            Gson gson = new Gson();
            list = gson.fromJson(jsonString, type);
        } catch (JsonSyntaxException e) {
            LogHelper.v(e.getMessage());
        }
        return list;
    }

    /**
     * 图片压缩
     *
     * @param filePath  需要被压缩的图片地址
     * @param smallPath 需要指定被压缩后的图片名称 null就生成随机名称
     * @return String 被压缩后的图片
     */
    public static String getSmallBitmap(String filePath, String smallPath) {
        String file = null;
        Bitmap bm;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Without a path nothing is read and null is returned.
        if (Helper.isNotEmpty(filePath)) {
            File newFile = new File(filePath);
            int degree = readPictureDegree(newFile.getAbsolutePath());
            // The whole image is decoded at full size with no inSampleSize. Any size reduction
            // therefore comes only from the JPEG quality used below.
            opts.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeFile(filePath, opts);
            // The EXIF rotation is applied to the pixels themselves, so the bitmap that gets
            // compressed is already upright.
            if (degree != 0) {
                bm = rotaingImageView(degree, bm);
            }
        } else {
            return file;
        }
        String fileName;
        if (Helper.isNotEmpty(smallPath)) {
            fileName = smallPath;
        } else {
            // Without smallPath, the name is 19 random characters from ConfigUtils plus ".jpg".
            fileName = ConfigUtils.getRandomStringTwo(19) + ".jpg";
        }
        // A failed decode leaves bm null, and the method returns null before any file is created.
        if (Helper.isNotNull(bm)) {
            // The directory string and file name are joined with no separator, as in createPhoto,
            // so the directory string must end with one.
            file = ConfigUtils.getSDCardDirectory() + fileName;
        } else {
            return file;
        }
        FileOutputStream out = createPhoto(ConfigUtils.getSDCardDirectory(),
                fileName);
        if (Helper.isNotNull(out)) {
            // The bitmap is recycled after compressing. Flush and close errors are swallowed, so
            // the path is still returned.
            bm.compress(Bitmap.CompressFormat.JPEG, CommonData.PHOTO_QUALITY, out);
            try {
                bm.recycle();
                out.flush();
                out.close();
            } catch (IOException e) {
            }
        } else {
            // If the output file cannot be opened, the result is null even though a path was
            // already built.
            return null;
        }
        return file;
    }

    /**
     * 在SD卡上创建照片 path为地址， name为文件名
     *
     * @param path
     * @param name
     * @return FileOutputStream
     */
    public static FileOutputStream createPhoto(String path, String name) {
        // mkdirs creates every missing parent level, and its result is not checked. The file path
        // is path + name with no separator added, for example "/sdcard/app/" + "a.jpg". A file
        // that cannot be opened yields null; otherwise the caller owns the stream and must close
        // it.
        FileOutputStream out = null;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            out = new FileOutputStream(path + name);
        } catch (FileNotFoundException e) {
        }
        return out;
    }

    /**
     * 读取照片旋转角度
     *
     * @param path 照片路径
     * @return 角度
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags map to 90, 180 or 270 degrees. Normal, flipped or
            // transposed orientations, a missing tag and an unreadable file all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 计算压缩倍数 根据BitmapFactory.Options中的width和height和我们想要的width和height计算压缩倍数
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return int型的倍数
     * @see BitmapFactory.Options
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        // options must already carry outWidth and outHeight, as filled by a bounds-only decode.
        // Example: a 4000 x 3000 image with a 1000 x 1000 request gives ratios 4 and 3, so 3 is
        // returned. An image within both limits returns 1.
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee a final image with both dimensions larger than or equal
            // to the requested height and width.
            if (heightRatio < widthRatio) {
                inSampleSize = heightRatio;
            } else {
                inSampleSize = widthRatio;
            }
        }
        return inSampleSize;
    }

    /**
     * 处理旋转后的图片
     *
     * @param angle  旋转的角度
     * @param bitmap 原图
     * @return Bitmap 旋转角度后的图片
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Bitmap resizedBitmap = null;
        // A null bitmap returns null. createBitmap shifts the rotated result into positive
        // coordinates, so 90 or 270 degrees swap the sides: 400 x 300 becomes 300 x 400. The final
        // true turns on filtering, and the input bitmap is left to the caller.
        if (Helper.isNotNull(bitmap)) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);

            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }
        return resizedBitmap;
    }

    /**
     * 转换小孩出生日期(周)
     *
     * @param date 出生日期时间戳
     * @return
     */
    public static int getWeek(String date) {
        // date is a timestamp in seconds. A null or non-numeric string throws
        // NumberFormatException here.
        long temp = Long.valueOf(date);
        // Counts whole days from now until date, truncated toward zero.
        int week = (int) (temp - System.currentTimeMillis() / 1000) / 60 / 60 / 24;
        // A negative timestamp returns 1 without using the day count.
        if (temp < 0) {
            return 1;
        } else {
            // Days become weeks rounded up, which are subtracted from 40. So 70 days gives 10
            // weeks and 30, and 71 days gives 11 weeks and 29.
            week = 40 - (week % 7 == 0 ? (week / 7) : (week / 7 + 1));
        }
        return week;
    }

    /**
     * 小孩年龄
     *
     * @param date 出生日期时间戳
     * @return
     */
    public static String getYearAge(String date) {
        String timeFormat;
        try {
            long temp = Long.valueOf(date);
            // Seconds elapsed since date are measured against 30-day months and 360-day years.
            long current = System.currentTimeMillis() / 1000 - temp;
            double isYear = (double) current / 60 / 60 / 24 / 30 / 12;
            // Under a year, months are days / 30 rounded down, so 45 days gives "1个月". Zero months
            // falls back to whole days, so 10 days gives "10天", and 0 days shows "1天".
            if (isYear < 1) {
                int ageInt = (int) (isYear * 12);
                if (0 == ageInt) {
                    ageInt = (int) current / 60 / 60 / 24;
                    if (0 == ageInt) {
                        timeFormat = "1天";
                    } else {
                        timeFormat = ageInt + "天";
                    }
                } else if (ageInt < 0) {
                    // A date more than 30 days in the future yields negative months and is shown
                    // as one month.
                    timeFormat = "1个月";
                } else {
                    timeFormat = String.valueOf(ageInt) + "个月";
                }
            } else {
                // From one year on, the fractional year times 12 gives the extra months. 400 days
                // is 1.11 years, giving "1岁1个月"; 720 days is exactly 2 and drops the month part as
                // "2岁".
                float compareVlaue = (float) (isYear - (int) isYear);
                int ageInt = (int) (compareVlaue * 12);
                timeFormat = String.valueOf((int) isYear) + "岁" + String.valueOf(ageInt) + "个月";
                if (ageInt == 0) {
                    timeFormat = String.valueOf((int) isYear) + "岁";
                }
            }
        } catch (Exception e) {
            // Any failure, such as a non-numeric date, gives an empty string.
            timeFormat = "";
        }
        return timeFormat;
    }

    /**
     * 搜索数据 重复判断
     *
     * @param searchKeyBean
     * @param searchKeyword
     * @return true 不重复
     */
    public static boolean isSave(List<SearchRecord> searchKeyBean, SearchRecord searchKeyword) {
        // Compares only the keyword field with equals and stops at the first match. true means the
        // keyword is absent, which includes an empty list.
        boolean isc = true;
        for (SearchRecord keyword : searchKeyBean) {
            if (keyword.keyword.equals(searchKeyword.keyword)) {
                isc = false;
                break;
            }
        }
        return isc;
    }

    /**
     * 全角转半角
     */
    public static String toDBC(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000 becomes an ASCII space. U+FF01 to U+FF5E are shifted down by 65248 (0xFEE0)
            // onto ASCII 0x21 to 0x7E, so U+FF21 becomes 0x41 'A'. Other characters are left
            // unchanged.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);

            }
        }
        String returnString = new String(c);

        return returnString;
    }

    /**
     * 将特殊字过滤掉
     */
    public static String stringFilter(String str) {
        // These replacements act literally because none of the characters is a regex
        // metacharacter. Afterwards 『 and 』 are deleted and the ends trimmed, so "【新品】！『好』 "
        // becomes "[新品]!好".
        str = str.replaceAll("【", "[").replaceAll("】", "]")
                .replaceAll("！", "!").replaceAll("：", ":");// 替换中文标号
        String regEx = "[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }


    /**
     * ms为单位:  yyyy-MM-dd HH:mm:ss
     *
     * @param timeMillis
     * @return
     */
    public static String getYearMonthDayHourMinuteSecond(long timeMillis) {
        // Uses a fixed GMT+8 zone rather than the device zone. Month, day, hour, minute and second
        // are padded to two digits, but the year is not; 0 ms gives "1970-01-01 08:00:00".
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis(timeMillis);
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1; //下标从0始
        String mToMonth;
        if (String.valueOf(m).length() == 1) {
            mToMonth = "0" + m;
        } else {
            mToMonth = String.valueOf(m);
        }
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        String dToDay;
        if (String.valueOf(d).length() == 1) {
            dToDay = "0" + d;
        } else {
            dToDay = String.valueOf(d);
        }
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        String hToHour;
        if (String.valueOf(h).length() == 1) {
            hToHour = "0" + h;
        } else {
            hToHour = String.valueOf(h);
        }
        int mm = calendar.get(Calendar.MINUTE);
        String mToMinute;
        if (String.valueOf(mm).length() == 1) {
            mToMinute = "0" + mm;
        } else {
            mToMinute = String.valueOf(mm);
        }
        int ss = calendar.get(Calendar.SECOND);
        String sToSecond;
        if (String.valueOf(ss).length() == 1) {
            sToSecond = "0" + ss;
        } else {
            sToSecond = String.valueOf(ss);
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(y);
        stringBuilder.append("-");
        stringBuilder.append(mToMonth);
        stringBuilder.append("-");
        stringBuilder.append(dToDay);
        stringBuilder.append(" ");
        stringBuilder.append(hToHour);
        stringBuilder.append(":");
        stringBuilder.append(mToMinute);
        stringBuilder.append(":");
        stringBuilder.append(sToSecond);
        return stringBuilder.toString();
    }

    public static SpannableString getTextChange(Context context, String text, int start, int end) {
        SpannableString styledText = new SpannableString(text);
        // start and end are not clamped with getIndex here, so a range outside text throws
        // IndexOutOfBoundsException from setSpan.
        styledText.setSpan(new TextAppearanceSpan(context, R.style.panicbuy_pike_rule), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledText;
    }

    /**
     * 动态保存图片到文件夹，并通知图库更新
     *
     * @param context
     * @param bmp
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(IMG_PATH);
        // mkdir creates only the last level, so this relies on the external storage root already
        // existing. Files are named by the current time in milliseconds.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Write failures are printed, and the method still goes on to the media store insert
            // and the scan broadcast.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
    }

    /**
     * 对double数据进行取精度,保留两位小数.
     *
     * @param number 数值
     * @return String
     */
    public static String getDouble(double number) {
        // BigDecimal.valueOf starts from the double's shortest decimal string, so 1.005 rounds
        // half-up to "1.01". Whole numbers keep two places, so 3 gives "3.00". NaN or infinity
        // throws NumberFormatException.
        BigDecimal bd = BigDecimal.valueOf(number);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return "" + bd;
    }

    /**
     * 判断wifi是否启用
     *
     * @param icontext
     * @return
     */
    public static boolean isWifiActive(Context icontext) {
        // Works through the application context and scans every network entry. It returns true at
        // the first entry whose type name equals "WIFI" exactly and is connected. A missing
        // service or null array gives false.
        Context context = icontext.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getTypeName().equals("WIFI")
                            && info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * btn点击时间
     *
     * @param eventId
     */
    public static void setOnclick(Context context, String eventId) {
        // Forwards eventId to the analytics agent as a custom event; nothing here handles the
        // click itself.
        MobclickAgent.onEvent(context, eventId);
    }
}
