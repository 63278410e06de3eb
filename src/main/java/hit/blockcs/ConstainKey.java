/*
 * String keys; LOG names log-list fragment arguments and broadcast log extras.
 */
package hit.blockcs;

public class ConstainKey {
    protected static final String NAME = "NAME";
    public static final String LOG = "LOG";
    public static final String CONTACT = "CONTACT";
}
