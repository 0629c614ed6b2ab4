package VelroMex;

/**
 * A song found by the search: its id and name.
 */
public class Song 
{
	private long id;
	private String name;

	public Song()
	{
		super();
	}
	public Song(long id, String name)
	{
		super();
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
