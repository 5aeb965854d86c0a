package jp.co.vallezo.salesforce.example;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.spi.constraint.Multi;
import com.appresso.ds.common.spi.constraint.PropertyConstraint;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.dp.spi.AdapterModuleComponent;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationFactory;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.ResourceConfigurator;
import com.appresso.ds.dp.spi.ResourceFactory;
import com.appresso.ds.host.HostConfiguration;
import com.appresso.ds.host.HostContext;
import com.appresso.ds.xmlfw.DataBuilderFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import jp.co.vallezo.salesforce.adapter.common.file.CSVFileReader;

/**
 * The host's part, and no more: creates the adapter's connection (resource) from a connection settings file
 * and runs operations against it, each from its own operation settings file, as a script in the host would.
 * <p>
 * Command line: {@code AdapterExample [-d SETTINGS_DIR] CONNECTION_FILE OPERATION_FILE [-i INPUT_CSV] [OPERATION_FILE [-i INPUT_CSV]]...}
 * <p>
 * Settings files are properties files (UTF-8). Every key is stored as a configuration value, except:
 * <ul>
 * <li>connection file: {@code module_component} (class name; default Salesforce430AdapterModuleComponent),
 * {@code resource_name} (default "salesforce");</li>
 * <li>operation file: {@code factory} (operation factory class name, required), {@code input_file} (input CSV,
 * relative to the settings file); {@code resource} defaults to the resource name;</li>
 * <li>tables: {@code NAME.columns=col1,col2,...} and rows {@code NAME.0=v1,v2,...}, {@code NAME.1=...}
 * (comma separated, values may be empty).</li>
 * </ul>
 * Short class names are resolved in the package jp.co.vallezo.salesforce.adapter.
 * The input CSV has the column names on its first line; its columns are passed, in their order, as strings.
 * The licence check is not passed: each operation factory is created from its class name.
 */
public class AdapterExample {

	/** package of the adapter's classes */
	private static final String ADAPTER_PACKAGE = "jp.co.vallezo.salesforce.adapter";

	private static final String USAGE = "usage: AdapterExample [-d SETTINGS_DIR] CONNECTION_FILE"
			+ " OPERATION_FILE [-i INPUT_CSV] [OPERATION_FILE [-i INPUT_CSV]]...";

	/** column type "string" of the table data */
	private static final int STRING_TYPE = 9;

	private final HostContext context;

	private final String resourceName;

	private final Resource resource;

	/** the connection settings */
	private final Properties connection;

	/** context of the studio's own connection, on which the operation editors open (made when first needed) */
	private HostContext studio;

	/**
	 * Creates the module component and the resource from the connection settings.
	 *
	 * @param connectionSettings connection settings file
	 * @param settingsFolder folder whose properties files override the shipped ones, or null
	 * @throws Exception when the resource can't be created
	 */
	public AdapterExample(File connectionSettings, File settingsFolder) throws Exception {
		// connection and resourceName must be set before connect, which reads both.
		connection = load(connectionSettings);
		resourceName = connection.getProperty("resource_name", "salesforce");
		context = new HostContext(settingsFolder);
		resource = connect(context);
	}

	/**
	 * Creates the resource of the connection settings in the context, sets it up and registers it under the resource name.
	 *
	 * @param context the context
	 * @return the resource
	 * @throws Exception when the resource can't be created
	 */
	private Resource connect(HostContext context) throws Exception {
		// Only the first resource factory of the module component is used.
		ResourceFactory factory = resourceFactory(connection, context);
		// module_component and resource_name belong to the host, so they stay out of the
		// resource's configuration.
		HostConfiguration config = configuration(connection, "module_component", "resource_name");
		// as the studio did when the connection was saved: the keys left out get their editor defaults
		ResourceConfigurator configurator = EditorExample.applyNewValues(factory.createResourceConfigurator(config, context));
		// a combo box without a value or initial value shows, and saves, its first item (api_version)
		for (String key : configurator.getParameterKeys()) {
			Object param = configurator.getParameter(key);
			PropertyConstraint c = param instanceof SimpleParameter ? ((SimpleParameter) param).getConstraint() : null;
			// Only a key the settings leave out is filled. A given value stays even when it is not
			// one of the items, and a combo box with an initial value is left to the editor.
			if (c instanceof Multi && c.getItems() != null && c.getItems().length > 0 && c.getInitialValue() == null
					&& config.getValue(key).isNull()) {
				config.setValue(key, c.getItems()[0].getValue());
			}
		}
		Resource resource = factory.createResource(config, context);
		// The resource is set up before it is registered. Operations find it under resourceName,
		// which is also the default of their resource key.
		resource.setup();
		context.putResource(resourceName, resource);
		return resource;
	}

