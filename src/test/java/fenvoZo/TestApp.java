package fenvoZo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Starts the program once, as its main method does, and runs test code on the event thread.
 */
final class TestApp {
    interface Action {
        void run() throws Exception;
    }

    private static FenvoZo app;

    /** The running program with a visible game, single step off. */
    static synchronized FenvoZo start() throws Exception {
        if (app == null) {
            FenvoZo.main(new String[0]);
            click(waitForDialog("About FenvoZo"), "Okay");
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
        AbstractButton button = find(c, AbstractButton.class, text);
        edt(button::doClick);
    }

    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null
                    || (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))))
                return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
