/*
 * Only user_vip and the binding's mobile and email have setters, so those are the only parts
 * callers can change on a parsed user. Every other field keeps what the JSON held. The three
 * nested objects come from their own JSON keys and are null when the server leaves them out, so
 * callers check them before reading.
 */
package com.telririx.bklib.bean;

/**
 * The signed-in user, stored whole as Gson JSON in the "userInfo" preference; the underscored
 * names are the server's JSON keys.
 */
public class UserBean {
    // 0 means the user record was refused or cleared
    private int status;
    private String nickname;
    private String unionid;
    private String userType;
    // login time, epoch seconds
    private long timestamp;
    /**
     * Only the avatar's image URL is mapped from that object.
     */
    private UserAvatarBean user_avatar;
    /**
     * Either contact inside it is null when its key is absent.
     */
    private UserBindingBean user_binding;
    /**
     * The same type as OrderStatusBean's userVip, so a paid order's record can replace it.
     */
    private UserVipBean user_vip;

    public int getStatus() {
        return status;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getUserType() {
        return userType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public UserAvatarBean getUser_avatar() {
        return user_avatar;
    }

    public UserBindingBean getUser_binding() {
        return user_binding;
    }

    public UserVipBean getUser_vip() {
        return user_vip;
    }

    /**
     * Replaces the whole membership record at once; passing null clears it.
     */
    public void setUser_vip(UserVipBean user_vip) {
        this.user_vip = user_vip;
    }

    public static class UserAvatarBean {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }

    public static class UserBindingBean {
        private String mobile;
        private String email;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
