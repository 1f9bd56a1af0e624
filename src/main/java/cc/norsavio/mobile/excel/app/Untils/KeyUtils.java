/*
 * Builds storage keys and document names, and maps an integer document type code to type lists,
 * action-tag strings, a display prefix and a file extension. The codes come in pairs (1/2, 3/4,
 * 5/6, 7/8), and both codes in a pair give the same result in every mapping method; 9 stands
 * alone. Any other code gives an empty list or an empty string. The key and name builders share
 * the static date formats below and use the default time zone.
 */
package cc.norsavio.mobile.excel.app.Untils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class KeyUtils {

    /**
     * Shared across all callers; getKey uses the dashed form, getDocKey the compact day form and
     * getDocName the second-precision form.
     */
    public static SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
    public static SimpleDateFormat dformatter = new SimpleDateFormat ("yyyyMMdd");
    public static SimpleDateFormat dxformatter = new SimpleDateFormat ("yyyyMMddHHmmss");

    /**
     * Returns both codes of the pair that contains type, so a lookup for 3 or for 4 matches both 3
     * and 4. For 9 it returns only 9, and for an unknown code it returns an empty list.
     */
    public static List<Integer> getDocTypes(int type){
        List<Integer> docTypes = new ArrayList<>();
        if (type==1||type==2){
            docTypes.add(1);
            docTypes.add(2);
        }else if (type==3||type==4){
            docTypes.add(3);
            docTypes.add(4);
        }else if (type==5||type==6){
            docTypes.add(5);
            docTypes.add(6);
        }else if (type==7||type==8){
            docTypes.add(7);
            docTypes.add(8);
        }else if (type==9){
            docTypes.add(9);
        }
        return docTypes;
    }

    /**
     * The key is the day as yyyyMMdd, 4 random characters, 7 middle digits of the millisecond
     * clock, 4 more random characters and ".json". With millis 1700000123456, substring(5, 12)
     * keeps "0012345", dropping the leading 5 digits and the last digit. That makes the key 28
     * characters.
     */
    public static String getDocKey (){
        String timestamp=String.valueOf(System.currentTimeMillis());
        long dateMillis = System.currentTimeMillis();
        // The substring keeps a fixed 7 digits only while the millisecond value has 13 digits.
        return dformatter.format(new Date(dateMillis))+KeyUtils.getRandomStr(4)+
                timestamp.substring(5,timestamp.length()-1)+KeyUtils.getRandomStr(4)+".json";
    }
    /**
     * The result is the type's prefix followed by the current time as yyyyMMddHHmmss. For an
     * unknown type it is the timestamp alone.
     */
    public static String getDocName (int type){
        return getDocPrefix(type)+dxformatter.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Built the same way as getDocKey, but the date is yyyy-MM-dd and there is no extension. This
     * gives 10+4+7+4 = 25 characters.
     */
    public static String getKey (){
        String timestamp=String.valueOf(System.currentTimeMillis());
        long dateMillis = System.currentTimeMillis();

        return formatter.format(new Date(dateMillis))+KeyUtils.getRandomStr(4)+timestamp.substring(5,timestamp.length()-1)+KeyUtils.getRandomStr(4);
    }

    /**
     * Each character is drawn independently, with repeats allowed, from the 62 letters and digits
     * below. A len of 0 or less returns an empty string.
     */
    public static String getRandomStr (int len){
        Random random=new Random();
        StringBuffer sb=new StringBuffer();
        String str="ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz";
        for (int i=0;i<len;i++){
            sb.append(str.charAt(random.nextInt(str.length())));
        }
        return sb.toString();
    }

    public static String getCreateType (int type){
        String doc_type = "";
        if (type==1||type==2){
            doc_type="xlsx_create";
        }else if (type==3||type==4){
            doc_type="docx_create";
        }else if (type==5||type==6){
            doc_type="pptx_create";
        }else if (type==7||type==8){
            doc_type="pdf_create";
        }else if (type==9){
            doc_type="pic_create";
        }
        return doc_type;
    }

    /**
     * This is the human-readable name prefix that getDocName puts in front of the timestamp.
     */
    public static String getDocPrefix (int type){
        String prefix="";
        if (type==1||type==2){
            prefix= "工作表";
        }else if (type==3||type==4){
            prefix = "文档";
        }else if (type == 5||type==6){
            prefix ="演示";
        }else if (type==7||type==8){
            prefix="PDF";
        }else if (type==9){
            prefix="图片";
        }
        return prefix;
    }

    /**
     * The extension includes its leading dot. Both PDF codes give ".pdf", and code 9 gives ".png".
     */
    public static String getDocSuffix (int type){
        String suffix = "";
        if (type==1||type==2){
            suffix= ".xlsx";
        }else if (type==3||type==4){
            suffix = ".docx";
        }else if (type == 5||type==6){
            suffix =".pptx";
        }else if (type==7||type==8){
            suffix=".pdf";
        }else if (type==9){
            suffix=".png";
        }
        return suffix;
    }

    /**
     * The history, share, temp-use and update tags follow the same pairing as getCreateType: the
     * format stem plus an action suffix.
     */
    public static String getHistoryType (int type){
        String doc_type = "";
        if (type==1||type==2){
            doc_type="xlsx_history";
        }else if (type==3||type==4){
            doc_type="docx_history";
        }else if (type==5||type==6){
            doc_type="pptx_history";
        }else if (type==7||type==8){
            doc_type="pdf_history";
        }else if (type==9){
            doc_type="pic_history";
        }
        return doc_type;
    }

    public static String getShareType (int type){
        String doc_type = "";
        if (type==1||type==2){
            doc_type="xlsx_share";
        }else if (type==3||type==4){
            doc_type="docx_share";
        }else if (type==5||type==6){
            doc_type="pptx_share";
        }else if (type==7||type==8){
            doc_type="pdf_share";
        }else if (type==9){
            doc_type="pic_share";
        }
        return doc_type;
    }

    public static String getTempUseType (int type){
        String doc_type = "";
        if (type==1||type==2){
            doc_type="xlsx_temp_use";
        }else if (type==3||type==4){
            doc_type="docx_temp_use";
        }else if (type==5||type==6){
            doc_type="pptx_temp_use";
        }else if (type==7||type==8){
            doc_type="pdf_temp_use";
        }else if (type==9){
            doc_type="pic_temp_use";
        }
        return doc_type;
    }

    public static String getUpdateType (int type){
        String doc_type = "";
        if (type==1||type==2){
            doc_type="xlsx_update";
        }else if (type==3||type==4){
            doc_type="docx_update";
        }else if (type==5||type==6){
            doc_type="pptx_update";
        }else if (type==7||type==8){
            doc_type="pdf_update";
        }else if (type==9){
            doc_type="pic_update";
        }
        return doc_type;
    }
}
