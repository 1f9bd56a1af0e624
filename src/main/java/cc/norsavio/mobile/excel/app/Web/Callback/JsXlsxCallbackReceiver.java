/*
 * Receives callbacks from the spreadsheet page running in a WebView: the page calls
 * executeCallback with a string id and a params string, and the id picks one method of the
 * registered OnJsXlsxCallbackListener, which gets params as passed. create hands out one shared
 * instance, so the listener set last is the one every callback reaches. Ids that match no case,
 * and all calls made while no listener is set, are logged and then dropped.
 */
package cc.norsavio.mobile.excel.app.Web.Callback;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class JsXlsxCallbackReceiver{
    /**
     * Public and also used as a callback id: a call whose id equals this MIME type string is
     * routed to setSheetXlsxSave.
     */
    public static final String OCTET_STREAM = "application/octet-stream";
    private static final String SELECTED = "SELECTED";
    private static final String CANCELSELECTED = "CANCELSELECTED";
    private static final String SELECTCELLTAG = "SELECTCELLTAG";
    private static final String DBSELECTCELLTAG = "DBSELECTCELLTAG";
    private static final String SHEETACTIVE = "SHEETACTIVE";
    private static final String SETCELLSTYLES = "SETCELLSTYLES";
    private static final String DELSHEET = "DELSHEET";
    public static final String SHEETZOOM = "SHEETZOOM";
    private static final String SETSHEETZOOM = "SETSHEETZOOM";
    private static final String SHEETMAXNUM = "SHEETMAXNUM";
    private static final String SETSHEETACTIVE = "SETSHEETACTIVE";
    private static final String GETCELLVALUE = "GETCELLVALUE";
    private static final String FORMULA = "FORMULA";
    private static final String SETCELLVALUE = "SETCELLVALUE";
    private static final String SETSHEETNAME = "SETSHEETNAME";
    private static final String SELECTEDWH = "SELECTEDWH";
    private static final String SETRANGEBORDER = "SETRANGEBORDER";
    private static final String CLEARCELL = "CLEARCELL";
    private static final String SHEETDATA = "SHEETDATA";
    /**
     * Built lazily by create and then reused by every caller, so all of them share the single
     * listener field below.
     */
    private static JsXlsxCallbackReceiver jsCallbackReceiver;
    private OnJsXlsxCallbackListener onJsCallbackListener;
    private String id;

    public void setOnJsCallbackListener(OnJsXlsxCallbackListener onJsCallbackListener) {
        this.onJsCallbackListener = onJsCallbackListener;
    }

    public static JsXlsxCallbackReceiver create(){
        if (jsCallbackReceiver == null) {
            jsCallbackReceiver = new JsXlsxCallbackReceiver();
        }
        return jsCallbackReceiver;
    }

    @JavascriptInterface
    public void executeCallback(String id, String params) {
        // Every call is logged at error level, with the id as tag and the full params, before the
        // listener check.
        Log.e(id, "params:" + params);
        if (onJsCallbackListener ==null){
            return;
        }
        switch (id) {
            case SHEETZOOM:
                onJsCallbackListener.setSheetScale(params);
                break;
            case SHEETDATA:
                onJsCallbackListener.setXlsxData(params);
                break;
            // These two ids pass no params: SELECTED reports true and CANCELSELECTED reports false
            // to the same setSelectCell.
            case SELECTED:
                onJsCallbackListener.setSelectCell(true);
                break;
            case SETCELLSTYLES:
                onJsCallbackListener.setStyles(params);
                break;
            case FORMULA:
                onJsCallbackListener.onFormula(params);
                break;
            case CANCELSELECTED:
                onJsCallbackListener.setSelectCell(false);
                break;
            // onDbclickCell takes no arguments, so params is discarded for this id.
            case DBSELECTCELLTAG:
                onJsCallbackListener.onDbclickCell();
                break;
            case SELECTCELLTAG:
                onJsCallbackListener.setCellTag(params);
                break;
            case SHEETACTIVE:
                onJsCallbackListener.setSheetActive(params);
                break;
            case DELSHEET:
                onJsCallbackListener.setSheetDeleteIndex(params);
                break;
            case SHEETMAXNUM:
                onJsCallbackListener.setSheetMaxNum(params);
                break;
            case SETSHEETZOOM:
                onJsCallbackListener.setSheetZoom(params);
                break;
            case SETSHEETACTIVE:
                onJsCallbackListener.setSelectSheet(params);
                break;
            case SETSHEETNAME:
                onJsCallbackListener.setSheetName(params);
                break;
            case OCTET_STREAM:
                onJsCallbackListener.setSheetXlsxSave(params);
                break;
            case SELECTEDWH:
                onJsCallbackListener.setRangeWH(params);
                break;
            case SETRANGEBORDER:
                onJsCallbackListener.setBorderCall(params);
                break;
            case GETCELLVALUE:
                onJsCallbackListener.setCellVal(params);
                break;

        }
    }
}
