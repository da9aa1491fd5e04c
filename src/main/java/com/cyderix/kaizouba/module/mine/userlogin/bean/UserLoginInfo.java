/*
 * Gson bean for the user record returned by UserApi, with each field mapped from the capitalized
 * JSON key named in its SerializedName. The presenter stores instances in UserSession and
 * UserCache, and MineFragment reads the nick name and head portrait for display.
 */
package com.cyderix.kaizouba.module.mine.userlogin.bean;

import com.google.gson.annotations.SerializedName;

public class UserLoginInfo {

    @SerializedName("LoanUserID")
    private String loanUserId;

    @SerializedName("Telphone")
    private String telphone;

    @SerializedName("RealName")
    private String realName;

    @SerializedName("CertificateNumber")
    private String certificateNumber;

    @SerializedName("NickName")
    private String nickName;

    @SerializedName("HeadPortrait")
    private String headPortrait;

    @SerializedName("Pwd")
    private String password;

    @SerializedName("Address")
    private String address;

    /**
     * Defaults to 1. Because the class has an implicit no-argument constructor, Gson runs this
     * initializer, so a response without SetPwdTag keeps 1 and an explicit value replaces it.
     */
    @SerializedName("SetPwdTag")
    private int setPwdTag = 1;

    @SerializedName("CreditCardNumber")
    private String creditCardNumber;

    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public String getLoanUserId() {
        return loanUserId;
    }

    public void setLoanUserId(String loanUserId) {
        this.loanUserId = loanUserId;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAddress() {
        return this.address;
    }

    public String getPassword() {
        return password;
    }

}
