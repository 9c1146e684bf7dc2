package silver.mahar.mememe;

/**
 * One row of the template table: its id, the name shown in My templates and the image path.
 */
public class Template {

	private long id;
	private String name;
	private String path;

	public Template(String name) {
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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
