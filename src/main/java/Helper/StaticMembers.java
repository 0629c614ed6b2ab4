package Helper;

import Models.Home;
import Models.Singer;
import Models.Song;

import java.util.List;

/**
 * The lists last loaded, shared by the tabs so that a tab shown again needs no new request.
 */
public class StaticMembers {
    public static Home mHome;
    public static List<Song> mSongs;
    public static List<Singer> mSingers;
    public static List<Song> mFavorites;
}
