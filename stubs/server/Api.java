/*
 * Part of the content server stand-in (see ContentServer): one area of the app's server API.
 */
package server;

/** One area of the server's paths, with the state it keeps. */
public interface Api {
    /** The answer to a request whose path this area serves; null for any other path. */
    Response answer(Request request) throws Exception;
}
