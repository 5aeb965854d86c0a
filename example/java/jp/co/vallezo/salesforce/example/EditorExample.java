package jp.co.vallezo.salesforce.example;

import com.appresso.ds.common.dp.action.DialogResponse;
import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.PropertyConstraint;
import com.appresso.ds.common.spi.constraint.internal.FileSelectionAction;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.InformationParameter;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableColumn;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationFactory;
import com.appresso.ds.dp.spi.ResourceConfigurator;
import com.appresso.ds.host.HostConfiguration;
import com.appresso.ds.host.HostContext;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JDialog;

/**
 * The studio's part of the host, and no more: opens the connection editor or an operation editor (the configurator
 * that the factory creates, as the studio does when an editor opens), changes settings (firing the observer
 * registered on the key) and presses buttons (running the action handler registered under the key, with the
 * result of the button's dialog as the handler's value).
 * <p>
 * Command line: {@code EditorExample [-d SETTINGS_DIR] CONNECTION_FILE [-o OPERATION_FILE] [KEY=VALUE | -a ACTION_KEY[=VALUE]]...}
 * <ul>
 * <li>without {@code -o}: the connection editor of the connection settings (no connection is made to open it);
 * with {@code -o}: the connection is created as by AdapterExample, then the operation editor of the operation
 * settings (files as for AdapterExample);</li>
 * <li>{@code KEY=VALUE}: the setting is changed and the observer registered on KEY fires;</li>
 * <li>{@code -a ACTION_KEY}: the button is pressed; for a SalesforceConstraint its dialog opens on the display and
 * its result is the handler's value; {@code -a ACTION_KEY=VALUE} takes VALUE instead of opening the dialog; for a
 * file selection VALUE is the file (required).</li>
 * </ul>
 * Each step prints the parameters that changed ({@code key=value}, {@code key.items=...}, tables as
 * {@code key.columns=} / {@code key.N=} lines, state in brackets) and the handler's dialog text.
 */
public class EditorExample {

	private static final String USAGE = "usage: EditorExample [-d SETTINGS_DIR] CONNECTION_FILE [-o OPERATION_FILE]"
			+ " [KEY=VALUE | -a ACTION_KEY[=VALUE]]...";

	private final Configurator configurator;

	private EditorExample(Configurator configurator) {
		this.configurator = configurator;
	}

	/**
	 * Opens the connection editor: the resource configurator that the module component's resource factory creates.
	 *
	 * @param connectionSettings connection settings file
	 * @param settingsFolder folder whose properties files override the shipped ones, or null
	 * @return the editor
	 * @throws Exception from the factory
	 */
	public static EditorExample connectionEditor(File connectionSettings, File settingsFolder) throws Exception {
		Properties settings = AdapterExample.load(connectionSettings);
		HostContext context = new HostContext(settingsFolder);
		HostConfiguration config = AdapterExample.configuration(settings, "module_component", "resource_name");
		// No connection is made: the connection editor needs only the factory and the context.
		return new EditorExample(applyNewValues(AdapterExample.resourceFactory(settings, context).createResourceConfigurator(config, context)));
	}

	/**
	 * Opens an operation editor on the example's connection: the operation configurator that the factory creates.
	 *
	 * @param example the example holding the connection
	 * @param operationSettings operation settings file
	 * @return the editor
	 * @throws Exception from the factory
	 */
	public static EditorExample operationEditor(AdapterExample example, File operationSettings) throws Exception {
		Properties settings = AdapterExample.load(operationSettings);
		// The same factory key as in AdapterExample.run.
		OperationFactory factory = (OperationFactory) AdapterExample.newInstance(settings.getProperty("factory"));
		HostConfiguration config = example.operationConfiguration(settings);
		// This editor opens on the example's own context, the one the runs use.
		return new EditorExample(applyNewValues(factory.createOperationConfigurator(config, example.getContext())));
	}

	/** the configurator of the editor (a ResourceConfigurator or an OperationConfigurator) */
	public Configurator getConfigurator() {
		return configurator;
	}

