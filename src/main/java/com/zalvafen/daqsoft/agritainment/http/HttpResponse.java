/*
 * Every request the app makes to its backend. Each method posts form fields to
 * Constant.BASE_URL + "/api/..." with xUtils and hands the raw body to the caller's callback;
 * uploadFile is multipart, and getResult is the one synchronous call. User-scoped calls add the
 * logged-in user's id from SpFile "userId".
 */
package com.zalvafen.daqsoft.agritainment.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.entity.TuanDetailEntity;

import java.io.File;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求
 */
public class HttpResponse {

    /**
     * Builds the params of one backend path, e.g. "/api/login".
     */
    private static RequestParams getParams(String path) {
        return new RequestParams(Constant.BASE_URL + path);
    }

    /**
     * Adds the logged-in user's id.
     */
    private static void addUserId(RequestParams params) {
        params.addBodyParameter("userId", SpFile.getString("userId"));
    }

    /**
     * Adds a filter field only when it has a value.
     */
    private static void addIfNotEmpty(RequestParams params, String name, String value) {
        if (value != null && value.length() > 0) {
            params.addBodyParameter(name, value);
        }
    }

    private static Callback.Cancelable post(RequestParams params, Callback.CommonCallback<String> callback) {
        return x.http().post(params, callback);
    }

    // ---------------------------------------------------------------- 帐号

    /**
     * 登录
     * @param context
     * @param phone
     * @param password md5 of the typed password
     * @param callback
     */
    public static Callback.Cancelable login(Context context, String phone, String password, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/login");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("password", password);
        return post(params, callback);
    }

    /**
     * 检查手机号是否已注册: data "false" means not registered
     */
    public static Callback.Cancelable checkPhoneNumOne(String phone, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/user/exists");
        params.addBodyParameter("phone", phone);
        return post(params, callback);
    }

    /**
     * 获取注册验证码: data is the code
     */
    public static Callback.Cancelable getCheckCodeRegister(String phone, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/sms/code");
        params.addBodyParameter("phone", phone);
        return post(params, callback);
    }

    /**
     * 注册时选择的所属地区(站点)列表
     */
    public static Callback.Cancelable getRegisterCodeList(Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/sites");
        return post(params, callback);
    }

    /**
     * 注册
     * @param pid site id
     * @param phone
     * @param code verification code
     * @param password md5
     * @param name nickname
     */
    public static Callback.Cancelable userRegister(String pid, String phone, String code, String password, String name, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/user/register");
        params.addBodyParameter("pid", pid);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", code);
        params.addBodyParameter("password", password);
        params.addBodyParameter("name", name);
        return post(params, callback);
    }

