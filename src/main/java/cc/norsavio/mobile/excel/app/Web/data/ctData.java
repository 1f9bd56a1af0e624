package cc.norsavio.mobile.excel.app.Web.data;

/**
 * Cell type: fa the number format ("@" plain text), t the type ("s" string, "n" number...), s the
 * rich-text runs, kept as an untyped Object.
 */
public class ctData {
    private String fa;
    private String t;
    /**
     * Held as an Object, so whatever structure the runs have is carried as it came.
     */
    private Object s;

    public String getFa() {
        return fa;
    }

    public void setFa(String fa) {
        this.fa = fa;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public Object getS() {
        return s;
    }

    public void setS(Object s) {
        this.s = s;
    }
}
