/*
 * Holds a sender name and sent time for an offline item, exposed as getName and getVersion; the
 * constructor takes no id or image, so both of those getters return 0.
 */
package rank.matix.received;

public class OfflineSetGet {

    String senderUserName;
    String sentDateTime;
    int id, image;


    public OfflineSetGet(String senderUserName, String sentDateTime) {
        this.senderUserName = senderUserName;
        this.sentDateTime = sentDateTime;
        this.id = id;
        this.image = image;

    }

    public String getName() {
        return senderUserName;
    }

    public String getVersion() {
        return sentDateTime;
    }

    public int getImage() {
        return image;
    }

    public int getId() {
        return id;
    }
}
