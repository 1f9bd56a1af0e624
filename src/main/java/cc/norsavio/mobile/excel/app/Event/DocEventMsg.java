/*
 * A mutable message object that carries one document event. It holds the document id, an int type
 * code, a save flag that starts as false, and an optional DocData payload.
 */
package cc.norsavio.mobile.excel.app.Event;

import cc.norsavio.mobile.excel.app.Web.data.DocData;

public class DocEventMsg {
    private DocData docData;
    private long docId;
    private int type;
    private boolean isSave = false;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDocId() {
        return docId;
    }

    public void setDocId(long docId) {
        this.docId = docId;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public DocData getDocData() {
        return docData;
    }

    public void setDocData(DocData docData) {
        this.docData = docData;
    }
}
