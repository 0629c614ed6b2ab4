package Models;

/**
 * One row of the home screen's flattened singers list: a singer header or one of its songs.
 */
public class PopularSinger {
    public String id;
    public String singer_name;
    public String imageUrl;
    public String song_id;
    public String song_name;
}
