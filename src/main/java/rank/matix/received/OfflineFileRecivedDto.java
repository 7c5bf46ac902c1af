package rank.matix.received;

import java.io.Serializable;

/**
 * One off-call file, from an entry "receiverName,date,url,offCallFileId" of the offCallFileList
 * socket message. Serializable so the list can travel in an Intent.
 */
public class OfflineFileRecivedDto implements Serializable {

    String receiverName;
    String date;
    String url;
    String offCallFileId;

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOffCallFileId() {
        return offCallFileId;
    }

    public void setOffCallFileId(String offCallFileId) {
        this.offCallFileId = offCallFileId;
    }
}
