/*
 * One listed user's name, readable through getName; nothing here sets it.
 */
package rank.matix.model;

public class UserListModel {

    private String name;

    public String getName() {
        return name;
    }
}
