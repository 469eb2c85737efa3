/*
 * Declares a PosHolder subclass that adds only a public no-argument constructor.
 */
package unnamed;

public class DefaultMenu extends PosHolder {
  
  public DefaultMenu() {}
}
