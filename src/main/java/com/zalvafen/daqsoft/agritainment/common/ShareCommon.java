/*
 * Sends share requests to QQ, QZone and WeChat. onlyTextImage maps a numeric type to one of the
 * three share methods and supplies the app id: QQ ids come from getValbyKey reading the static
 * property map, and WeChat ids come from the first comma-separated field of a string literal. Each
 * share method builds a fresh SDK client per call. The QZone share starts on a new background
 * thread, while the others run on the caller's thread.
 */
package com.zalvafen.daqsoft.agritainment.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.zalvafen.daqsoft.agritainment.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class ShareCommon {
    private static String accessToken;
    private static Map<String, String> mPropertiesmap = null;

    /**
     * Types 4 and 6 share to the WeChat timeline and types 5 and 7 to a WeChat chat, because they
     * pass false and true as the last argument. Types 4 and 5 prefix the title with the app name
     * in 【】, and types 6 and 7 use a fixed bracketed tag. Any other type besides 2 to 7 does
     * nothing.
     */
    public static void onlyTextImage(Activity context, int type, String title, String info, String shareurl, String litpicUrl, Bitmap bitmap) {
        switch (type) {
            case 2:
                // Only the first comma-separated field of the qq_share value is used as the QQ app
                // id.
                String[] qq_share = ShareCommon.getValbyKey("qq_share").split(",");
                ShareCommon.share2QQAndFriends(context, qq_share[0], title, info, shareurl, litpicUrl);
                break;
            case 3:
                String[] qq_share1 = ShareCommon.getValbyKey("qq_share").split(",");
                ShareCommon.share2QZone(context, qq_share1[0], title, info, shareurl, litpicUrl);
                break;
            case 4:
                String[] wechat_share = "YOUR_WECHAT_APP_ID,YOUR_WECHAT_APP_SECRET".split(",");
                ShareCommon.share2Wechat(context, wechat_share[0], "【" + context.getResources().getString(R.string.app_name) + "】" + title, info, shareurl, bitmap, false);
                break;
            case 5:
                String[] wechat_share1 = "YOUR_WECHAT_APP_ID,YOUR_WECHAT_APP_SECRET".split(",");
                ShareCommon.share2Wechat(context, wechat_share1[0], "【" + context.getResources().getString(R.string.app_name) + "】" + title, info, shareurl, bitmap, true);
                break;
            case 6:
                String[] wechat_share2 = "YOUR_WECHAT_APP_ID,YOUR_WECHAT_APP_SECRET".split(",");
                ShareCommon.share2Wechat(context, wechat_share2[0], "【团购秒杀】" + title, info, shareurl, bitmap, false);
                break;
            case 7:
                String[] wechat_share3 = "YOUR_WECHAT_APP_ID,YOUR_WECHAT_APP_SECRET".split(",");
                ShareCommon.share2Wechat(context, wechat_share3[0], "【团购秒杀】" + title, info, shareurl, bitmap, true);
                break;
        }
    }

    /**
     * QQ好友分享
     */
    public static void share2QQAndFriends(Activity context, String txId, String title, String info, String shareUrl, String imageUrl) {
        // A new Tencent instance is created for the given id on every call. The bundle carries
        // req_type 1 and cflag 0 alongside the title, summary, target link and image address.
        final Tencent mTencent = Tencent.createInstance(txId, context);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", info);
        params.putString("targetUrl", shareUrl);
        params.putInt("cflag", 0);
        params.putString("imageUrl", imageUrl);
        mTencent.shareToQQ(context, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * QQ空间分享
     */
    public static void share2QZone(Activity context, String txid, String title, String info, String shareUrl, String imageUrl) {
        final Tencent mTencent = Tencent.createInstance(txid, context);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", info);
        params.putString("targetUrl", shareUrl);
        params.putString("imageUrl", imageUrl);
        // QZone requests carry no cflag and are handed to doShareToQzone, which returns before the
        // share itself starts.
        doShareToQzone(mTencent, context, params);
    }

    /**
     * QZone分享，在子线程中发起
     */
    private static void doShareToQzone(final Tencent mTencent, final Activity mActivity, final Bundle params) {
        // shareToQzone runs on a new plain thread, so the caller's thread is not held while the
        // SDK handles the request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(mActivity, params, new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                    }

                    @Override
                    public void onError(UiError e) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }).start();
    }


    /**
     * 微信分享，isShareFriend为true时分享给好友，否则分享到朋友圈
     */
    public static void share2Wechat(Activity context, String wxappId, String title, String info, String shareUrl, Bitmap bmp, boolean isShareFriend) {
        IWXAPI mWeiXinAPi;
        // The client is created and the app id registered on every call, so no WeChat client state
        // is kept between shares.
        mWeiXinAPi = WXAPIFactory.createWXAPI(context, wxappId, true);
        mWeiXinAPi.registerApp(wxappId);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = info;
        Bitmap thumb = bmp;
        // Without a bitmap from the caller, the bundled logo resource becomes the thumbnail.
        if (bmp == null) {
            thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_logo);
        }
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is the current time in milliseconds as a string, which separates
        // successive requests.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // true sends to a chat session, and false sends to the timeline.
        req.scene = isShareFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        mWeiXinAPi.sendReq(req);
    }

    private static byte[] bmpToByteArray(final Bitmap bmp) {
        int quality = 100;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The first pass compresses at quality 60. While the output is over 32 KB by integer
        // division (33,792 bytes or more, since 33,791/1024 is 32), it recompresses starting at
        // quality 100 and lowers the quality by 10 on each pass.
        bmp.compress(Bitmap.CompressFormat.JPEG, 60, output);
        while (output.toByteArray().length / 1024 > 32) {
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);

            quality -= 10;
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static String buildTransaction(final String type) {
        // A null type yields just the millisecond count, while "img" yields "img" followed by that
        // count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Both the key and the stored value are trimmed. The result is "" when the map is null or the
     * key is missing, because trim() on the null value throws and the catch keeps the default.
     */
    public static String getValbyKey(String key) {
        String str = "";
        try {
            if (mPropertiesmap != null) {
                str = mPropertiesmap.get(key.trim()).trim();
            }
        } catch (Exception e) {

        }
        return str;
    }

}
