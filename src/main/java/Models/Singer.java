/*
 * One singer's id, name and image address, as plain public fields.
 */
package Models;

public class Singer {
    public String id;
    public String name;
    public String imageUrl;
}
