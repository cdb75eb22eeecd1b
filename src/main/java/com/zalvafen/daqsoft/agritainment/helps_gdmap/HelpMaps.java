/*
 * Static helpers around AMap location and map display. setlntlat creates a shared ALocation whose
 * handler receives messages. On a message with what 963, it writes the fix's latitude, longitude,
 * address, city and city code into SpFile and hands "lat,lng" to the callback, if one is given.
 * getLastlatlng, getLastPahtname and getLastPahtinfo read those keys back later, so they return
 * their defaults until a fix has been stored. The ALocation
 * is kept in a static field so setondestorylocation can deactivate it. The remaining helpers parse
 * "lat,lng" strings, build marker icons from resources and open the route activity.
 */
package com.zalvafen.daqsoft.agritainment.helps_gdmap;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import basic.amaputil.ALocation;
import basic.amaputil.zNaviRouteActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;

import org.xutils.common.util.LogUtil;

public class HelpMaps
{

    /**
     * Shared between setlntlat, which replaces it on every call, and setondestorylocation. It
     * stays null until setlntlat has run, which is why setondestorylocation checks it first.
     */
    static ALocation mALocation = null;


    

    public static void setondestorylocation()
    {
        if(Utils.isnotNull(mALocation))
            mALocation.deActivate();
    }
    
    public static void setlntlat(String message, final CompleteFuncData fun)
    {
        mALocation = new ALocation(IApplication.mActivity, "", new Handler()
        {
            String result = "0.0,0.0";

            @Override
            public void handleMessage(Message msg)
            {
                boolean isb = true;
                if (isb)
                {
                    switch (msg.what)
                    {
                        // 定位成功
                        case 963:
                            // For what 963, msg.obj must be an AMapLocation; any other object
                            // makes this cast throw ClassCastException.
                            AMapLocation location = (AMapLocation) msg.obj;
                            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                            LogUtil.e("返回定位信息!!!!!!!");
                            if (latLng != null)
                            {

                                // Values are turned into strings by concatenation, so a latitude
                                // of 30.5 is stored as "30.5". getLastlatlng later joins both
                                // values back as "30.5,104.1".
                                SpFile.putString("lastLat", "" + location.getLatitude());
                                SpFile.putString("lastLng", "" + location.getLongitude());
                                SpFile.putString("lastLocName", location.getAddress());
                                SpFile.putString("lastLocCityName", location.getCity());
                                SpFile.putString("lastLocCityCode", location.getCityCode());
                                result = location.getLatitude() + "," + location.getLongitude();
                                if (fun != null)
                                {
                                    fun.success(result);
                                }

                            }
                            break;
                        // 定位不在指定范围内
                        case -963:
                            LogUtil.e("定位没有在指定的范围内！");
                            break;
                        default:
                            break;
                    }
                }
                super.handleMessage(msg);
            }
        });
    }

    public static LatLng getLatLngbyString(String str)
    {
        // Splits on commas and parses the first two parts, so "30.5,104.1" gives LatLng(30.5,
        // 104.1) and anything after a second comma is ignored. A string without a comma throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        return new LatLng(Double.parseDouble(str.split(",")[0]), Double.parseDouble(str.split(",")[1]));
    }

    public static BitmapDescriptor getMarkerPic(int picid)
    {
        // Decodes the drawable through IApplication.mActivity's resources, so that static activity
        // must be set before this is called.
        return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(IApplication.mActivity.getResources(), picid));
    }

    public static String getLastlatlng()
    {
        // Falls back to "0.0,0.0" unless both coordinates are stored; the result uses the same
        // format getLatLngbyString parses.
        String result = "0.0,0.0";
        if (Utils.isnotNull(SpFile.getString("lastLat")) && Utils.isnotNull(SpFile.getString("lastLng")))
        {
            result = SpFile.getString("lastLat") + "," + SpFile.getString("lastLng");

        }
        return result;
    }

    public static String getLastPahtname()
    {
        String result = "";
        if (Utils.isnotNull(SpFile.getString("lastLocName")))
        {
            result = SpFile.getString("lastLocName");
        }
        return result;
    }

    /**
     * Hands the destination string to zNaviRouteActivity under the key "endPoints".
     */
    public static void openGuidRoat(Activity ac, String where)
    {
        Bundle bd = new Bundle();
        bd.putString("endPoints", where);
        Utils.startActivity(ac, new zNaviRouteActivity(), bd);
    }

    public static String getLastPahtinfo()
    {
        // Joins the stored address, city name and city code with commas, e.g. "Addr,City,028". A
        // missing address still leaves a leading comma, as in ",City,028".
        String result = "";
        if (Utils.isnotNull(SpFile.getString("lastLocName")))
        {
            result = SpFile.getString("lastLocName");
        }
        if (Utils.isnotNull(SpFile.getString("lastLocCityName")))
        {
            result +=  "," + SpFile.getString("lastLocCityName");
        }
        if (Utils.isnotNull(SpFile.getString("lastLocCityCode")))
        {
            result +=  "," + SpFile.getString("lastLocCityCode");
        }
        return result;
    }

    static public void getLocationMappath(ALocation mALocation)
    {


        // Works on the passed instance, which shadows the static field, so the ALocation stored by
        // setlntlat is left untouched. Deactivating first and then initializing restarts location
        // on that instance.
        mALocation.deActivate();
        mALocation.initLocation(null);
    }
}
