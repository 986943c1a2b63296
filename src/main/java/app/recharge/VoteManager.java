package app.recharge;

/**
 * Flags that web pages set for the plugin side: whether a vote was made, and whether the page
 * asked for the back-channel behaviour.
 */
public class VoteManager {
    public static boolean sHasVoteAction;
    public static boolean backChannel;
}
