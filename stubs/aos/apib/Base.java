/* Stand-in for the commercial agent platform (not the real product): only the members this project calls. */
package aos.apib;

/**
 * An object that its streamer can write and read back.
 */
public interface Base {

	StreamerSupport getStreamer();
}
