/*
 * Works as a global trace switch: while debug is true, text goes to the registered TraceFrame's
 * log, either directly or after being collected in the shared line buffer. register must run
 * before debug is set, because out, append and outHands use traceDialog and line. outHands reads
 * the players' hands through the registered main application.
 */
package fenvoZo;

public class Debug {
    public static boolean debug = false;
    public static StringBuffer line;
    public static FenvoZo mainApp;
    private static TraceFrame traceDialog;


    public static void register(FenvoZo mainApp, TraceFrame dialog) {
        Debug.mainApp = mainApp;
        Debug.traceDialog = dialog;
        line = new StringBuffer();
    }


    public static final void out(String text) {
        if (debug)
            traceDialog.log(text);
    }

    /**
     * Sends the collected text as one log entry and then starts an empty buffer.
     */
    public static final void out() {
        if (debug) {
            traceDialog.log(line.toString());
            line = new StringBuffer();
        }
    }

    public static final void append(String text) {
        if (debug)
            line.append(text);
    }

    /**
     * Discards any pending text and starts the buffer again with text.
     */
    public static final void newLine(String text) {
        if (debug)
            line = new StringBuffer(text);
    }

    public static void outHands()
    {
        if (debug)
        {
            line = new StringBuffer();

            for (int player = 0; player < mainApp.game.getNumPlayers(); player++)
            {
                // Builds lines such as "Hand player 1: A, B"; the comma test keeps a separator
                // from trailing after the last card.
                append("Hand player " + (player+1) + ": ");

                for (int card = 0; card < mainApp.hand[player].size(); card++)
                {
                    append(mainApp.hand[player].getCardAt(card).getName());

                    if (card < mainApp.hand[player].size()-1)
                    {
                        append(", ");
                    }
                }
                out();
            }

            // The empty entry separates one hand dump from the next in the log.
            out("");
        }
    }
}
