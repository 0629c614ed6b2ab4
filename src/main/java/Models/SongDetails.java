package Models;

import java.util.List;
import java.util.Map;

/**
 * One song with its English lines, their Arabic translation and the credits.
 */
public class SongDetails {
    public String id;
    public String name;
    public String singerName;
    public String imageUrl;
    public List<String> englishLines;
    public List<String> arabicLines;
    public String userName;
    public Map<String, String> translators;
    public Map<String, String> translatorNames;
}
