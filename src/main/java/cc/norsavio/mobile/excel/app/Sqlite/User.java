/*
 * Plain data holder for one user row, mapped by UserDao. unionID, nickname and userType are
 * nullable text columns. imgId is NOT NULL, so an unset imgId is saved as 0, the primitive
 * default.
 */
package cc.norsavio.mobile.excel.app.Sqlite;

/**
 * 登录过的用户
 * 表user，列名与属性名相同；ID为0表示还没有插入，插入后由数据库给出。
 */
public class User {

    private long ID;
    private String unionID;
    private String nickname;
    private String userType;
    private long imgId;

    public User() {
    }

    public long getID() {
        return this.ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getUnionID() {
        return this.unionID;
    }

    public void setUnionID(String unionID) {
        this.unionID = unionID;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserType() {
        return this.userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public long getImgId() {
        return this.imgId;
    }

    public void setImgId(long imgId) {
        this.imgId = imgId;
    }
}
