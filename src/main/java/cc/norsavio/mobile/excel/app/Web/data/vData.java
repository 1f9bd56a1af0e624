/*
 * Holds one cell's fields under short names, each with a plain getter and setter and no
 * validation. The int fields start at 0, whether set explicitly or by Java's default. The String
 * fields and ct start null.
 */
package cc.norsavio.mobile.excel.app.Web.data;

public class vData {
    private String m;
    private String v;
    /**
     * The explicit =0 matches Java's default for int, so these fields behave the same as tr, ht
     * and vt, which have no initializer.
     */
    private int bl=0;
    private int it=0;
    private int un=0;
    private int cl=0;
    private String bg;
    private int tb=0;
    private int fs=0;

    private int rt=0;

    public int getTr() {
        return tr;
    }

    public void setTr(int tr) {
        this.tr = tr;
    }

    private int tr;

    public int getRt() {
        return rt;
    }

    public void setRt(int rt) {
        this.rt = rt;
    }

    public int getTb() {
        return tb;
    }

    public void setTb(int tb) {
        this.tb = tb;
    }

    /**
     * Stays null until setCt is given a ctData instance.
     */
    private ctData ct;
    private int ht;
    private int vt;
    private String fc;

    public ctData getCt() {
        return ct;
    }

    public void setCt(ctData ct) {
        this.ct = ct;
    }

    public int getHt() {
        return ht;
    }

    public void setHt(int ht) {
        this.ht = ht;
    }

    public int getVt() {
        return vt;
    }

    public void setVt(int vt) {
        this.vt = vt;
    }

    public String getFc() {
        return fc;
    }

    public void setFc(String fc) {
        this.fc = fc;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public int getBl() {
        return bl;
    }

    public void setBl(int bl) {
        this.bl = bl;
    }

    public int getIt() {
        return it;
    }

    public void setIt(int it) {
        this.it = it;
    }

    public int getUn() {
        return un;
    }

    public void setUn(int un) {
        this.un = un;
    }

    public int getCl() {
        return cl;
    }

    public void setCl(int cl) {
        this.cl = cl;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public int getFs() {
        return fs;
    }

    public void setFs(int fs) {
        this.fs = fs;
    }
}
