/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.apib;

/**
 * The values of an enumerated field.
 */
public class EnumInfo {
}
