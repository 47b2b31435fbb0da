/*
 * Starts the full program once per JVM and lets tests drive its Swing interface safely. The first
 * start calls main, closes the startup About dialog and keeps the running instance; every start
 * then turns single stepping off and shows the game on the event thread. Other helpers wait for
 * dialogs and find and click buttons.
 */
package fenvoZo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Starts the program once, as its main method does, and runs test code on the event thread.
 */
final class TestApp {
    /**
     * Unlike Runnable, this lets test code throw checked exceptions, which edt rethrows.
     */
    interface Action {
        void run() throws Exception;
    }

    /**
     * Shared by every caller, and guarded by the synchronized start.
     */
    private static FenvoZo app;

    /** The running program with a visible game, single step off. */
    static synchronized FenvoZo start() throws Exception {
        if (app == null) {
            FenvoZo.main(new String[0]);
            click(waitForDialog("About FenvoZo"), "Okay");
            // Waits until all events queued so far have run, including any posted while the dialog
            // closed, before the instance is read.
            edt(() -> { });
            app = Debug.mainApp;
        }
        edt(() -> {
            app.singleStepItem.setSelected(false);
            app.setGameVisible(true);
        });
        return app;
    }

    static void edt(Action action) throws Exception {
        // A one-element array holds the exception, because the lambda can only capture an
        // effectively final variable.
        Exception[] thrown = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                action.run();
            } catch (Exception e) {
                thrown[0] = e;
            }
        });
        if (thrown[0] != null)
            throw thrown[0];
    }

    /** Waits up to ten seconds for a shown dialog with this title. */
    static JDialog waitForDialog(String title) throws InterruptedException {
        // 200 polls of 50 ms give the ten seconds.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    return (JDialog) w;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    /** Clicks the button with this text inside the container, as a user would. */
    static void click(Container c, String text) throws Exception {
        // Takes the first match in depth-first order, and the click runs on the event thread.
        for (AbstractButton button : all(c, AbstractButton.class))
            if (text.equals(button.getText())) {
                edt(button::doClick);
                return;
            }
        throw new AssertionError("no button " + text);
    }

    /** The components of this type inside the container, in the order they were added. */
    static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            // Each child is added before its own descendants, so the list comes out in pre-order.
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(all((Container) child, type));
        }
        return found;
    }
}
