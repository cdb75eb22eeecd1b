/*
 * Lets the user pick a point on an AMap map and hands it back to the calling screen as "lat",
 * "lng" and "address" string extras. The starting point comes from the intent extras or, when
 * either coordinate is missing, from a one-off GaoDeLocation fix. In both cases it is first
 * written to SpFile under lastLat, lastLng and lastLocName, because initMap and initView read it
 * back from there. Map taps, marker drags and camera stops overwrite mGeoLat and mGeoLon and call
 * setdata, which reverse-geocodes the point over HTTP and refreshes the two text views. A keyword
 * search runs an async POI search and lists the hits in a popup; picking one recentres the map,
 * and the confirm button returns the current mGeoLat and mGeoLon.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.amaputil.GaoDeLocation;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.MapPoiEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.SlidengEdittextView;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 地图选点
 */
@ContentView(R.layout.activity_maplocation)
public class Activity_MapLocation extends BaseActivity implements AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener,
        PoiSearch.OnPoiSearchListener {

    /**
     * Gets every lifecycle call forwarded from this activity (onCreate, onResume, onPause,
     * onDestroy, onSaveInstanceState), as AMap's MapView needs to manage its own rendering state.
     */
    @ViewInject(R.id.mapview)
    private MapView mapview;
    private Marker mlastMarker;
    private Marker detailMarker;
    private RelativeLayout mPoiDetail;
    @ViewInject(R.id.current_location_point)
    private TextView current_location_point;
    @ViewInject(R.id.current_location_text)
    private TextView current_location_text;
    /**
     * Stays null until initMap or a popup item click fetches it from mapview; initMap only adds
     * the first marker and the drag listener while it is still null.
     */
    private AMap aMap;// 地图对象
    /**
     * mGeoLat and mGeoLon hold the currently selected point; map clicks, marker drags and camera
     * moves write them, and setdata and the confirm button read them.
     */
    private double mGeoLat;
    private double mGeoLon;
    /**
     * Starts as the stored lastLocName and is replaced with formatted_address each time a reverse
     * geocode succeeds; the confirm button returns it as is.
     */
    private String address = "";
    @ViewInject(R.id.sure_mylocation)
    private TextView sure_mylocation;
    private AlertDialog dialog;


    /**
     * Raw intent extras, which may be null when the caller passes no coordinates.
     */
    private String mylat = "";
    private String mylng = "";
    private String myaddress = "";
    private Handler handler = new Handler();
    /**
     * Holds the last search text taken from et_search_poi before a POI search.
     */
    private String key = "";
    LatLng result = null;
    private int currentPage = 0;
    private LatLonPoint lp = new LatLonPoint(39.993167, 116.473274);
    /**
     * Cancels the tips animation once it finishes; setAnimation attaches it.
     */
    private Animation.AnimationListener listener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animation.cancel();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    View.OnClickListener sure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialog != null)
                dialog.dismiss();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("地图选点");
        // The saved state goes to the MapView before init or initMap touch the map, so it can
        // restore itself.
        mapview.onCreate(savedInstanceState);
        init();
        //获取传递过来的坐标
        mylat = getIntent().getStringExtra("lat");
        mylng = getIntent().getStringExtra("lng");
        myaddress = getIntent().getStringExtra("address");
        // Either coordinate missing switches to a device location fix; initMap and initView then
        // run later, inside that fix's callback, not here.
        if (!Utils.isnotNull(mylat) ||
                !Utils.isnotNull(mylng)) {
            getCurrentData();
        } else {
            // These must be stored before initMap, which parses the coordinates back out of SpFile
            // rather than using mylat and mylng.
            SpFile.putString("lastLat", "" + mylat);
            SpFile.putString("lastLng", "" + mylng);
            SpFile.putString("lastLocName", myaddress);
            initMap();
            initView();
        }

        // Opens the sliding search bar 2000 ms after the screen is created.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideview_edit.openMenu();

            }
        },2000);

        et_search_poi.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard's search action or an Enter key event, and consumes the
                // event even when the text is empty, in which case no search is started.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    key = et_search_poi.getEditableText().toString();
                    if (Utils.isnotNull(key) && (event == null || event.getAction() == KeyEvent.ACTION_DOWN))
                        doSearchPoi(key);
                    return true;
                }
                return false;
            }
        });
        text_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button opens the collapsed search bar on the first tap and runs the
                // search on later taps.
                if (slideview_edit.getOpen()) {
                    key = et_search_poi.getText().toString();
                    if (Utils.isnotNull(key))
                        doSearchPoi(key);
                } else {
                    slideview_edit.openMenu();
                }

            }
        });
    }

    /**
     * 坐标转换
     *
     * @param sourceLatLng 待转换坐标点
     * @param coord        坐标类型
     * @return 转换后的坐标点
     */
    private LatLng convert(LatLng sourceLatLng, CoordinateConverter.CoordType coord) {
        CoordinateConverter converter = new CoordinateConverter(this);
        converter.from(coord);
        // 待转换坐标类型
        converter.coord(sourceLatLng);
        // sourceLatLng待转换坐标点 LatLng类型
        return converter.convert();
    }

    /**
     * Wires the confirm and tips handlers and starts the tips animation;
     * onRequestPermissionsResult calls it again when request 1003 is granted, which re-sets the
     * handlers and replays the animation.
     */
    public void init() {
        sure_mylocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    Intent intent = new Intent();
                    // A latitude of exactly 0 counts as no selection and ends with RESULT_CANCELED
                    // and no extras.
                    if (Utils.isnotNull(mGeoLat) && mGeoLat != 0) {
                        // Values are sent as strings under the same keys onCreate reads, so a
                        // caller can pass the result straight back in.
                        intent.putExtra("lat", "" + Utils.doubleFromat6(mGeoLat));
                        intent.putExtra("lng", "" + Utils.doubleFromat6(mGeoLon));
                        intent.putExtra("address", address);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        layout_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.e("");

            }
        });
        image_mapcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        setAnimation();

    }

    public void setAnimation() {
        try {
            // Loaded per call, so each call of init plays a fresh animation on layout_tips.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_logo_in);
            layout_tips.startAnimation(animation);
            animation.setAnimationListener(listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initMap() {
        try {
            // parseDouble throws when the stored value is missing or not numeric; the catch below
            // then skips the rest of the map setup.
            mGeoLat = Double.parseDouble(SpFile.getString("lastLat"));
            mGeoLon = Double.parseDouble(SpFile.getString("lastLng"));
            address = SpFile.getString("lastLocName");
            // Centring, zoom level 20, zoom controls, the first marker and the drag listener are
            // set only once, while the click and camera listeners below are reassigned on every
            // call.
            if (aMap == null) {
                aMap = mapview.getMap();
                LatLng marker1 = new LatLng(mGeoLat, mGeoLon);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(20));
                UiSettings settings = aMap.getUiSettings();
                settings.setZoomControlsEnabled(true);
                aMap.addMarker(new MarkerOptions().position(new LatLng(mGeoLat, mGeoLon))
                        .draggable(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_qipao)));
                // 设置地图标记拖拽事件监听器
                aMap.setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
                    @Override
                    public void onMarkerDragStart(Marker marker) {

                    }

                    @Override
                    public void onMarkerDrag(Marker marker) {
                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {
                        // Takes the dragged marker's final position; passes false because the
                        // marker already exists on the map.
                        mGeoLat = marker.getPosition().latitude;
                        mGeoLon = marker.getPosition().longitude;
                        setdata(aMap.getCameraPosition().zoom, false);
                    }
                });
            }
            aMap.setOnMapClickListener(this);
            // onCameraChange can fire many times during one move; each time it clears all overlays
            // and draws a single marker at the camera centre, so the marker follows the view.
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    mGeoLat = cameraPosition.target.latitude;
                    mGeoLon = cameraPosition.target.longitude;
                    LogUtil.e("");
                    aMap.clear();
                    aMap.addMarker(new MarkerOptions().position(new LatLng(mGeoLat, mGeoLon))
                            .draggable(true)
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_qipao)));
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    mGeoLat = cameraPosition.target.latitude;
                    mGeoLon = cameraPosition.target.longitude;
                    setdata(aMap.getCameraPosition().zoom, false);
                    LogUtil.e("");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initView() {
        // Looks the views up again even though they are injected, then fills them from the stored
        // name and the parsed coordinates.
        current_location_text = (TextView) findViewById(R.id.current_location_text);
        current_location_text.setText("当前位置:" + SpFile.getString("lastLocName"));
        current_location_point = (TextView) findViewById(R.id.current_location_point);
        // The coordinates are shown with fixed "N" and "E" prefixes whatever their sign.
        current_location_point.setText("N" + Utils.doubleFromat(mGeoLat) + ",E" + Utils.doubleFromat(mGeoLon));
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapview.onSaveInstanceState(outState);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        try {
            // Clears every overlay first, then setdata is called with true so exactly one new
            // marker is drawn at the tapped point.
            aMap.clear();
            mGeoLat = latLng.latitude;
            mGeoLon = latLng.longitude;
            setdata(aMap.getCameraPosition().zoom, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        aMap.moveCamera(update);
    }

    /**
     * Optionally drops a marker at mGeoLat and mGeoLon, then requests an async reverse geocode for
     * that point; the callbacks update address and the two text views.
     */
    public void setdata(final float zoom, boolean isadd) {
        try {
            if (isadd) {
                aMap.addMarker(new MarkerOptions().position(new LatLng(mGeoLat, mGeoLon))
                        .draggable(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_qipao)));
            }
            final double reqLat = mGeoLat;
            final double reqLon = mGeoLon;
            HttpResponse.getCurrentLocation(mGeoLat, mGeoLon, new Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    return false;
                }

                @Override
                public void onSuccess(String result) {
                    if (reqLat != mGeoLat || reqLon != mGeoLon)
                        return;
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // A "status" of "1" is read as success; the address is then taken from
                    // regeocode.formatted_address, which arrives as a nested JSON string and is
                    // parsed a second time.
                    if (jsonObject.getString("status").equals("1")) {
                        String regeocode = jsonObject.getString("regeocode");
                        JSONObject jsonObject2 = JSONObject.parseObject(regeocode);
                        address = jsonObject2.getString("formatted_address");
                        current_location_text.setText("当前位置:" + address);
                    } else {
                        current_location_text.setText("当前位置:" + "获取地址失败！");
                    }
                    // The coordinate text is refreshed on both the success and the error path,
                    // using mGeoLat and mGeoLon as they are when the response arrives.
                    current_location_point.setText("N" + Utils.doubleFromat(mGeoLat) + ",E" + Utils.doubleFromat(mGeoLon));
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (reqLat != mGeoLat || reqLon != mGeoLon)
                        return;
                    current_location_text.setText("当前位置:" + "获取地址失败！");
                    current_location_point.setText("N" + Utils.doubleFromat(mGeoLat) + ",E" + Utils.doubleFromat(mGeoLon));
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1003) {
            // Only the first result is checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                init();
            } else {
                Toast.makeText(Activity_MapLocation.this, "请到应用设置里面打开授权", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Gets a single location fix; on success it stores the result under the same SpFile keys used
     * for intent coordinates and then builds the map, while on error it only shows a message and
     * the map is never set up.
     */
    public void getCurrentData() {
        //高德实现
        GaoDeLocation locator = new GaoDeLocation();
        locator.init(this, new GaoDeLocation.OnGetCurrentLocationLisner() {
            @Override
            public void onResult(String currentLoc, double lat, double lng) {
                SpFile.putString("lastLat", "" + lat);
                SpFile.putString("lastLng", "" + lng);
                SpFile.putString("lastLocName", currentLoc);
                initMap();
                initView();
            }

            @Override
            public void onError() {

                SVProgressHUD.showInfoWithStatus(Activity_MapLocation.this, "获取地图定位失败");
            }
        });
    }

    GeocodeSearch geocodeSearch;

    /**
     * Starts an async geocode of the given address with the fixed city argument "513200";
     * onGeocodeSearched receives the result because this activity is the listener.
     */
    public void doSearch(String key) {
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        GeocodeQuery query = new GeocodeQuery(key, "513200");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        geocodeSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int status) {
        if (status == 0) {
            List<GeocodeAddress> list = geocodeResult.getGeocodeAddressList();
            if (list.size() == 0) {
            }
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }


    /**
     * Shows the loading dialog, then replaces query and poiSearch with new ones (at most 20 items,
     * first page, city from SpFile "userCode") and starts an async search that reports to
     * onPoiSearched.
     */
    public void doSearchPoi(String key) {

        showDialog();//显示加载dialog
        query = new PoiSearch.Query(key, "", SpFile.getString("userCode"));// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型
        // 共分为以下20种：汽车服务|汽车销售|
        // 汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    private PoiResult poiResult; // poi返回的结果
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    private List<PoiItem> poiItems;// poi数据


    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        if (rcode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Because each search replaces the query field, results that belong to an older
                // query fail this check and are dropped.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有一些搜索建议，
                    // The list is cleared and refilled in place; the popup adapter was built on
                    // this same list object, so notifyDataSetChanged shows the new rows.
                    mapPoiEntities.clear();
                    for (int i = 0; i < poiItems.size(); i++) {
                        MapPoiEntity mapPoiEntity = new MapPoiEntity();
                        mapPoiEntity.setPoint(poiItems.get(i).getLatLonPoint());
                        mapPoiEntity.setAddress(poiItems.get(i).getTitle());
                        mapPoiEntities.add(mapPoiEntity);
                    }
                    showPopupWindow(mapPoiEntities);
                }
            }
        }
        // Runs on every result code, so the loading dialog started in doSearchPoi is always
        // closed.
        dismissDialog();
    }

    private ArrayList<MapPoiEntity> mapPoiEntities = new ArrayList<>();

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

    }

    private CommonAdapter adapter_poi;
    public PopupWindow popupWindow;
    private ListView listview;
    private View popView;

    /**
     * The first call inflates the popup and binds an adapter to the given list; later calls reuse
     * both, either refreshing the visible list or showing the popup again below layout_tips.
     */
    private void showPopupWindow(final ArrayList<MapPoiEntity> datas) {
        if (popView != null && popupWindow != null) {
            if (popupWindow.isShowing()) {
                adapter_poi.notifyDataSetChanged();
            } else {
                popupWindow.showAsDropDown(layout_tips);
            }

        } else {
            popView = getLayoutInflater().inflate(R.layout.popupwindow_poi, null);
            popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());     //如果点击弹框外 弹框就消失
            listview = (ListView) popView.findViewById(R.id.listview);
            adapter_poi = ResourceAdapter.getPoiAdapter(this, datas);
            listview.setAdapter(adapter_poi);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    popupWindow.dismiss();

                    // Row position i indexes mapPoiEntities directly, because the adapter was
                    // built on that same list.
                    LatLng marker1 = new LatLng(mapPoiEntities.get(i).getPoint().getLatitude(),
                            mapPoiEntities.get(i).getPoint().getLongitude());
                    if (aMap == null) {
                        aMap = mapview.getMap();
                    }
                    // Centres on the chosen POI at zoom 20, then clears the overlays and draws one
                    // draggable marker there.
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(20));
                    aMap.clear();
                    aMap.addMarker(new MarkerOptions().position(marker1)
                            .draggable(true)
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_qipao)));

                }
            });
            // A tap on the popup's root view outside the list rows closes it.
            popView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing())
                        popupWindow.dismiss();
                }
            });
            popupWindow.showAsDropDown(layout_tips);

        }


    }


    /**
     * Serves as the drop-down anchor for the POI popup and is the view the tips animation runs on.
     */
    @ViewInject(R.id.layout_tips)
    private RelativeLayout layout_tips;

    @ViewInject(R.id.image_mapcancel)
    private ImageView image_mapcancel;

    @ViewInject(R.id.et_search_poi)
    private EditText et_search_poi;
    @ViewInject(R.id.tv_search_poi)
    private TextView tv_search_poi;
    @ViewInject(R.id.layout_search)
    private RelativeLayout layout_search;
    /**
     * Collapsible search bar; getOpen decides whether text_search opens it or starts a search.
     */
    @ViewInject(R.id.slideview_edit)
    private SlidengEdittextView slideview_edit;
    @ViewInject(R.id.text_search)
    private TextView text_search;
}
