/*
 * Keeps one worker's form as ten text fields, each starting as an empty string so that unset
 * fields read as "" instead of null. The getters and setters store and return values unchanged;
 * setting null undoes that empty default, and nothing here checks ID numbers, phones or ages.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * A worker on the poverty-employment page. type is "1" when the ID number is in the poverty
 * registry and "0" when it is not.
 */
public class PovertyGZEntity implements Serializable {
    /**
     * The lower-case i gives the accessors getiDCardText and setiDCardText, so callers must use
     * that exact spelling.
     */
    private String iDCardText = "";
    private String nameText = "";
    private String phoneText = "";
    /**
     * Age and salary stay text, so a value such as "35" must be parsed before any arithmetic.
     */
    private String ageText = "";
    private String salaryText = "";
    private String jobsText = "";
    private String gender = "";
    private String marriage = "";
    private String health = "";
    /**
     * Starts as "", which is neither "1" nor "0", so a worker not yet checked can be told apart
     * from both outcomes.
     */
    private String type = "";

    public String getiDCardText() {
        return iDCardText;
    }

    public void setiDCardText(String iDCardText) {
        this.iDCardText = iDCardText;
    }

    public String getNameText() {
        return nameText;
    }

    public void setNameText(String nameText) {
        this.nameText = nameText;
    }

    public String getPhoneText() {
        return phoneText;
    }

    public void setPhoneText(String phoneText) {
        this.phoneText = phoneText;
    }

    public String getAgeText() {
        return ageText;
    }

    public void setAgeText(String ageText) {
        this.ageText = ageText;
    }

    public String getSalaryText() {
        return salaryText;
    }

    public void setSalaryText(String salaryText) {
        this.salaryText = salaryText;
    }

    public String getJobsText() {
        return jobsText;
    }

    public void setJobsText(String jobsText) {
        this.jobsText = jobsText;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
