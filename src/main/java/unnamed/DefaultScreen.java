/*
 * DefaultScreen adds nothing to PosHolder; its constructor only calls PosHolder's no-argument
 * constructor.
 */
package unnamed;

public class DefaultScreen extends PosHolder {
	public DefaultScreen(){
		super();
	}

}
