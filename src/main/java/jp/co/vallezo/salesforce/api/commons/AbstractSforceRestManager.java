/*
 * Sends Salesforce REST calls over Apache HttpClient, using the session kept by
 * AbstractSforceManager. doHttpclientExecute first checks the login time. It then builds a fresh
 * client from the timeout, compression and proxy settings and turns an HttpEntityBean into a JSON
 * or multipart body. The body goes out as POST or PATCH with the session id as a bearer token. A
 * 401 reply becomes an ApiFault with INVALID_SESSION_ID, so it follows the same exception path as
 * other failures: handleApiCallException, then a repeat of the whole call if that method returns.
 */
package jp.co.vallezo.salesforce.api.commons;

import com.sforce.soap.partner.fault.ApiFault;
import com.sforce.soap.partner.fault.ExceptionCode;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import jp.co.vallezo.salesforce.adapter.logging.LogWriter;
import jp.co.vallezo.salesforce.adapter.property.bean.ResourceProperty;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.GzipCompressingEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/*
 *  Salesforce APIのRestAPIを使用する機能を提供する
 */
public abstract class AbstractSforceRestManager extends AbstractSforceManager {

	public AbstractSforceRestManager(ResourceProperty resourceProperty, LogWriter log) {
		super(resourceProperty, log);
	}

	/**
	 * Keeps everything in serverUrl before the first "Soap/" and appends "data/v" plus
	 * api_version, so an endpoint of the form <base>Soap/u/... becomes <base>data/v followed by
	 * api_version. serverUrl must contain "Soap/"; otherwise indexOf gives -1 and substring
	 * throws.
	 */
	public String getRestApiBaseUri() {
		return this.serverUrl.substring(0, serverUrl.indexOf("Soap/")) + "data/v" + api_version;
	}

