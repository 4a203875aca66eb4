package com.caldalix.jckl.loginAndVip.model;

/** The account as the backend answers it; the app adds the password it logged in with. */
public class User {
    private String username;
    private String nickName;
    private String loginType;
    private String password;
    /**
     * The flag is kept as answered; the expiry is not checked here.
     */
    private boolean vip;
    private String vipLevel;
    /** When the VIP ends, in ms; 0 for a permanent VIP. */
    private long vipExpireTime;

    public String getUsername() { return username; }
    public String getNickName() { return nickName; }
    public String getLoginType() { return loginType; }
    public String getPassword() { return password; }
    /**
     * The only setter: the password is filled in by the app, not taken from the reply.
     */
    public void setPassword(String password) { this.password = password; }
    public boolean isVip() { return vip; }
    public String getVipLevel() { return vipLevel; }
    public long getVipExpireTime() { return vipExpireTime; }
}
