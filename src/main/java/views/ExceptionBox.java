package views;

import general.Config;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows an error over the parent window: the text, the exception's message and its stack
 * trace. The dialog is not modal, so the thread that reports the error goes on at once. On a
 * headless run the text and the stack trace are printed to System.err instead.
 */
public class ExceptionBox {
	
	private static final Config.locales loc = new Config.locales(ExceptionBox.class);
	
	private static final String TITLE = loc.get("title", "Error");
	
	public ExceptionBox(JFrame parent, Throwable e) {
		this(parent, null, e);
	}
	
	/**
	 * @param parent the window the dialog is shown over, null for none
	 * @param text what went wrong, null for none
	 */
	public ExceptionBox(final JFrame parent, final String text, final Throwable e) {
		if (GraphicsEnvironment.isHeadless()) {
			if (text != null)
				System.err.println(text);
			e.printStackTrace();
			return;
		}
		
		final StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final JPanel message = new JPanel(new BorderLayout(0, 5));
				if (text != null)
					message.add(new JLabel(text), BorderLayout.NORTH);
				message.add(new JLabel(e.toString()), BorderLayout.CENTER);
				
				final JTextArea stack = new JTextArea(trace.toString());
				stack.setEditable(false);
				stack.setCaretPosition(0);
				final JScrollPane stackPane = new JScrollPane(stack);
				stackPane.setPreferredSize(new Dimension(500, 200));
				message.add(stackPane, BorderLayout.SOUTH);
				
				final JDialog dialog = new JOptionPane(message, JOptionPane.ERROR_MESSAGE)
					.createDialog(parent, TITLE);
				dialog.setModal(false);
				dialog.setResizable(true);
				dialog.setVisible(true);
			}
		});
	}
}
