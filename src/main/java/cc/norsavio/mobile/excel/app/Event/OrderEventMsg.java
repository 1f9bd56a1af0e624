package cc.norsavio.mobile.excel.app.Event;

/**
 * Carries an order's number and the event code (6000: its status is being checked).
 */
public class OrderEventMsg {
    /**
     * no stays null until setNo runs, and type defaults to 0.
     */
    private String no;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
