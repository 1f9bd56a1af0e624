/*
 * Decides whether a sheet cell's data differs from a blank default cell, and escapes line breaks,
 * backslashes and single quotes in text as named tokens.
 */
package cc.norsavio.mobile.excel.app.Web.Utils;

import cc.norsavio.mobile.excel.app.Web.data.CellData;
import cc.norsavio.mobile.excel.app.Web.data.ctData;
import cc.norsavio.mobile.excel.app.Web.data.vData;

import com.telririx.bklib.utils.StringUtils;

public class SheetCellUtils {

    /**
     * Returns false for a null cell or null v, and true once ht is not 1 or vt is not 0; otherwise
     * it is false only when all text, colour and style fields are empty or non-positive and fc is
     * empty or #41464B in any case.
     */
    public static boolean isChangeOrNotEmpty(CellData cellData) {
        if (cellData != null) {
            vData v = cellData.getV();
            if (v != null) {
                if (v.getHt() == 1
                        && v.getVt() == 0) {
                    if ((StringUtils.isEmpty(v.getFc()) || v.getFc().toUpperCase().equals("#41464B"))
                            && StringUtils.isEmpty(v.getM()) && StringUtils.isEmpty(v.getV())
                            && StringUtils.isEmpty(v.getBg())
                            && v.getBl() <= 0 && v.getIt() <= 0 && v.getUn() <= 0 && v.getCl() <= 0 && v.getFs() <= 0 && v.getTb() <= 0 && v.getRt() <= 0) {
                        ctData ctData = v.getCt();
                        // A default ct has t empty or S in any case, fa empty or @, and a null s;
                        // any other ct makes the cell count as changed.
                        if (ctData == null || ((StringUtils.isEmpty(ctData.getT()) || ctData.getT().toUpperCase().equals("S")) && (StringUtils.isEmpty(ctData.getFa()) || ctData.getFa().equals("@")) && ctData.getS() == null)) {
                            return false;
                        }
                    }
                    return true;
                }
                return true;
            }
        }
        return false;
    }

    public static String changeStr(String str) {
        // Line breaks are replaced first, with \r\n tried before \r, so a CRLF pair becomes one
        // &enter;; the regex \\\\ matches a single literal backslash.
        return str.replaceAll("\r\n|\r|\n", "&enter;").replaceAll("\\\\", "&backslash;").replaceAll("'", "&singlequotes;");
    }
}