    /**
     * 重置密码
     * @param phone
     * @param code verification code
     * @param password md5 of the new password
     */
    public static Callback.Cancelable checkCustom(String phone, String code, String password, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/user/resetPassword");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", code);
        params.addBodyParameter("password", password);
        return post(params, callback);
    }

    /**
     * 修改头像
     * @param url the url returned by uploadFile
     */
    public static Callback.Cancelable changeHead(String url, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/user/head");
        addUserId(params);
        params.addBodyParameter("url", url);
        return post(params, callback);
    }

    /**
     * 意见反馈
     */
    public static Callback.Cancelable uploadusermessage(String info, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/feedback");
        addUserId(params);
        params.addBodyParameter("info", info);
        return post(params, callback);
    }

    // ---------------------------------------------------------------- 基础数据

    /**
     * 用户所在站点的区域列表
     */
    public static Callback.Cancelable getRegionCode(Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/region/list");
        addUserId(params);
        return post(params, callback);
    }

    /**
     * 省市区三级区域树
     */
    public static Callback.Cancelable getRegionCode2(Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/region/tree");
        return post(params, callback);
    }

    /**
     * 根据区域编码查询区域(从省到该编码)
     */
    public static Callback.Cancelable getRegionCode3(String code, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/region/path");
        params.addBodyParameter("code", code);
        return post(params, callback);
    }

    /**
     * 某一商家类型的基础数据(标签、适宜人群、范围、描述)
     * @param type type alias, e.g. "farmstay"
     */
    public static Callback.Cancelable getBaseData(String type, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/basedata");
        params.addBodyParameter("type", type);
        return post(params, callback);
    }

    /**
     * 某一商家类型的基础数据, with the data argument the start-up chain sends
     */
    public static Callback.Cancelable getBaseData(String type, String data, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/basedata");
        params.addBodyParameter("type", type);
        params.addBodyParameter("data", data);
        return post(params, callback);
    }

    /**
     * 套餐模版列表
     */
    public static Callback.Cancelable getHotBoradList(String key, String page, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/templates");
        params.addBodyParameter("key", key);
        params.addBodyParameter("page", page);
        return post(params, callback);
    }

    /**
     * 背景音乐列表
     */
    public static Callback.Cancelable getMusicList(Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/music");
        return post(params, callback);
    }

    // ---------------------------------------------------------------- 任务 / 名片

    /**
     * 我的任务列表
     * @param key search text
     * @param page 1-based
     * @param state 0 not made, 1 waiting for review, 2 not passed, 3 passed
     */
    public static Callback.Cancelable getMyTaskForApp(String key, String page, String state, Callback.CommonCallback<String> callback) {
        return getMyTaskForApp(key, page, state, null, callback);
    }

    /**
     * 我的任务列表 of one shop type
     * @param type type alias, e.g. "farmstay"
     */
    public static Callback.Cancelable getMyTaskForApp(String key, String page, String state, String type, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/shops");
        addUserId(params);
        params.addBodyParameter("key", key);
        params.addBodyParameter("page", page);
        params.addBodyParameter("state", state);
        addIfNotEmpty(params, "type", type);
        // The template and region filters chosen in the list popups.
        addIfNotEmpty(params, "templateId", Constant.CURRENTRTEMPLATEID);
        addIfNotEmpty(params, "regionCode", Constant.CURRENTREGIONCODE);
        return post(params, callback);
    }

    /**
     * 我的已发布商家(卡券管理)
     */
    public static Callback.Cancelable getMyTaskForAppProduct(String key, String page, String flag, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/shops/mine");
        addUserId(params);
        params.addBodyParameter("key", key);
        params.addBodyParameter("page", page);
        params.addBodyParameter("flag", flag);
        addIfNotEmpty(params, "templateId", Constant.CURRENTRTEMPLATEID);
        return post(params, callback);
    }

    /**
     * 未制作商家的基本信息
     */
    public static Callback.Cancelable getNotBeginBorad(String id, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/shop/base");
        params.addBodyParameter("id", id);
        return post(params, callback);
    }

    /**
     * 已提交名片的编辑信息
     */
    public static Callback.Cancelable getBoradEditMsg(String id, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/shop/board");
        params.addBodyParameter("id", id);
        return post(params, callback);
    }

    /**
     * 提交名片
     * @param id shop id, "" for a new shop
     * @param flag
     * @param isnew "yes" for a new shop
     * @param json the whole board as JSON
     */
    public static Callback.Cancelable uploadBorad(String id, String flag, String isnew, String json, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/shop/board/save");
        addUserId(params);
        params.addBodyParameter("id", id);
        params.addBodyParameter("flag", flag);
        params.addBodyParameter("isnew", isnew);
        params.addBodyParameter("json", json);
        return post(params, callback);
    }

    /**
     * 按名称查询商家是否已存在
     */
    public static Callback.Cancelable checkCustomIsonly(String page, String key, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/shops/search");
        params.addBodyParameter("page", page);
        params.addBodyParameter("key", key);
        return post(params, callback);
    }

    /**
     * 商家纠错
     * @param did region code
     * @param pid shop id
     */
    public static Callback.Cancelable uploadErrorCustom(String did, String name, String address, String telphone, String info, String pid, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/shop/correction");
        addUserId(params);
        params.addBodyParameter("pid", pid);
        params.addBodyParameter("did", did);
        params.addBodyParameter("name", name);
        params.addBodyParameter("address", address);
        params.addBodyParameter("telphone", telphone);
        params.addBodyParameter("info", info);
        return post(params, callback);
    }

    // ---------------------------------------------------------------- 卡券

    /**
     * 商家的卡券列表
     * @param type hong or ka
     * @param state tab "0".."3"
     */
    public static Callback.Cancelable getCustomCardList(String page, String shopid, String type, String state, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/cards");
        params.addBodyParameter("shopid", shopid);
        params.addBodyParameter("type", type);
        params.addBodyParameter("state", state);
        params.addBodyParameter("page", page);
        return post(params, callback);
    }

    /**
     * 新建或修改卡券
     * @param id "" for a new card
     */
    public static Callback.Cancelable uploadMyCard(String id, String shopId, String type, String num, String fullmoney, String startTime, String endTime, String uploadTime, String money, String selfmoney, String info, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/card/save");
        params.addBodyParameter("id", id);
        params.addBodyParameter("shopId", shopId);
        params.addBodyParameter("type", type);
        params.addBodyParameter("num", num);
        params.addBodyParameter("fullmoney", fullmoney);
        params.addBodyParameter("startTime", startTime);
        params.addBodyParameter("endTime", endTime);
        params.addBodyParameter("uploadTime", uploadTime);
        params.addBodyParameter("money", money);
        params.addBodyParameter("selfmoney", selfmoney);
        params.addBodyParameter("info", info);
        return post(params, callback);
    }

    /**
     * 删除卡券
     */
    public static Callback.Cancelable deleteACard(String id, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/card/delete");
        params.addBodyParameter("id", id);
        return post(params, callback);
    }

    /**
     * 卡券领取记录
     */
    public static Callback.Cancelable getCardReceiveList(String id, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/card/claims");
        params.addBodyParameter("id", id);
        return post(params, callback);
    }

    // ---------------------------------------------------------------- 团购

    /**
     * 商家的团购列表
     */
    public static Callback.Cancelable getCustomtuanList(String page, String shopid, String state, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/tuans");
        params.addBodyParameter("shopid", shopid);
        params.addBodyParameter("state", state);
        params.addBodyParameter("page", page);
        return post(params, callback);
    }

    /**
     * 团购详情
     */
    public static Callback.Cancelable getTuanDetails(String id, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/tuan");
        params.addBodyParameter("id", id);
        return post(params, callback);
    }

    /**
     * 新建或修改团购: every field of the entity goes as a form field of the same name, and the
     * whole entity also as json
     */
    public static Callback.Cancelable uploadMuTuan(TuanDetailEntity entity, String shopid, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/tuan/save");
        params.addBodyParameter("shopid", shopid);
        Gson gson = new Gson();
        JsonObject object = gson.toJsonTree(entity).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                params.addBodyParameter(entry.getKey(), entry.getValue().getAsString());
            }
        }
        params.addBodyParameter("json", object.toString());
        return post(params, callback);
    }

    /**
     * 删除团购
     */
    public static Callback.Cancelable deleteTuanDetails(String id, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/tuan/delete");
        params.addBodyParameter("id", id);
        return post(params, callback);
    }

    /**
     * 团购购买记录
     */
    public static Callback.Cancelable gettuanReceiveList(String id, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/tuan/orders");
        params.addBodyParameter("id", id);
        return post(params, callback);
    }

    // ---------------------------------------------------------------- 收益

    /**
     * 收益余额
     * @param keyword search text or a month "yyyy-MM"
     * @param kind 4 all, 3 by month
     */
    public static Callback.Cancelable getWGreceiving(String keyword, String kind, String page, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/earnings");
        addUserId(params);
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("kind", kind);
        params.addBodyParameter("page", page);
        return post(params, callback);
    }

    // ---------------------------------------------------------------- 其它

    /**
     * 上传文件. The answer is {url, path} without the envelope; path echoes the string given here.
     * @param context
     * @param path local path, "file:///..." or a plain file path
     * @param index position of the file in the caller's list
     */
    public static Callback.Cancelable uploadFile(Context context, String path, String index, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/file/upload");
        params.setMultipart(true);
        String filePath = path;
        if (filePath.startsWith("file://")) {
            filePath = filePath.substring("file://".length());
        }
        params.addBodyParameter("file", new File(filePath));
        params.addBodyParameter("path", path);
        params.addBodyParameter("index", index);
        return post(params, callback);
    }

    /**
     * 检查更新: the raw answer is "0" when there is nothing new
     */
    public static Callback.Cancelable checkVersion(String version, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/version");
        params.addBodyParameter("version", version);
        return post(params, callback);
    }

    /**
     * 根据经纬度获取地址
     */
    public static Callback.Cancelable getCurrentLocation(double lat, double lng, Callback.CommonCallback<String> callback) {
        RequestParams params = getParams("/api/geo/regeo");
        params.addBodyParameter("lat", String.valueOf(lat));
        params.addBodyParameter("lng", String.valueOf(lng));
        return post(params, callback);
    }

    /**
     * 贫困户身份证查询, synchronous: call it off the main thread.
     * @param idcard
     * @return the answer {code, message}, or null when the request failed
     */
    public static String getResult(String idcard) {
        RequestParams params = getParams("/api/poverty/check");
        params.addBodyParameter("idcard", idcard);
        try {
            return x.http().postSync(params, String.class);
        } catch (Throwable e) {
            return null;
        }
    }
}
