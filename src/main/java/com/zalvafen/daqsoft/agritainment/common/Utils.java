package com.zalvafen.daqsoft.agritainment.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;

import com.google.zxing.EncodeHintType;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalvafen.daqsoft.agritainment.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers shared by the screens: empty checks, unit conversion, the backend's URL forms,
 * phone checks and navigation from the current activity.
 */
public class Utils {

    /**
     * False for null, and for a text that is empty or only blanks; true for any other value (a
     * number, a list, a view ...), whatever it holds.
     */
    public static boolean isnotNull(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof CharSequence) {
            return object.toString().trim().length() > 0;
        }
        return true;
    }

    /**
     * null becomes "", anything else loses its leading and trailing blanks.
     */
    public static String toTrim(String str) {
        if (str == null) {
            return "";
        }
        return str.trim();
    }

    /**
     * dp to whole pixels, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dpToPx(float dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Height of the system status bar in pixels, 0 if the system does not say.
     */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A full address (http..., file://...) is kept as it is; a path the backend returned, such as
     * "files/a.jpg", is placed under the backend's base URL.
     */
    public static String getImageHttpUrl(String path) {
        if (!isnotNull(path)) {
            return "";
        }
        if (path.startsWith("http") || path.startsWith("file://")) {
            return path;
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return Constant.BASE_URL + "/" + path;
    }

    /**
     * The url the file upload returned, in the form stored in a board.
     */
    public static String getImageUrl(String url) {
        return url;
    }

    /**
     * The H5 page of a shop's board; also its share link.
     */
    public static String createBoradUrl(String id) {
        return Constant.BASE_URL + "/h5/shop/" + id;
    }

    /**
     * The H5 page of a group buy; also its share link.
     */
    public static String createTuanUrl(String id) {
        return Constant.BASE_URL + "/h5/tuan/" + id;
    }

    /**
     * The text of a shop's QR code: its board page, marked as reached by the code.
     */
    public static String createCodeUrl(String id) {
        return Constant.BASE_URL + "/h5/shop/" + id + "?qr=1";
    }

    /**
     * A black on white QR code of the text, width by height pixels; null if it cannot be encoded.
     */
    public static Bitmap createImage(int width, int height, String text) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNum(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * A mobile number, or a fixed line with its area code ("028-12345678", "0571-1234567", the dash
     * optional).
     */
    public static boolean isPhoneOrTel(String tel) {
        if (tel == null) {
            return false;
        }
        return isPhoneNum(tel) || tel.matches("^0\\d{2,3}-?\\d{7,8}$");
    }

    /**
     * Normalises a typed phone number: blanks, dashes and brackets are dropped, and a fixed line
     * that starts with its area code is written "area-number" (010, 020-029 are three digits, the
     * other area codes four), e.g. "(028) 1234 5678" gives "028-12345678". A fixed line of 7 or 8
     * digits without an area code gives "-1". Anything else comes back without the separators,
     * for isPhoneOrTel to judge.
     */
    public static String getTelNum(String tel) {
        if (tel == null) {
            return "";
        }
        String num = tel.replaceAll("[\\s\\-()（）—]", "");
        if (isPhoneNum(num)) {
            return num;
        }
        if (num.matches("^[1-9]\\d{6,7}$")) {
            return "-1";
        }
        if (num.matches("^0\\d+$")) {
            int areaLength = (num.length() > 1 && (num.charAt(1) == '1' || num.charAt(1) == '2')) ? 3 : 4;
            if (num.length() > areaLength) {
                String local = num.substring(areaLength);
                if (local.matches("^\\d{7,8}$")) {
                    return num.substring(0, areaLength) + "-" + local;
                }
            }
        }
        return num;
    }

    /**
     * The Chinese name of a shop type alias; an unknown alias comes back as it is, null as "".
     */
    public static String getTypeText(String type) {
        if (type == null) {
            return "";
        }
        switch (type) {
            case "farmstay":
                return "农家乐";
            case "recreation":
                return "休闲娱乐";
            case "food":
                return "特色美食";
            case "hotel":
                return "酒店客栈";
            case "view":
                return "景区景点";
            case "service":
                return "服务场所";
            default:
                return type;
        }
    }

    /**
     * An editor title "type-page": the part from the first "-" on is drawn smaller than the type.
     */
    public static CharSequence getTitleSizeDifferent(String title) {
        if (title == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(title);
        int index = title.indexOf("-");
        if (index >= 0) {
            spannable.setSpan(new RelativeSizeSpan(0.75f), index, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Two decimals, for showing a coordinate.
     */
    public static String doubleFromat(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * Six decimals, for passing a coordinate on.
     */
    public static String doubleFromat6(double value) {
        return String.format(Locale.US, "%.6f", value);
    }

    /**
     * Whether the app may record audio.
     */
    public static boolean isHasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens a screen from the current activity (IApplication.mActivity) with the push-left
     * transition, as the base activities' goToOtherClass does.
     */
    public static void href2Page(Class<?> cla) {
        Activity activity = IApplication.mActivity;
        activity.startActivity(new Intent(activity, cla));
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void href2Page(Class<?> cla, Bundle bundle) {
        Activity activity = IApplication.mActivity;
        Intent intent = new Intent(activity, cla);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * The result comes back to the current activity's onActivityResult.
     */
    public static void href2Page(Class<?> cla, Bundle bundle, int requestCode) {
        Activity activity = IApplication.mActivity;
        Intent intent = new Intent(activity, cla);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void href2Page(Class<?> cla, int requestCode) {
        Activity activity = IApplication.mActivity;
        activity.startActivityForResult(new Intent(activity, cla), requestCode);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Opens the screen of target's class from activity, with the bundle as extras.
     */
    public static void startActivity(Activity activity, Activity target, Bundle bundle) {
        Intent intent = new Intent(activity, target.getClass());
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
