/*
 * Opens the adapter's Swing dialogs by running an editor button action on a single background
 * thread, then finds the shown dialog window, drives its tables, combo box and buttons on the
 * event dispatch thread, and checks what the action writes back into the operation editor's
 * parameters. The press future returns only after the dialog closes, so each test clicks OK or
 * Close before waiting on it, for at most ten seconds. Components are found by walking the
 * dialog's container tree, and every Swing change goes through invokeAndWait. After each test all
 * windows are disposed and the executor is shut down.
 */
package jp.co.vallezo.salesforce.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableParameter;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The adapter's dialogs, opened on the display by the example's editor part as the studio does when a button is
 * pressed; the test plays the user. Skipped without a display (run under xvfb-run).
 */
public class DialogTest extends ExampleTestSupport {

	/**
	 * A single thread keeps the blocking action call off the test thread, so the test can work the
	 * dialog while the press waits.
	 */
	private final ExecutorService studio = Executors.newSingleThreadExecutor();

	@Before
	public void needsADisplay() {
		// Assume turns a headless run into a skipped test, not a failed one.
		Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
	}

	@After
	public void closeDialogs() throws Exception {
		// Disposal runs on the event dispatch thread and removes any dialog a failed test left
		// open.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Window window : Window.getWindows()) {
					window.dispose();
				}
			}
		});
		// shutdownNow interrupts a press that is still running.
		studio.shutdownNow();
	}

	@Test
	public void schemaCreateAssistantListsTheFieldsAndHandsBackTheChoice() throws Exception {
		// Reuses EditorTest's get_data settings on the Account table.
		EditorExample editor = operation(EditorTest.GET_DATA);
		Future<ParameterActionResponse> pressed = press(editor, "create_schema");
		JDialog dialog = dialog("SchemaCreateAssistant");
		JTable fields = tables(dialog).get(0);
		// The dialog's first table lists the Account fields, read by their API name column.
		assertTrue(column(fields, "API name").contains("AccountNumber"));
		// Selects two rows, moves them to the chosen side with "Select >", then OK closes the
		// dialog and hands the choice back.
		select(fields, "API name", "Name", "AccountNumber");
		click(dialog, "Select >");
		click(dialog, "OK");
		pressed.get(10, TimeUnit.SECONDS);
		String[][] schema = ((TableParameter) editor.getConfigurator().getParameter("schema")).getCurrentValues();
		// Column 1 of the schema is the API name; AccountNumber comes first, though select was
		// given Name first.
		assertEquals("AccountNumber", schema[0][1]);
		assertEquals("Name", schema[1][1]);
	}

	@Test
	public void schemaCreateC2PAssistantListsTheParentFields() throws Exception {
		// Child-to-parent settings on Contact: the list holds Contact's own fields, such as
		// LastName, and parent fields, such as Account.Name.
		EditorExample editor = operation(EditorTest.C2P);
		Future<ParameterActionResponse> pressed = press(editor, "create_schema");
		JDialog dialog = dialog("SchemaCreateC2PAssistant");
		JTable fields = tables(dialog).get(0);
		assertTrue(column(fields, "API name").contains("LastName"));
		select(fields, "API name", "Account.Name");
		click(dialog, "Select >");
		click(dialog, "OK");
		pressed.get(10, TimeUnit.SECONDS);
		String[][] schema = ((TableParameter) editor.getConfigurator().getParameter("schema")).getCurrentValues();
		assertEquals("Account.Name", schema[0][1]);
	}

	@Test
	public void sqlCreateAssistantListsTheFieldsAndHandsBackTheWhereText() throws Exception {
		EditorExample editor = operation(EditorTest.GET_DATA);
		Future<ParameterActionResponse> pressed = press(editor, "create_sql");
		JDialog dialog = dialog("SQLCreateAssistant");
		// Picks Name in the field table; Add places it as a condition in the second table, whose
		// row 0 then gets an operator and a value.
		select(tables(dialog).get(0), "API name", "Name");
		click(dialog, "Add");
		setValue(tables(dialog).get(1), "Operator", "=");
		setValue(tables(dialog).get(1), "Value", "Acme");
		click(dialog, "OK");
		pressed.get(10, TimeUnit.SECONDS);
		// The where text is built as field, operator and value, with the value in single quotes.
		assertEquals("Name = 'Acme'", ((SimpleParameter) editor.getConfigurator().getParameter("sql")).getCurrentValue());
	}

	@Test
	public void sqlCreateC2PAssistantListsTheParentFields() throws Exception {
		EditorExample editor = operation(EditorTest.C2P);
		Future<ParameterActionResponse> pressed = press(editor, "create_sql");
		JDialog dialog = dialog("SQLCreateC2PAssistant");
		select(tables(dialog).get(0), "API name", "Account.Name");
		click(dialog, "Add");
		setValue(tables(dialog).get(1), "Operator", "=");
		setValue(tables(dialog).get(1), "Value", "Acme");
		click(dialog, "OK");
		pressed.get(10, TimeUnit.SECONDS);
		assertEquals("Account.Name = 'Acme'",
				((SimpleParameter) editor.getConfigurator().getParameter("sql")).getCurrentValue());
	}

	@Test
	public void tableInfoDialogListsTheFieldsOfTheObjectChosen() throws Exception {
		EditorExample editor = operation(EditorTest.GET_DATA);
		Future<ParameterActionResponse> pressed = press(editor, "table_info");
		final JDialog dialog = dialog("TableInfoDialog");
		// The combo box is changed on the event dispatch thread; its items read "label  (API
		// name)", with two spaces.
		onDisplay(new Runnable() {
			public void run() {
				components(dialog, JComboBox.class).get(0).setSelectedItem("Account  (Account)");
			}
		});
		assertTrue(column(tables(dialog).get(0), "API name").contains("AccountNumber"));
		click(dialog, "Close");
		// Close hands back no response, so the editor's parameters are left unchanged.
		assertNull(pressed.get(10, TimeUnit.SECONDS).getActionResponse());
	}

	// ---- the user's part

	private EditorExample operation(String... lines) throws Exception {
		// Each call rewrites dialog-operation.properties with the given lines.
		return EditorExample.operationEditor(example, file("dialog-operation.properties", lines));
	}

	/** presses the button as the studio does: opens its dialog, waits for it to close, runs the handler */
	private Future<ParameterActionResponse> press(final EditorExample editor, final String key) {
		// editor.action runs on the studio thread and blocks there until the dialog closes.
		return studio.submit(new Callable<ParameterActionResponse>() {
			public ParameterActionResponse call() throws Exception {
				return editor.action(key);
			}
		});
	}

	/** the dialog of that class once it shows */
	private static JDialog dialog(String simpleName) throws Exception {
		// Polls up to 200 times, 50 ms apart (about 10 s), for a showing window whose class simple
		// name matches.
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window.getClass().getSimpleName().equals(simpleName)) {
					// The empty invokeAndWait returns only after events queued before it have run,
					// so the dialog's contents are in place before the test reads them.
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
						}
					});
					return (JDialog) window;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError(simpleName + " did not open");
	}

	private static void onDisplay(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/**
	 * A depth-first walk in container order, so get(0) is the first match in the tree; a match
	 * that is itself a container is also searched.
	 */
	private static <T extends Component> List<T> components(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(components((Container) component, type));
			}
		}
		return found;
	}

	private static List<JTable> tables(JDialog dialog) {
		return components(dialog, JTable.class);
	}

	private static List<String> column(JTable table, String header) {
		// The model index and model values are used, so the lookup does not depend on column order
		// or sorting in the view.
		int column = table.getColumn(header).getModelIndex();
		List<String> values = new ArrayList<String>();
		for (int row = 0; row < table.getModel().getRowCount(); row++) {
			values.add(String.valueOf(table.getModel().getValueAt(row, column)));
		}
		return values;
	}

	private static void select(final JTable table, final String header, final String... values) throws Exception {
		onDisplay(new Runnable() {
			public void run() {
				List<String> column = column(table, header);
				table.clearSelection();
				for (String value : values) {
					// The value's model row is converted to a view row, because selection works in
					// view coordinates; addRowSelectionInterval adds to the selection, so each
					// value stays selected.
					int row = table.convertRowIndexToView(column.indexOf(value));
					table.addRowSelectionInterval(row, row);
				}
			}
		});
	}

	private static void setValue(final JTable table, final String header, final String value) throws Exception {
		onDisplay(new Runnable() {
			public void run() {
				// Writes straight into model row 0, without a cell editor.
				table.getModel().setValueAt(value, 0, table.getColumn(header).getModelIndex());
			}
		});
	}

	private static void click(JDialog dialog, final String text) throws Exception {
		// The first button whose text matches exactly is clicked; if none matches, an
		// AssertionError names the text.
		for (final AbstractButton button : components(dialog, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				onDisplay(new Runnable() {
					public void run() {
						button.doClick();
					}
				});
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}
}
