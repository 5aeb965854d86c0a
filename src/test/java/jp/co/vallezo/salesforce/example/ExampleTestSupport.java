package jp.co.vallezo.salesforce.example;

import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.xmlfw.DataParserFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import stub.salesforce.SalesforceStubServer;

/**
 * Starts a fresh stand-in Salesforce server for each test and runs the adapter through the example's path.
 */
public abstract class ExampleTestSupport {

	/**
	 * Each test gets its own folder, so the outbox, the settings files and any written CSVs never
	 * carry over between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected SalesforceStubServer server;

	protected AdapterExample example;

	@Before
	public void startServer() throws Exception {
		// The server must be started before connecting, because the connection lines and subclass
		// settings read the server's URLs.
		server = new SalesforceStubServer(0, tmp.newFolder("outbox"));
		server.start();
		example = connect(connectionLines());
	}

	@After
	public void stopServer() throws Exception {
		// The example is null if connecting failed in startServer; the server is still stopped.
		// Tests that reconnect replace the example, so this closes the current one.
		if (example != null) {
			example.close();
		}
		server.stop();
	}

	/** the connection settings of the tests' connection; subclasses may add lines */
	protected String[] connectionLines() {
		// login_type=other sends the login to the given URL, which is the server started for this
		// test.
		return new String[] { "user_id=admin@stub.example.com", "password=stubpass1", "login_type=other",
				"login_url=" + server.getLoginUrl(), "use_ssl=USE_SSL_FALSE" };
	}

	/** settings folder of the example (properties files overriding the shipped ones); null = shipped ones */
	protected File settingsFolder() throws Exception {
		// Called on every connect, after the server has started, so overrides may use the server's
		// URLs.
		return null;
	}

	protected AdapterExample connect(String... lines) throws Exception {
		return new AdapterExample(file("connection.properties", lines), settingsFolder());
	}

	/** writes a file of the given lines into the test's folder */
	protected File file(String name, String... lines) throws Exception {
		File file = new File(tmp.getRoot(), name);
		// The file is truncated if it exists, so repeated runs replace input.csv and
		// operation.properties. It is always UTF-8, with "\n" line ends on any platform.
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			for (String line : lines) {
				writer.write(line);
				writer.write("\n");
			}
		} finally {
			writer.close();
		}
		return file;
	}

	/** runs one operation from its settings lines, with the input CSV lines (or none) */
	protected Map<String, Object> run(String[] settings, String... csv) throws Exception {
		// With no CSV lines no input file is passed, which suits operations that read no input.
		File input = csv.length == 0 ? null : file("input.csv", csv);
		return example.run(file("operation.properties", settings), input);
	}

	/** the rows of a RESULT table as strings */
	protected static List<String[]> rows(Object table) throws Exception {
		// Values are taken as strings; values() below gives the typed data of the same table.
		List<String[]> rows = new ArrayList<String[]>();
		TableRowIterator iterator = DataParserFactory.newTableRowIterator(table);
		while (iterator.hasNext()) {
			Row row = iterator.next();
			String[] values = new String[row.getColumnCount()];
			for (int i = 0; i < values.length; i++) {
				values[i] = row.getColumn(i).getStringValue();
			}
			rows.add(values);
		}
		iterator.close();
		return rows;
	}
}
