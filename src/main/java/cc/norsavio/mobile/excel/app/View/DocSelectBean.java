/*
 * A plain holder that pairs an int type with a Docs record and a Folder record, each set and read
 * through getters and setters. Nothing here ties the type to which of the two records is filled.
 */
package cc.norsavio.mobile.excel.app.View;

import cc.norsavio.mobile.excel.app.Sqlite.Docs;
import cc.norsavio.mobile.excel.app.Sqlite.Folder;

public class DocSelectBean {
    private int type;
    private Docs doc;
    private Folder folder;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Docs getDoc() {
        return doc;
    }

    public void setDoc(Docs doc) {
        this.doc = doc;
    }

    public Folder getFolder() {
        return folder;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }
}
