/*
 * Sends the getNotice SOAP request by hand over HttpURLConnection and reads the answer's text with
 * a pull parser. The address comes from the stored notifyInterfaceKey setting on every call, so it
 * must be stored before calling or the default is used. The credentials are escaped into the
 * envelope. The one connection is disconnected in every outcome, whether the call returns or
 * throws.
 */
package vos.client.utils;

import android.text.TextUtils;
import android.util.Xml;

import org.ksoap2.transport.HttpResponseException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import vos.client.DB.GeneralDbDao;

/**
 * SOAP 1.1 client of the notice web service.
 */
public final class HttpUtil {
	private static final String NAMESPACE = "urn:DefaultNamespace";
	private static final String METHOD = "getNotice";

	/**
	 * Asks the notice service for the user's next notice and returns the JSON text of its answer,
	 * the body's getNoticeReturn. The address is the notifyInterfaceKey setting, else
	 * Config.defaultNoitfyInterface.
	 */
	public static String getWebserviceData(String userName, String password) throws IOException, XmlPullParserException {
		String address = GeneralDbDao.getValueSingle(Config.notifyInterfaceKey);
		if (address == null) {
			address = Config.defaultNoitfyInterface;
		}
		// htmlEncode escapes &, <, > and quotes so that user text cannot break the XML; for
		// example a&b is sent as a&amp;b.
		String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<" + METHOD + " xmlns=\"" + NAMESPACE + "\">"
				+ "<userName>" + TextUtils.htmlEncode(userName) + "</userName>"
				+ "<password>" + TextUtils.htmlEncode(password) + "</password>"
				+ "</" + METHOD + "></soapenv:Body></soapenv:Envelope>";
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		try {
			// The same timeout bounds both the connect and each read.
			connection.setConnectTimeout(Config.defaultTimeout);
			connection.setReadTimeout(Config.defaultTimeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + METHOD + "\"");
			OutputStream out = connection.getOutputStream();
			out.write(envelope.getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			// Any status other than 200 ends the call, and the exception keeps the code; for
			// example a wrong path gives 404.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new HttpResponseException("notice service answered HTTP " + status, status);
			}
			XmlPullParser parser = Xml.newPullParser();
			// With namespaces on, getName returns the local name, so a getNoticeReturn with a
			// prefix or a default namespace still matches.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(connection.getInputStream(), "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "getNoticeReturn".equals(parser.getName())) {
					// The first match's text is returned, and an empty element gives an empty
					// string rather than an error.
					return parser.nextText();
				}
			}
			throw new XmlPullParserException("no getNoticeReturn in the answer");
		} finally {
			connection.disconnect();
		}
	}
}
