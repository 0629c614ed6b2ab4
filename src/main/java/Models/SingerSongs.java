package Models;

import java.util.List;

/**
 * A singer with its songs, as the backend's singer/{id} answer holds it.
 */
public class SingerSongs {
    public String id;
    public String name;
    public String imageUrl;
    public List<Item> songs;
    public User user;

    public static class Item {
        public String id;
        public String name;
        public String imageUrl;
    }
}
