/*
 * A Gson-read entry of the stored favorites, matched by its id string.
 */
package Models;

public class Favorite {
    public String id;
    public String name;
    public String imageUrl;
}
