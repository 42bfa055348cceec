/*
 * Checked exception for a missing property, with both constructors prefixing a fixed label.
 */
package web.sys;

public class NoPropertyException extends Exception {

	static final long serialVersionUID = 88802L;

	public NoPropertyException() {
		super("属性不存在：在WebForm中没有指定的属性");
	}

	public NoPropertyException(String message) {
		super("属性不存在：" + message);
	}

}
