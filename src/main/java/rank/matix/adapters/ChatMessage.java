/*
 * Holds one chat line, with its sender name, date, text and an isLeft flag, all as public mutable
 * fields.
 */
package rank.matix.adapters;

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
