/*
 * Holds the camera image path and the latest coordinates in mutable static strings, which
 * EcApplication updates.
 */
package com.webapp.utils;

import android.os.Environment;

public class Constants {

    //相机拍照保存的图片
    public static final String IMG_PATH = Environment.getExternalStorageDirectory().getPath() + "/mall/camera.jpg";

    //最近一次定位的纬度和经度, 未定位时为空
    public static String LOCATION_LAT = "";
    public static String LOCATION_LON = "";
}
