/*
 * One record of a collected item: fourteen nested sub-objects m1 to m14 plus scalar fields for id,
 * user, version, draft, JSON info and price. The constructor builds every sub-object, so the
 * getters return non-null objects until a setter replaces one. Only seven scalars are reachable
 * through the index-based overrides getPropertyAbsInfo, getProperty, setProperty and
 * getPropertyCount, which must keep one shared index order. The nested objects, isSelect,
 * canSelect, needDelete and isbind are reached only through their plain getters and setters.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import com.zalvafen.daqsoft.agritainment.database.AbsPropertyInfo;
import com.zalvafen.daqsoft.agritainment.database.AbsValueBean;

/**
 *     id ：该条记录的主键
 phone_num: 用来标识用户的
 mid:采集详情对应的子表Id（id）
 isnew：新建修改版本
 draft:草稿
 info ：提交或保存的JSON数据
 */
public class BoradEntity extends AbsValueBean {
    private Borad1Entity m1;
    private Borad2Entity m2;
    /**
     * Slots m3 to m7 all use Borad3Entity, but the constructor gives each slot its own instance,
     * so an edit to one slot does not show in another.
     */
    private Borad3Entity m3;
    private Borad3Entity m4;
    private Borad3Entity m5;
    private Borad3Entity m6;
    private Borad3Entity m7;
    private Borad8Entity m8;
    private Borad9Entity m9;
    private Borad10Entity m10;
    private BoradPovertyEntity m11;
    private BoradBossCardEntity m12;
    private BoradSignEntity m13;
    private Borad14Entity m14;

    private String mid = "";
    private String id = "";
    private String isnew = "";
    private String phone_num = "";
    private String draft = "";
    private String info = "";
    /**
     * isSelect, canSelect and needDelete start at 0 and lie outside the indexed property set, so
     * getProperty and setProperty do not carry them.
     */
    private int isSelect = 0;
    private int canSelect = 0;
    private String price = "";
    private int needDelete = 0;//0:不需要删除；1：需要删除


    /**
     * isbind is a string defaulting to "0", not an int like the flags above, and it is likewise
     * outside the indexed properties.
     */
    private String isbind = "0";

    /**
     * Creates fresh, empty sub-objects for all fourteen slots; without them every getter would
     * return null and a call such as getM3().setImg(...) would throw NullPointerException.
     */
    public BoradEntity() {
        m1 = new Borad1Entity();
        m2 = new Borad2Entity();
        m3 = new Borad3Entity();
        m4 = new Borad3Entity();
        m5 = new Borad3Entity();
        m6 = new Borad3Entity();
        m7 = new Borad3Entity();
        m8 = new Borad8Entity();
        m9 = new Borad9Entity();
        m10 = new Borad10Entity();
        m11 = new BoradPovertyEntity();
        m12 = new BoradBossCardEntity();
        m13 = new BoradSignEntity();
        m14 = new Borad14Entity();
    }

    public Borad1Entity getM1() {
        return m1;
    }

    /**
     * Each setter stores the reference it is given, null included, so passing null here removes
     * the constructor's non-null default for that slot.
     */
    public void setM1(Borad1Entity m1) {
        this.m1 = m1;
    }

    public Borad2Entity getM2() {
        return m2;
    }

    public void setM2(Borad2Entity m2) {
        this.m2 = m2;
    }

    public Borad3Entity getM3() {
        return m3;
    }

    public void setM3(Borad3Entity m3) {
        this.m3 = m3;
    }

    public Borad3Entity getM4() {
        return m4;
    }

    public void setM4(Borad3Entity m4) {
        this.m4 = m4;
    }

    public Borad3Entity getM5() {
        return m5;
    }

    public void setM5(Borad3Entity m5) {
        this.m5 = m5;
    }

    public Borad3Entity getM6() {
        return m6;
    }

    public void setM6(Borad3Entity m6) {
        this.m6 = m6;
    }

    public Borad3Entity getM7() {
        return m7;
    }

    public void setM7(Borad3Entity m7) {
        this.m7 = m7;
    }

    public Borad8Entity getM8() {
        return m8;
    }

    public void setM8(Borad8Entity m8) {
        this.m8 = m8;
    }

    public Borad9Entity getM9() {
        return m9;
    }

    public void setM9(Borad9Entity m9) {
        this.m9 = m9;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsnew() {
        return isnew;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    public String getPhone_num() {
        return phone_num;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public int getCanSelect() {
        return canSelect;
    }

    public void setCanSelect(int canSelect) {
        this.canSelect = canSelect;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getNeedDelete() {
        return needDelete;
    }

    public void setNeedDelete(int needDelete) {
        this.needDelete = needDelete;
    }

    public Borad10Entity getM10() {
        return m10;
    }

    public void setM10(Borad10Entity m10) {
        this.m10 = m10;
    }

    public BoradPovertyEntity getM11() {
        return m11;
    }

    public void setM11(BoradPovertyEntity m11) {
        this.m11 = m11;
    }

    public BoradBossCardEntity getM12() {
        return m12;
    }

    public void setM12(BoradBossCardEntity m12) {
        this.m12 = m12;
    }

    public BoradSignEntity getM13() {
        return m13;
    }

    public void setM13(BoradSignEntity m13) {
        this.m13 = m13;
    }

    public Borad14Entity getM14() {
        return m14;
    }

    public void setM14(Borad14Entity m14) {
        this.m14 = m14;
    }

    public void setIsbind(String isbind) {
        this.isbind = isbind;
    }

    public String getIsbind(){
        return this.isbind;
    }

    @Override
    public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
        switch (index) {
            case 0:
                info.name = "id";
                break;
            case 1:
                info.name = "phone_num";
                break;
            case 2:
                info.name = "mid";
                break;
            case 3:
                info.name = "isnew";
                break;
            case 4:
                info.name = "draft";
                break;
            case 5:
                info.name = "info";
                break;
            case 6:
                info.name = "price";//商品的价格
                break;
            default:
                break;
        }
    }
    @Override
    public Object getProperty(int i) {
        Object o = null;
        switch (i) {
            case 0:
                o = id;//主键
                break;
            case 1:
                o = phone_num;//用户标识
                break;
            case 2:
                o = mid;//首页列表ID
                break;
            case 3:
                o = isnew;//1-草稿；2-提交
                break;
            case 4:
                o = draft;//最新草稿版本Id
                break;
            case 5:
                o = info;//提交、草稿JSON消息
                break;
            case 6:
                o = price;//商品的价格
                break;
            default:
                break;
        }
        return o;
    }
    @Override
    public int getPropertyCount() {
        return 7;
    }
    @Override
    public void setProperty(int i, Object o) {
        switch (i) {
            case 0:
                id = (String) o;//主键
                break;
            case 1:
                phone_num = (String) o;//用户标识
                break;
            case 2:
                mid = (String) o;//首页列表ID
                break;
            case 3:
                isnew = (String) o;//1-草稿；2-提交
                break;
            case 4:
                draft = (String) o;//最新草稿版本Id
                break;
            case 5:
                info = (String) o;
                break;
            case 6:
                price = (String) o;//商品的价格
                break;
            default:
                break;
        }
    }
}