	/**
	 * Changes a setting and fires the observer registered on its key (if any).
	 *
	 * @param key setting key
	 * @param value new value
	 * @return the keys the observer changed (empty without observer)
	 * @throws Exception from the observer
	 */
	public String[] change(String key, String value) throws Exception {
		ParameterObject parameter = configurator.getParameter(key);
		if (parameter == null) {
			throw new IllegalArgumentException("no parameter " + key);
		}
		// The value is set before the observer fires, so the observer sees the new value.
		parameter.getConfiguration().setValue(key, value);
		// Configurator gives no observer. Any configurator that is not a ResourceConfigurator is
		// cast to OperationConfigurator.
		ParameterObserver observer = configurator instanceof ResourceConfigurator
				? ((ResourceConfigurator) configurator).getObserver(key)
				: ((OperationConfigurator) configurator).getObserver(key);
		if (observer == null) {
			return new String[0];
		}
		String[] changed = observer.valueChanged(parameter, configurator);
		// Table values the observer set become current only here, as after the host's return.
		applyNewValues(configurator);
		// null becomes an empty array, so describe never gets null.
		return changed == null ? new String[0] : changed;
	}

	/**
	 * Presses a button: runs the action handler registered under the key with the value given.
	 *
	 * @param key action key
	 * @param value the dialog's result, the file name, or null
	 * @return the handler's response (may be null)
	 * @throws Exception from the handler
	 */
	public ParameterActionResponse action(String key, Object value) throws Exception {
		ParameterActionHandler handler = configurator instanceof ResourceConfigurator
				? ((ResourceConfigurator) configurator).getActionHandler(key)
				: ((OperationConfigurator) configurator).getActionHandler(key);
		if (handler == null) {
			throw new IllegalArgumentException("no action handler " + key);
		}
		ParameterActionResponse response = handler.actionPerformed(value, configurator.getParameter(key), configurator);
		// As after change: table values the handler set become current only now.
		applyNewValues(configurator);
		return response;
	}

	/**
	 * Applies the new values that the editor's setup, an observer or a handler set, as the host does when they have
	 * returned: until then the parameters' current values stay those of the configuration.
	 *
	 * @param configurator the editor (a ResourceConfigurator or an OperationConfigurator)
	 * @return the editor
	 */
	static <T extends Configurator> T applyNewValues(T configurator) {
		String[] keys = configurator instanceof ResourceConfigurator
				? ((ResourceConfigurator) configurator).getParameterKeys()
				: ((OperationConfigurator) configurator).getParameterKeys();
		for (String key : keys) {
			// Only table parameters are switched over; other parameters are left as they are.
			if (configurator.getParameter(key) instanceof TableParameter) {
				((TableParameter) configurator.getParameter(key)).applyNewValues();
			}
		}
		return configurator;
	}

	/**
	 * Presses a button whose value comes from its dialog: opens the dialog (modal; returns when it is closed) and
	 * runs the handler with the dialog's result; a button without dialog runs with null.
	 *
	 * @param key action key
	 * @return the handler's response (may be null)
	 * @throws Exception from the dialog or the handler
	 */
	public ParameterActionResponse action(String key) throws Exception {
		PropertyConstraint constraint = constraint(key);
		// A file selection with a null value is refused rather than run.
		if (constraint instanceof FileSelectionAction) {
			throw new IllegalArgumentException(key + ": a file selection needs the file (" + key + "=FILE)");
		}
		Object value = null;
		// Buttons other than SalesforceConstraint ones run with null.
		if (constraint instanceof SalesforceConstraint) {
			value = showDialog(createDialog(key));
		}
		return action(key, value);
	}

	/**
	 * Creates (does not show) the dialog of a SalesforceConstraint button, with the data the constraint holds:
	 * {@code new DialogClass(sObjectsMap, sObjectStructure, currentApiFields)}.
	 *
	 * @param key action key
	 * @return the dialog
	 * @throws Exception when the dialog can't be created
	 */
	public JDialog createDialog(String key) throws Exception {
		PropertyConstraint constraint = constraint(key);
		if (!(constraint instanceof SalesforceConstraint)) {
			throw new IllegalArgumentException(key + " opens no dialog");
		}
		SalesforceConstraint sf = (SalesforceConstraint) constraint;
		// A null field list is passed as an empty array, so the constructor always gets an array.
		String[] fields = sf.getCurrentApiFields() == null ? new String[0] : sf.getCurrentApiFields();
		// The dialog class must be a JDialog with a public (Map, Object, String[]) constructor.
		return (JDialog) Class.forName(sf.getDialogClassName()).getConstructor(Map.class, Object.class, String[].class)
				.newInstance(sf.getSObjectsMap(), sf.getSObjectStructure(), fields);
	}

