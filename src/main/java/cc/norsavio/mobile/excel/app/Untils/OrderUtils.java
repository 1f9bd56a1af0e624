/*
 * Holds two integer order-kind codes, VIP as 1 and TEMP as 2.
 */
package cc.norsavio.mobile.excel.app.Untils;

public class OrderUtils {

    public static final int VIP = 1;
    public static final int TEMP = 2;

}
