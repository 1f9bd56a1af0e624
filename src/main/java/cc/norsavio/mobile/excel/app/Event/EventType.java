/*
 * Integer codes for events. The 4000s cover login state, 6000 covers order status, the 8000s cover
 * document save, update and UI refresh, and the 9000s cover creating folders and documents. Each
 * value is distinct, so receivers can switch on it.
 */
package cc.norsavio.mobile.excel.app.Event;

public class EventType {
    public static final int LOGINEXPIRE = 4000;//登录过期
    public static final int LOGINOUT = 4001;//退出登录
    public static final int ORDERSTATUS = 6000;//查询订单状态
    public static final int CREATEFOLDER = 9001;//  创建文件夹
    public static final int CREATEFILE = 9002;//  创建文档

    public static final int SAVE = 8000; //保存
    public static final int UPDATE = 8001; //更新
    public static final int UPDATEUI = 8002; //更新UI
    public static final int DELETEUI = 8003; //删除文档，更新UI
    public static final int MOVEFOLDER = 8004; //移动到文件夹更新UI
    public static final int RECOVERYUI = 8005; //回收文档更新UI


}
