/*
 * Holds a singer's id, name, Arabic name and a letter, plus two song lists, and orders singers by
 * name. The ordering uses String.compareTo on getName, which is case-sensitive, so "Zed" sorts
 * before "adam". A null name on either side throws NullPointerException.
 */
package VelroMex;

import java.util.List;

public class Singer implements Comparable<Singer>{
	private List<Song> singersSongs;
	private long id ;
	private String name;
	private String arabicName;
	private List<Song> suggestion;

	public List<Song> getSingersSongs()
	{
		return singersSongs;
	}

	public void setSingersSongs(List<Song> singersSongs)
	{
		this.singersSongs = singersSongs;
	}

	public List<Song> getSuggestion()
	{
		return suggestion;
	}

	public void setSuggestion(List<Song> suggestion)
	{
		this.suggestion = suggestion;
	}

	/**
	 * Leaves both song lists null; only their setters fill them.
	 */
	public Singer(long id, String name , String arabicName,char letter)
	{
		this.id = id;
		this.name = name;
		this.arabicName = arabicName;
		this.letter = letter;
	}

	public Singer()
	{
		super();
	}

	public String getArabicName()
	{
		return arabicName;
	}

	public void setArabicName(String arabicName)
	{
		this.arabicName = arabicName;
	}

	public long getId()
	{
		return id;
	}
	public void setId(long id)
	{
		this.id = id;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public char getLetter()
	{
		return letter;
	}

	public void setLetter(char letter)
	{
		this.letter = letter;
	}

	private char letter;


	@Override
	public int compareTo(Singer another) {
		return (this.getName().compareTo(another.getName()));
	}

}
