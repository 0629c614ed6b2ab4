/*
 * Holds one line of a song: the id of the song it belongs to, its lyrics and its translated
 * lyrics. It has no validation and no derived state.
 */
package VelroMex;

public class Line 
{
	private long songId;
	private String lyrics;
	private String translatedLyrics;
	
	/**
	 * Leaves songId at 0 and both strings null until the setters run.
	 */
	public Line()
	{
		super();
	}
	public Line(long songId, String lyrics,String translatedLyrics) 
	{
		super();
		this.songId = songId;
		this.lyrics = lyrics;
		this.translatedLyrics = translatedLyrics;
	}
	
	public long getSongId() {
		return songId;
	}
	public void setSongId(long songId) {
		this.songId = songId;
	}
	public String getLyrics() {
		return lyrics;
	}
	public void setLyrics(String lyrics) {
		this.lyrics = lyrics;
	}
	public String getTranslatedLyrics() {
		return translatedLyrics;
	}
	public void setTranslatedLyrics(String translatedLyrics) {
		this.translatedLyrics = translatedLyrics;
	}

}
