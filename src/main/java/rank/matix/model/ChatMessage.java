/*
 * Holds one chat entry as an isLeft flag plus date, name and message text, in public mutable
 * fields filled by the constructor.
 */
package rank.matix.model;

public class ChatMessage {
    public boolean isLeft;
    public String date;
    public String name;
    public String message;

    public ChatMessage(boolean isLeft, String date, String name, String message) {
        super();
        this.isLeft = isLeft;
        this.date = date;
        this.name = name;
        this.message = message;
    }
}
