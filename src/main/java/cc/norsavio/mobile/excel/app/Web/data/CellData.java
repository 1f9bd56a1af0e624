package cc.norsavio.mobile.excel.app.Web.data;

/**
 * One stored cell: its row r, column c and value v. r and c are only carried through, so a saved
 * sheet keeps each cell in its place.
 */
public class CellData {
    private int r;
    private int c;
    /**
     * Null until set.
     */
    private vData v;

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public vData getV() {
        return v;
    }

    public void setV(vData v) {
        this.v = v;
    }
}
