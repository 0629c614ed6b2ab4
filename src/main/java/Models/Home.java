package Models;

import java.util.List;

/**
 * The backend's main answer: the member, the popular singers with their songs, and the new songs.
 */
public class Home {
    public User user;
    public List<PopularSingers> popularSingers;
    public List<SingleSongs> newSongs;
    public List<SingleSongs> singleSongs;

    public static class PopularSingers {
        public String id;
        public String name;
        public List<SingleSongs> songs;
    }

    public static class SingleSongs {
        public String id;
        public String name;
        public String singerName;
        public String imageUrl;
    }
}
