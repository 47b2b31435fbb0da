/*
 * Shows debug trace messages in a read-only text area inside a scroll pane, adding each message
 * passed to log as its own line.
 */
package fenvoZo;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TraceFrame extends JFrame {
    private JTextArea debugArea = new JTextArea(25, 80);

    public TraceFrame() {
        super("Debug trace");
        // Wrapping keeps long messages readable within the 80-column area instead of scrolling
        // sideways.
        debugArea.setLineWrap(true);
        debugArea.setEditable(false);

        JScrollPane scrollPane = new JScrollPane(debugArea);

        getContentPane().add(scrollPane, BorderLayout.CENTER);
        setSize(640, 400);
    }

    public final void log(String message) {
        debugArea.append(message + "\n");
    }

}
