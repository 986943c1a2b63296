/*
 * Part of the content server stand-in (see ContentServer): accounts. Sign-in is a sign-in service
 * and stands in plainly: a visitor login makes a new visitor user; a phone login succeeds only with
 * the code that this server made for that phone and printed to its log.
 */
package server;

public final class AccountApi implements Api {
    private final ContentServer server;

    AccountApi(ContentServer server) {
        this.server = server;
    }

    /** The user whose token the request carries; null when it carries none that this server gave. */
    public String userOf(Request request) {
        return null;
    }

    @Override
    public Response answer(Request request) {
        return null;
    }
}
