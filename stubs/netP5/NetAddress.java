/*
 * Stand-in for the netP5 library's NetAddress. The sketch only declares a field of this type and
 * never builds one, so the type alone is here.
 */
package netP5;

public class NetAddress {
}
