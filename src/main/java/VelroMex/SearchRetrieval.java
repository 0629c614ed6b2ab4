/*
 * Turns the search answer's JSON text into two lists, songs and singers, with each name decoded by
 * Belvetec.replaceJsonChars. GetMainAPI fills the lists and reports whether it succeeded, and the
 * getters then hand those lists out.
 */
package VelroMex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belvetec.Belvetec;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the backend's search answer, {"songs":[{"id","name"}],"singers":[{"id","name"}]}.
 */
public class SearchRetrieval
{
	/**
	 * Each GetMainAPI call appends to these lists and nothing clears them, so a second call adds
	 * to the rows of the first.
	 */
	private List<Song> songs = new ArrayList<Song>();
	private List<Singer> singers = new ArrayList<Singer>();

	/**
	 * Fills songs and singers from json and returns true; false for null or unreadable json.
	 */
	public boolean GetMainAPI(String json)
	{
		if (json == null)
			return false;
		try {
			JSONObject answer = new JSONObject(json);
			// Both arrays must be present. A missing array or a non-numeric id throws
			// JSONException, and any songs added before that point stay in the list.
			JSONArray songsJson = answer.getJSONArray("songs");
			for (int i = 0; i < songsJson.length(); i++) {
				JSONObject song = songsJson.getJSONObject(i);
				songs.add(new Song(song.getLong("id"), Belvetec.replaceJsonChars(song.getString("name"))));
			}
			JSONArray singersJson = answer.getJSONArray("singers");
			for (int i = 0; i < singersJson.length(); i++) {
				JSONObject singerJson = singersJson.getJSONObject(i);
				Singer singer = new Singer();
				singer.setId(singerJson.getLong("id"));
				singer.setName(Belvetec.replaceJsonChars(singerJson.getString("name")));
				singers.add(singer);
			}
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	public List<Song> getSongs()
	{
		return songs;
	}

	public List<Singer> getSingers()
	{
		return singers;
	}
}
