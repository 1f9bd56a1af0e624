package com.telririx.bklib.bean;

import java.io.Serializable;

/**
 * One spreadsheet formula from assets json/xlsx-formula.json; Serializable because it is passed
 * between screens as an Intent extra.
 */
public class FormulaBean implements Serializable {
    /**
     * Gson fills these from the asset by name, so each field name must match its JSON key.
     */
    private String tag;
    private String desc;
    private String example;
    private String explain;

    public String getTag() {
        return tag;
    }

    public String getDesc() {
        return desc;
    }

    public String getExample() {
        return example;
    }

    public String getExplain() {
        return explain;
    }
}
