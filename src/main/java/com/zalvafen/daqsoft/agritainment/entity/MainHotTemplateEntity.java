/*
 * Converts a six-string template record to and from indexed access for the AbsValueBean base.
 * getProperty, setProperty and getPropertyAbsInfo each switch over indexes 0 to 5 in one shared
 * order, and getPropertyCount reports 6 so iteration stops at the last case. Every field starts
 * null and can be reached both through its own getter and setter and through the indexes, so both
 * paths see the same value.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import com.zalvafen.daqsoft.agritainment.database.AbsPropertyInfo;
import com.zalvafen.daqsoft.agritainment.database.AbsValueBean;

/**
 * A board template (table template); url is its preview page.
 */
public class MainHotTemplateEntity extends AbsValueBean {

    private String id;

    private String img;

    private String logo;

    private String title;

    private String url;

    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Index order must match setProperty and getPropertyAbsInfo: 0 id, 1 img, 2 logo, 3 title, 4 url, 5 price. The names are the
     * columns of table template. Other indexes give null.
     */
    @Override
    public Object getProperty(int i) {
        // Starts null so an index with no case, such as 6 or -1, returns null instead of throwing.
        Object o = null;
        switch (i) {
            case 0:
                o = id;
                break;
            case 1:
                o = img;
                break;
            case 2:
                o = logo;
                break;
            case 3:
                o = title;
                break;
            case 4:
                o = url;
                break;
            case 5:
                o = price;
                break;

            default:
                break;
        }
        return o;
    }

    @Override
    public int getPropertyCount() {
        // Must track the cases: a seventh column needs a case 6 in all three switches and a count
        // of 7, or the new field is never read or named.
        return 6;
    }

    @Override
    public void setProperty(int i, Object o) {
        switch (i) {
            // Each case casts without conversion: a null stays null, and a non-String such as an
            // Integer price throws ClassCastException, so price must arrive as text.
            case 0:
                id = (String) o;
                break;
            case 1:
                img = (String) o;
                break;
            case 2:
                logo = (String) o;
                break;
            case 3:
                title = (String) o;
                break;
            case 4:
                url = (String) o;
                break;
            case 5:
                price = (String) o;
                break;

            default:
                break;
        }
    }

    @Override
    public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
        switch (index) {
            case 0:
                info.name = "id";
                break;
            case 1:
                info.name = "img";
                break;
            case 2:
                info.name = "logo";
                break;
            case 3:
                info.name = "title";
                break;
            case 4:
                info.name = "url";
                break;
            case 5:
                info.name = "price";
                break;
            // An index outside 0 to 5 leaves info.name unchanged.
            default:
                break;
        }
    }
}