	/**
	 * Shows a dialog until it is closed and returns its result (its getResult()).
	 *
	 * @param dialog the dialog
	 * @return the dialog's result (null when cancelled)
	 * @throws Exception from getResult
	 */
	public static Object showDialog(JDialog dialog) throws Exception {
		// Relies on the dialog being modal, so that setVisible(true) returns only once it is
		// closed.
		dialog.setVisible(true);
		// JDialog has no getResult, so it is found by reflection. A dialog class without a public
		// getResult throws here.
		return dialog.getClass().getMethod("getResult").invoke(dialog);
	}

	private PropertyConstraint constraint(String key) {
		ParameterObject parameter = configurator.getParameter(key);
		if (!(parameter instanceof ActionParameter)) {
			throw new IllegalArgumentException("no action " + key);
		}
		return ((ActionParameter) parameter).getConstraint();
	}

	/**
	 * The printable lines of the parameters (each key once): {@code key=value} (information text: its message), items, table
	 * rows, and the state when not enabled/visible/editable.
	 *
	 * @param keys parameter keys
	 * @return lines
	 */
	public List<String> describe(String[] keys) {
		List<String> lines = new ArrayList<String>();
		// Duplicate keys are dropped and the first order is kept.
		for (String key : new LinkedHashSet<String>(Arrays.asList(keys))) {
			ParameterObject parameter = configurator.getParameter(key);
			if (parameter instanceof SimpleParameter) {
				PropertyConstraint constraint = ((SimpleParameter) parameter).getConstraint();
				lines.add(key + "=" + nonNull(((SimpleParameter) parameter).getCurrentValue()) + state(constraint));
				if (constraint.getItems() != null) {
					lines.add(key + ".items=" + items(constraint.getItems()));
				}
			} else if (parameter instanceof TableParameter) {
				TableParameter table = (TableParameter) parameter;
				lines.add(key + ".columns=" + join(table.getColumnKeys()) + state(table.getConstraint()));
				String[][] rows = table.getCurrentValues();
				// A table without current values prints only its columns line.
				for (int r = 0; rows != null && r < rows.length; r++) {
					lines.add(key + "." + r + "=" + join(rows[r]));
				}
				for (String column : table.getColumnKeys()) {
					TableColumn tableColumn = table.getColumn(column);
					if (tableColumn.getConstraint() != null && tableColumn.getConstraint().getItems() != null) {
						lines.add(key + "." + column + ".items=" + items(tableColumn.getConstraint().getItems()));
					}
				}
			} else if (parameter instanceof InformationParameter) {
				lines.add(key + "=" + nonNull(((InformationParameter) parameter).getConstraint().getMessage())
						+ state(((InformationParameter) parameter).getConstraint()));
			} else if (parameter instanceof ActionParameter) {
				PropertyConstraint constraint = ((ActionParameter) parameter).getConstraint();
				String preview = constraint instanceof TextPreviewerConstraint
						? " file=" + nonNull(((TextPreviewerConstraint) constraint).getFilePath())
								+ " charset=" + nonNull(((TextPreviewerConstraint) constraint).getCurrentCharset())
						: "";
				lines.add(key + " (button)" + preview + state(constraint));
			} else if (parameter == null) {
				lines.add(key + " (no such parameter)");
			} else {
				lines.add(key);
			}
		}
		return lines;
	}

	/**
	 * The printable lines of an action's response: the parameters it updated and its dialog.
	 *
	 * @param response the handler's response (may be null)
	 * @return lines
	 */
	public List<String> describe(ParameterActionResponse response) {
		List<String> lines = new ArrayList<String>();
		if (response == null) {
			lines.add("(no response)");
			return lines;
		}
		if (response.getUpdatedParameterKeys() != null) {
			lines.addAll(describe(response.getUpdatedParameterKeys()));
		}
		DialogResponse dialog = response.getActionResponse();
		if (dialog != null) {
			// Type 1 is printed as an error dialog and every other type as a plain one.
			lines.add((dialog.getType() == 1 ? "[error dialog] " : "[dialog] ") + nonNull(dialog.getTitle()));
			lines.add(nonNull(dialog.getMessage()));
		}
		return lines;
	}

