/*
 * Wraps a Baidu LocationClient. The constructor registers this object as the client's listener,
 * setLocationOption configures the client, and startLocation and stopLocation drive it. Each fix
 * is copied into a LocationInfo stamped with the local time and passed to one callback. Set the
 * option and the listener before startLocation, because onReceiveLocation calls the listener
 * directly.
 */
package com.tallelia.PocketMoney.utils;

import android.app.Application;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tallelia.PocketMoney.bean.LocationInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocationUtil implements BDLocationListener {

    private Context mContext;
    private LocationClient locationClient;
    private LocationClientOption locationClientOption;
    private onLocationInfoListener locationInfoListener;

    public LocationUtil(Application mApplication) {
        mContext = mApplication;
        locationClient = new LocationClient(mContext);
        // Registering here sends every result the client delivers to onReceiveLocation below.
        locationClient.registerLocationListener(this);
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        locationClient.start();
    }

    /**
     * 设置配置
     */
    public void setLocationOption(LocationClientOption locationOption) {
        // A null option selects defaults: bd09ll coordinates, device-sensor (GPS) mode with GPS
        // on, address lookup, and a request every 3000 ms.
        if (locationOption == null) {
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll");//设置返回坐标类型
            option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);//设置定位模式
            option.setOpenGps(true);//开启gps
            option.setIsNeedAddress(true);//返回的定位结果包含地址信息
            option.setScanSpan(3000);//设置发起定位请求的间隔时间为3000ms
            this.locationClientOption = option;
        } else {
            this.locationClientOption = locationOption;
        }
        // Whichever option was chosen is stored in the field and applied to the client, so it
        // takes effect from the next start.
        locationClient.setLocOption(this.locationClientOption);
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Calling this when the client is not running does nothing.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    public void setOnLocationInfoListener(onLocationInfoListener locationInfoListener) {
        this.locationInfoListener = locationInfoListener;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

        if (bdLocation != null) {
            LocationInfo locationInfo = new LocationInfo();
            // The timestamp is the phone's clock when the result arrives, formatted as yyyy-MM-dd
            // HH:mm:ss.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date curDate = new Date(System.currentTimeMillis());
            String time = simpleDateFormat.format(curDate);
            locationInfo.setTime(time);
            // The SDK's location type is stored as the error code, so receivers judge from it
            // whether the coordinates are valid.
            locationInfo.setErrorCode(bdLocation.getLocType());
            locationInfo.setLatitude(bdLocation.getLatitude());
            locationInfo.setLontitude(bdLocation.getLongitude());
            locationInfo.setRadius(bdLocation.getRadius());
            locationInfo.setAddr(bdLocation.getAddrStr());
            locationInfo.setCity(bdLocation.getCity());
            // A listener must already be set; a result arriving with none set throws here.
            locationInfoListener.locationInfo(locationInfo);
        }
    }


    /**
     * Callback that receives each converted location result.
     */
    public interface onLocationInfoListener {
        void locationInfo(LocationInfo locationInfo);
    }

}
