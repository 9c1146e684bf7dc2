package silver.mahar.mememe;

/**
 * One saved meme in the gallery: the file's full path and its file name.
 */
public class ImgItems {

	private final String path;
	private final String name;

	public ImgItems(String path, String name) {
		this.path = path;
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}
}