	/**
	 * Runs the command line.
	 *
	 * @param args command line
	 * @param out where the lines go
	 * @return 0, or 2 for a wrong command line
	 * @throws Exception errors of the adapter
	 */
	public static int run(String[] args, PrintStream out) throws Exception {
		File settingsFolder = AdapterExample.settingsFolder(args);
		int i = settingsFolder == null ? 0 : 2;
		// The connection file must come right after the optional "-d DIR"; an argument starting
		// with "-" there is refused.
		if (i >= args.length || args[i].startsWith("-")) {
			System.err.println(USAGE);
			return 2;
		}
		File connectionSettings = new File(args[i++]);
		AdapterExample example = null;
		EditorExample editor;
		// "-o" counts only right after the connection file and with its file. A trailing "-o"
		// falls to the loop and gives the usage.
		if (i + 1 < args.length && "-o".equals(args[i])) {
			// The operation editor needs a live connection, so the example is made first; the
			// finally below closes it.
			example = new AdapterExample(connectionSettings, settingsFolder);
			editor = operationEditor(example, new File(args[i + 1]));
			i += 2;
		} else {
			editor = connectionEditor(connectionSettings, settingsFolder);
		}
		try {
			for (; i < args.length; i++) {
				// A trailing "-a" is no action. It has no "=", so it ends in the usage.
				if ("-a".equals(args[i]) && i + 1 < args.length) {
					String action = args[++i];
					// Only the first "=" splits, so VALUE may itself contain "=".
					int eq = action.indexOf('=');
					out.println("# action " + action);
					ParameterActionResponse response;
					if (eq < 0) {
						response = editor.action(action);
					} else {
						String key = action.substring(0, eq);
						String value = action.substring(eq + 1);
						if (editor.constraint(key) instanceof FileSelectionAction) {
							// A relative file is made absolute against the working directory
							// before it reaches the handler.
							value = new File(value).getAbsolutePath();
						}
						response = editor.action(key, value);
					}
					print(editor.describe(response), out);
				} else if (args[i].indexOf('=') > 0) {
					int eq = args[i].indexOf('=');
					out.println("# " + args[i]);
					// Printed are the keys the observer returned, not the changed key unless it is
					// among them.
					print(editor.describe(editor.change(args[i].substring(0, eq), args[i].substring(eq + 1))), out);
				} else {
					System.err.println(USAGE);
					return 2;
				}
			}
		} finally {
			if (example != null) {
				example.close();
			}
		}
		return 0;
	}

	public static void main(String[] args) {
		int status;
		try {
			status = run(args, System.out);
		} catch (Exception e) {
			e.printStackTrace();
			status = 1;
		}
		System.exit(status);
	}

	private static void print(List<String> lines, PrintStream out) {
		for (String line : lines) {
			out.println(line);
		}
	}

	private static String state(PropertyConstraint constraint) {
		List<String> state = new ArrayList<String>();
		if (!constraint.isEnabled()) {
			state.add("disabled");
		}
		if (!constraint.isVisible()) {
			state.add("hidden");
		}
		if (!constraint.isEditable()) {
			state.add("read-only");
		}
		if (constraint.isRequired()) {
			state.add("required");
		}
		// E.g. a disabled, required constraint gives "  [disabled,required]".
		return state.isEmpty() ? "" : "  [" + join(state.toArray(new String[state.size()])) + "]";
	}

	private static String items(Item[] items) {
		String[] values = new String[items.length];
		for (int n = 0; n < items.length; n++) {
			// A null item prints as an empty value.
			values[n] = items[n] == null ? "" : items[n].getValue();
		}
		return join(values);
	}

	private static String join(String[] values) {
		StringBuilder sb = new StringBuilder();
		for (int n = 0; n < values.length; n++) {
			sb.append(n == 0 ? "" : ",").append(nonNull(values[n]));
		}
		return sb.toString();
	}

	private static String nonNull(String text) {
		return text == null ? "" : text;
	}
}