	/**
	 * Runs one operation against the resource.
	 *
	 * @param operationSettings operation settings file
	 * @param inputCsv input CSV, or null for the settings' input_file (if any)
	 * @return the operation's outputs
	 * @throws OperationException the operation's error (getResult() holds the error outputs)
	 * @throws Exception other errors
	 */
	public Map<String, Object> run(File operationSettings, File inputCsv) throws Exception {
		Properties settings = load(operationSettings);
		String factoryName = settings.getProperty("factory");
		if (factoryName == null || factoryName.length() == 0) {
			throw new IllegalArgumentException(operationSettings + ": no factory");
		}
		// A short name gets ADAPTER_PACKAGE in front, as in newInstance.
		OperationFactory factory = (OperationFactory) newInstance(factoryName);
		HostConfiguration config = operationConfiguration(settings);
		// as the studio did when the operation was saved: the keys left out get their editor defaults, the editor
		// open on the studio's own connection (made from the same connection settings), never on the run's
		if (studio == null) {
			studio = new HostContext(context.getModuleDirectory());
			connect(studio);
		}
		EditorExample.applyNewValues(factory.createOperationConfigurator(config, studio));
		// ... and every key and table given keeps the settings' value (the editor's setup may have reset some)
		config.setAll(configuration(settings, "factory", "input_file"));

		// A -i argument wins over input_file and is used as given. A relative input_file is
		// resolved against the settings file's folder, not the working directory.
		if (inputCsv == null && settings.getProperty("input_file") != null) {
			inputCsv = new File(settings.getProperty("input_file"));
			if (!inputCsv.isAbsolute()) {
				inputCsv = new File(operationSettings.getAbsoluteFile().getParentFile(), settings.getProperty("input_file"));
			}
		}
		// Without a CSV the operation gets an empty map, never null.
		Map<String, Object> input = new HashMap<String, Object>();
		if (inputCsv != null) {
			input.put("main_data", readCsv(inputCsv));
		}

		// The operation runs in the run's context, after the editor defaults have been applied.
		Operation operation = factory.createOperation(config, context);
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> output = operation.execute(input);
			return output;
		} finally {
			// Also runs when execute throws, so a failing operation is destroyed too.
			operation.destroy();
		}
	}

	/**
	 * Destroys the resource (and the studio's).
	 *
	 * @throws Exception from the resource
	 */
	public void close() throws Exception {
		resource.destroy();
		if (studio != null) {
			// connect's return value for the studio was dropped, so its resource is looked up by
			// name.
			studio.getResource(resourceName).destroy();
		}
	}

	/**
	 * The operation's configuration from its settings; the resource defaults to the resource name.
	 *
	 * @param settings operation settings
	 * @return the configuration
	 */
	HostConfiguration operationConfiguration(Properties settings) {
		HostConfiguration config = configuration(settings, "factory", "input_file");
		// A resource key given in the settings is kept as it is.
		if (settings.getProperty("resource") == null) {
			config.setValue("resource", resourceName);
		}
		return config;
	}

	/** the host context holding the resource (used by the editor part, EditorExample) */
	HostContext getContext() {
		return context;
	}

	/**
	 * Runs the command line and prints the outputs as key=value lines.
	 *
	 * @param args command line
	 * @param out where the outputs go
	 * @return 0, 1 after an OperationException (its error outputs are printed), 2 for a wrong command line
	 * @throws Exception other errors
	 */
	public static int run(String[] args, PrintStream out) throws Exception {
		File settingsFolder = settingsFolder(args);
		// i is the index of CONNECTION_FILE: 0, or 2 after "-d DIR".
		int i = settingsFolder == null ? 0 : 2;
		// A connection file and one operation file are needed. "-i" can't take either place and
		// can't be last, where it would lack its CSV; e.g. "c.properties -i x.csv" is refused.
		if (args.length - i < 2 || "-i".equals(args[i]) || "-i".equals(args[i + 1]) || "-i".equals(args[args.length - 1])) {
			System.err.println(USAGE);
			return 2;
		}
		AdapterExample example = new AdapterExample(new File(args[i++]), settingsFolder);
		try {
			while (i < args.length) {
				File operationSettings = new File(args[i++]);
				File input = null;
				// "-i" binds only to the operation file just before it.
				if (i < args.length && "-i".equals(args[i])) {
					input = new File(args[i + 1]);
					i += 2;
				}
				out.println("# " + operationSettings.getPath());
				try {
					print(example.run(operationSettings, input), out);
				} catch (OperationException e) {
					print(e.getResult(), out);
					// The first failing operation stops the rest; the finally block still closes
					// the connection.
					return 1;
				}
			}
		} finally {
			example.close();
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

	private static void print(Map<?, ?> outputs, PrintStream out) {
		if (outputs != null) {
			// The keys are sorted so the output order is stable, which needs mutually comparable
			// keys.
			for (Map.Entry<?, ?> e : new TreeMap<Object, Object>(outputs).entrySet()) {
				out.println(e.getKey() + "=" + e.getValue());
			}
		}
	}

	/** the folder that a leading {@code -d SETTINGS_DIR} names, or null */
	static File settingsFolder(String[] args) {
		// "-d" counts only as the first argument and only with a value after it.
		return args.length > 1 && "-d".equals(args[0]) ? new File(args[1]) : null;
	}

	/** the first resource factory of the connection settings' module component, the component's context set */
	static ResourceFactory resourceFactory(Properties connection, HostContext context) throws Exception {
		AdapterModuleComponent component = (AdapterModuleComponent) newInstance(
				connection.getProperty("module_component", "Salesforce430AdapterModuleComponent"));
		component.setContext(context);
		return component.getResourceFactories()[0];
	}

	static Properties load(File file) throws Exception {
		Properties properties = new Properties();
		// Read as UTF-8; Properties.load on a stream would read ISO-8859-1.
		Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
		try {
			properties.load(reader);
		} finally {
			reader.close();
		}
		return properties;
	}

	static Object newInstance(String className) throws Exception {
		// E.g. "SalesforceAdapterGetDataOperationFactory" becomes
		// "jp.co.vallezo.salesforce.adapter.SalesforceAdapterGetDataOperationFactory". The class
		// needs a public no-argument constructor.
		String name = className.indexOf('.') < 0 ? ADAPTER_PACKAGE + "." + className : className;
		return Class.forName(name).getConstructor().newInstance();
	}

	/** Configuration from the settings: tables NAME.columns / NAME.n, the other keys as values. */
	static HostConfiguration configuration(Properties settings, String... ownKeys) {
		HostConfiguration config = new HostConfiguration();
		// A mutable copy, since Arrays.asList is fixed-size and table keys are added below.
		List<String> skip = new ArrayList<String>(Arrays.asList(ownKeys));
		for (String key : settings.stringPropertyNames()) {
			if (key.endsWith(".columns")) {
				String table = key.substring(0, key.length() - ".columns".length());
				// The -1 limit keeps trailing empty strings: "a,b," gives 3 columns.
				String[] columns = settings.getProperty(key).split(",", -1);
				List<String[]> rows = new ArrayList<String[]>();
				// Rows are read from .0 upward and stop at the first gap. With .0, .1 and .3, the
				// .3 key is no row and becomes a plain value.
				for (int n = 0; settings.getProperty(table + "." + n) != null; n++) {
					// Each row is cut or padded to the column count. With 3 columns, "x,y" gives
					// x, y and "" (the null from padding becomes "").
					String[] row = Arrays.copyOf(settings.getProperty(table + "." + n).split(",", -1), columns.length);
					for (int c = 0; c < row.length; c++) {
						row[c] = row[c] == null ? "" : row[c];
					}
					rows.add(row);
					skip.add(table + "." + n);
				}
				config.setTable(table, columns, rows.toArray(new String[rows.size()][]));
				skip.add(key);
			}
		}
		// A second pass, after every table is known, so that the row keys are skipped whatever
		// order the keys come in.
		for (String key : settings.stringPropertyNames()) {
			if (!skip.contains(key)) {
				config.setValue(key, settings.getProperty(key));
			}
		}
		return config;
	}

	/** Input table from a CSV file: first line = column names, all columns strings. */
	private static Object readCsv(File file) throws Exception {
		CSVFileReader reader = new CSVFileReader(new InputStreamReader(new FileInputStream(file), "UTF-8"), ',', '"', '\0');
		try {
			String[] header = reader.readNext();
			if (header == null) {
				throw new IllegalArgumentException(file + ": no header line");
			}
			int[] types = new int[header.length];
			Arrays.fill(types, STRING_TYPE);
			TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(types, false);
			builder.startConstruction();
			String[] values;
			while ((values = reader.readNext()) != null) {
				// A record without values is skipped rather than added as a row of nulls.
				if (values.length == 0) {
					continue;
				}
				builder.startRow();
				for (int c = 0; c < header.length; c++) {
					// Short records are padded with null, and values beyond the header are
					// dropped.
					builder.column(c < values.length ? values[c] : null);
				}
				builder.endRow();
			}
			builder.endConstruction();
			return builder.getResult();
		} finally {
			reader.close();
		}
	}
}
