/*
 * Aggregate counts for a group of people, split by age band from below20 to above65, by sex and by
 * low or high salary, plus two lists of detail entries. All counters start at 0 and the
 * constructor creates both lists empty, so the getters return non-null lists until a setter passes
 * null. Nothing here ties the numbers together: totalNum is not checked against the bands, the
 * sexes or the list sizes, so any agreement between them depends on the code that sets them.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BoradPovertyEntity implements Serializable {
    private int totalNum = 0;
    private int below20Num = 0;
    private int below35Num = 0;
    private int below50Num = 0;
    private int below65Num = 0;
    private int above65Num = 0;
    private int menNum = 0;
    private int womanNum = 0;
    private int lowSalary = 0;
    private int highSalary = 0;
    private ArrayList<PovertyEntity> listPoverty;
    private ArrayList<PovertyGZEntity> listPoorPeople;

    public BoradPovertyEntity() {
        listPoverty = new ArrayList<PovertyEntity>();
        listPoorPeople = new ArrayList<PovertyGZEntity>();
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getBelow20Num() {
        return below20Num;
    }

    public void setBelow20Num(int below20Num) {
        this.below20Num = below20Num;
    }

    public int getBelow35Num() {
        return below35Num;
    }

    public void setBelow35Num(int below35Num) {
        this.below35Num = below35Num;
    }

    public int getBelow50Num() {
        return below50Num;
    }

    public void setBelow50Num(int below50Num) {
        this.below50Num = below50Num;
    }

    public int getBelow65Num() {
        return below65Num;
    }

    public void setBelow65Num(int below65Num) {
        this.below65Num = below65Num;
    }

    public int getAbove65Num() {
        return above65Num;
    }

    public void setAbove65Num(int above65Num) {
        this.above65Num = above65Num;
    }

    public int getMenNum() {
        return menNum;
    }

    public void setMenNum(int menNum) {
        this.menNum = menNum;
    }

    public int getWomanNum() {
        return womanNum;
    }

    public void setWomanNum(int womanNum) {
        this.womanNum = womanNum;
    }

    public int getLowSalary() {
        return lowSalary;
    }

    public void setLowSalary(int lowSalary) {
        this.lowSalary = lowSalary;
    }

    public int getHighSalary() {
        return highSalary;
    }

    public void setHighSalary(int highSalary) {
        this.highSalary = highSalary;
    }

    public ArrayList<PovertyEntity> getListPoverty() {
        return listPoverty;
    }

    public void setListPoverty(ArrayList<PovertyEntity> listPoverty) {
        this.listPoverty = listPoverty;
    }

    /**
     * The getter and setter named ListPovertyGZ read and write the field listPoorPeople; the names
     * differ, but it is the same list.
     */
    public ArrayList<PovertyGZEntity> getListPovertyGZ() {
        return listPoorPeople;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * here, and the getters likewise hand out the live list rather than a copy.
     */
    public void setListPovertyGZ(ArrayList<PovertyGZEntity> listPovertyGZ) {
        this.listPoorPeople = listPovertyGZ;
    }
}