	/*
	 * 	RestAPIをHttpClientを使用してJsonで実行する  ※ ファイル情報をRestAPIで転送する場合はMultiPart形式
	 */
	public HttpResponse doHttpclientExecute(String method, String restUrlStr, HttpEntityBean httpEntityBean) throws Exception {
		// Called before anything is built, so sessionId is read by createRequest only after
		// checkLoginTime has run.
		checkLoginTime();
		HttpResponse response = null;
		try {
			HttpClient httpClient = createHttpClient();
			HttpUriRequest request = createRequest(method, restUrlStr, createHttpEntity(httpEntityBean));
			response = httpClient.execute(request);

			// A 401 body is parsed as a JSON array whose first object carries a "message" string.
			// The ApiFault is thrown inside the try, so it is caught below like any other failure,
			// as is a JSONException if the body has another shape.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED){
				String response_string = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
				ApiFault apiFault = new ApiFault();
				apiFault.setExceptionCode(ExceptionCode.INVALID_SESSION_ID);
				apiFault.setExceptionMessage(new JSONArray(response_string).getJSONObject(0).getString("message"));
				throw apiFault;
			}
		}
		catch (Exception e) {
			// Every exception from building, sending or the 401 check lands here, including
			// IllegalArgumentException for an unknown method or entity type. If
			// handleApiCallException returns rather than throws, the whole call repeats
			// recursively with the same arguments, and createHttpEntity opens a new file stream
			// from the bean.
			handleApiCallException(e, connect_retry_file_upload);
			return doHttpclientExecute(method, restUrlStr, httpEntityBean);
		} finally{
			// Runs as each recursion level exits. The attempts and reLoginAttempts counters
			// therefore keep growing across nested retries and are zeroed only as levels finish,
			// leaving them at zero for the next call.
			attempts = 0;
			reLoginAttempts = 0;
		}
		return response;
	}

	/**
	 * Only POST and PATCH are accepted; both can carry a body, which createRequest always sets.
	 */
	private HttpEntityEnclosingRequestBase createRequestBase(String method, String restUrlStr) {
		HttpEntityEnclosingRequestBase requestBase = null;
		switch (method) {
		case "POST":
			requestBase = new HttpPost(restUrlStr);
			break;
		case "PATCH":
			requestBase = new HttpPatch(restUrlStr);
			break;
		default:
			throw new IllegalArgumentException("Invalid HTTP method: " + method);
		}
		return requestBase;
	}

	private HttpUriRequest createRequest(String method, String restUrlStr, HttpEntity httpEntity) {
		HttpEntityEnclosingRequestBase requestBase = createRequestBase(method, restUrlStr);
		requestBase.setHeader("Authorization", "Bearer " + sessionId);
		if (this.specify_name_space) {
			requestBase.setHeader("Sforce-Call-Options", "defaultNamespace=" + this.name_space_string);
		}
		requestBase.setEntity(compressingEntity(httpEntity));
		return requestBase;
	}

	private HttpEntity compressingEntity(HttpEntity httpEntity) {
		HttpEntity compressingEntity;
		// The same data_compression flag also enables response content decompression in
		// createHttpClient, so both directions switch together.
		if (this.data_compression) {
			compressingEntity = new GzipCompressingEntity(httpEntity);
		} else {
			compressingEntity = httpEntity;
		}
		return compressingEntity;
	}

	private HttpClient createHttpClient() {
		// A new client is built on every call. Timeouts are held in seconds, and the value from
		// preventOrverflowTimeoutValue is multiplied by 1000 because RequestConfig takes
		// milliseconds; for example, a timeout of 30 gives a socket timeout of 30000.
		RequestConfig.Builder reqBuilder = RequestConfig.custom().setContentCompressionEnabled(this.data_compression)
				.setSocketTimeout(preventOrverflowTimeoutValue(this.timeout) * 1000) //(msec)
				.setConnectTimeout(preventOrverflowTimeoutValue(this.connection_timeout) * 1000); //(msec)
		HttpClientBuilder httpBuilder = HttpClientBuilder.create();
		// The proxy is used only when use_proxy is on and both host and port are non-empty. These
		// string fields must be non-null since length() is called on them, and proxy_port must
		// parse as an integer or new Integer throws NumberFormatException.
		if (this.use_proxy && this.proxy_host.length() > 0 && this.proxy_port.length() > 0){
			reqBuilder.setProxy(new HttpHost(this.proxy_host, new Integer(this.proxy_port)));
			// Credentials are registered only when both user and password are non-empty, and they
			// are scoped to the same proxy host and port.
			if (this.proxy_user.length() > 0 && this.proxy_password.length() > 0){
				CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
				credentialsProvider.setCredentials(
						new AuthScope(this.proxy_host, new Integer(this.proxy_port)),
						new UsernamePasswordCredentials(this.proxy_user, this.proxy_password));
				httpBuilder.setDefaultCredentialsProvider(credentialsProvider);
			}
		}
		return httpBuilder.setDefaultRequestConfig(reqBuilder.build()).build();
	}

	private HttpEntity createHttpEntity(HttpEntityBean httpEntityBean) throws Exception {
		HttpEntity httpEntity;
		// MultiPart is chosen by HttpEntityBean.getType when a file name is set.
		switch (httpEntityBean.getType()) {
		case Json:
			httpEntity = createStringEntity(httpEntityBean.getContent());
			break;
		case MultiPart:
			httpEntity = createMultipartEntity(httpEntityBean.getContent(), httpEntityBean.getFileInputStream(), httpEntityBean.getfileName());
			break;
		default:
			throw new IllegalArgumentException("Invalid HttpEntity type: " + httpEntityBean.getType());
		}
		return httpEntity;
	}

	private HttpEntity createStringEntity(String entityString) throws Exception{
		return new StringEntity(entityString, ContentType.APPLICATION_JSON);
	}

	private HttpEntity createMultipartEntity(String entityString, InputStream fileInputStream, String fileName) throws Exception{
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		// The boundary is rebuilt from the current time in milliseconds each time a body is made.
		builder.setBoundary("--boundary" + System.currentTimeMillis());
		builder.setCharset(StandardCharsets.UTF_8);
		// The JSON text goes in a part named entity_content and the file in a part named
		// VersionData that carries the file name.
		builder.addTextBody("entity_content", entityString, ContentType.APPLICATION_JSON);
		builder.addBinaryBody("VersionData", fileInputStream, ContentType.APPLICATION_OCTET_STREAM, fileName);
		return builder.build();
	}

}
