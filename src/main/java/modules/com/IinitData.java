/*
 * Contract for components with init and destroy; LOADED is a constant false.
 */
package modules.com;

public interface IinitData {
	boolean LOADED = false;
	
	public void init();
	
	public void destroy();
}
