/*
 * Plain holder for a user's profile and login settings, with getters for only some fields; no
 * setter checks or converts its value, so each stores what it is given, including null.
 */
package com.ralvalix.jkezt.model;

public final class UserInfo {

    private String userId;
    private String name;
    private String mobile;
    /**
     * Kept exactly as passed to setPassword; no hashing happens in this class.
     */
    private String password;
    /**
     * The int fields read 0 until set, so getSex, getHeight and getAge return 0 for a user whose
     * value was never set.
     */
    private int sex;
    private int height;
    private String initPwd;
    private String email;
    private String homeTel;
    private String birth;
    private String birthAddress;
    private String liveAddress;
    private String identity;
    private int age;
    private String blood;

    private int status;

    private String firstKey;

    /**
     * Stays false until setSavePassword is called.
     */
    private boolean savePassword;

    private int identification;

    public final int getHeight() {
        return this.height;
    }

    public final void setBlood(String blood) {
        this.blood = blood;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setSavePassword(boolean savePassword) {
        this.savePassword = savePassword;
    }

    public final int getAge() {
        return this.age;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getSex() {
        return this.sex;
    }

    public final void setAge(int age) {
        this.age = age;
    }

    public final void setFirstKey(String firstKey) {
        this.firstKey = firstKey;
    }

    public final String getBirthAddress() {
        return this.birthAddress;
    }

    public final void setBirthAddress(String birthAddress) {
        this.birthAddress = birthAddress;
    }

    public final void setSex(int sex) {
        this.sex = sex;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setHomeTel(String homeTel) {
        this.homeTel = homeTel;
    }

    public final String getMobile() {
        return this.mobile;
    }

    public final void setBirth(String birth) {
        this.birth = birth;
    }

    public final void setIdentity(String identity) {
        this.identity = identity;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setLiveAddress(String liveAddress) {
        this.liveAddress = liveAddress;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public final void setIdentification(int identification) {
        this.identification = identification;
    }

    public final void setInitPwd(String initPwd) {
        this.initPwd = initPwd;
    }

    /**
     * These eighteen key strings are public static but not final, so any code can reassign them
     * and all later readers see the new text.
     */
    public static String IDENTIFICATION = "Identification";
    public static String FIRST_KEY = "firstKey";
    public static String USER_ID = "userid";
    public static String NAME = "name";
    public static String MO = "mo";
    public static String PWD = "pwd";
    public static String SEX = "sex";
    public static String BLOOD = "blood";
    public static String HEIGHT = "height";
    public static String BIRTH = "birth";
    public static String BIRTH_ADDRESS = "birthAddress";
    public static String LIVE_ADDRESS = "liveAddress";
    public static String EMAIL = "email";
    public static String HOME_TEL = "homeTel";
    public static String AGE = "age";
    public static String B_SAVE_PWD = "bsavepwd";
    public static String INIT_PWD = "initpwd";
    public static String IDENTITY = "identity";
}
