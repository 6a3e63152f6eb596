package general;

/**
 * One of the program's views, shown after the start-up connects
 */
public interface Viewable {
	
	public void show();
}
