/*
 * Plain holder for one stored message's id and text, filled through setters.
 */
package unnamed;

// One stored push message.
public class NotificationItem {

    int id;
    String text;

    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }
}
