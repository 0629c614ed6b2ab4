/*
 * One song's id, name and its singer's image address, as plain fields.
 */
package Models;

public class Song {
    public String id;
    public String name;
    public String singerImageUrl;
}
