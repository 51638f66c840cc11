/*
 * Starts the server core once for the class and checks both of its ways in. One test sends request
 * XML on the riskpak subject as a client would and reads the reply from the request's data topic;
 * the other sends through a CONNEX adapter to the queue that main serves, then checks the value
 * and that the request's log reached its message topic.
 */
package com.fennerix.risk.core.data;

import static com.fennerix.risk.core.data.CoreServer.object;
import static com.fennerix.risk.core.data.CoreServer.payload;
import static com.fennerix.risk.core.data.CoreServer.returns;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.core.RiskServer;
import com.fennerix.risk.external.adapter.DataAdapterFactory;
import com.fennerix.risk.external.adapter.DataAdapterType;
import com.fennerix.risk.service.ConnexRequest;
import com.fennerix.risk.service.ConnexRequestWrapper;
import com.fennerix.risk.service.ConnexResponseWrapper;
import com.fennerix.risk.service.ConnexStandardResponse;
import com.fennerix.risk.service.ExceptionXmlValue;
import com.fennerix.risk.service.InvokeMethodPayload;
import com.fennerix.risk.service.PrimitiveType;
import com.fennerix.risk.service.TranMetaDataQuery;
import com.fennerix.risk.service.TransactionField;
import com.fennerix.risk.service.TransactionKeyType;
import com.fennerix.risk.service.UserRequestMetaData;
import com.fennerix.risk.service.WSTable;
import com.fennerix.risk.service.XmlValue;

/**
 * The server core started as the README starts it: a client's request sent on the messaging
 * stand-in is answered on the request's topics, and the Connex queue is served by the core.
 */
public class RiskServerTest {

	/**
	 * Class name used as the payload's target for the plain client requests.
	 */
	private static final String SYSTEM_DATA = "com.fennerix.risk.core.data.SystemData";

	@BeforeClass
	public static void start() throws Exception {
		// Must come first: it writes the server properties, sets their path and attaches, all of
		// which main reads.
		CoreServer.adapter();
		RiskServer.main(new String[0]);
	}

	@Test
	public void clientRequestIsAnsweredOnItsDataTopic() throws Exception {
		CoreServer.Client client = new CoreServer.Client("core-start");
		// A second uid gives the failing request its own topics, so its reply cannot be mistaken
		// for the first one.
		CoreServer.Client failing = new CoreServer.Client("core-start-failing");
		try {
			// The uid ties the request to this client's topics; useLogger is false here.
			client.send("//riskpak_channel/", request("core-start", payload(SYSTEM_DATA, "getDatabaseName", returns(PrimitiveType.STRING), false)));
			assertEquals("OPENRISK", CoreServer.value(answer(client)));

			// getDatabase is not a method of the target, so the server replies with a standard
			// response whose return object is the exception value of the cause.
			failing.send("//riskpak_channel/", request("core-start-failing", payload(SYSTEM_DATA, "getDatabase", returns(PrimitiveType.STRING), false)));
			ExceptionXmlValue error = (ExceptionXmlValue) answer(failing);
			assertEquals(NoSuchMethodException.class.getName(), error.getExceptionClass());
		} finally {
			client.close();
			failing.close();
		}
	}

	@Test
	public void connexRequestIsAnsweredByTheCoreServingTheQueue() throws Exception {
		UserRequestMetaData user = new UserRequestMetaData();
		user.setUser("jsmith");
		// Asks for the CURRENCY field of transaction 1002, keyed by transaction number.
		TranMetaDataQuery query = new TranMetaDataQuery(new ArrayList<Integer>(Arrays.asList(1002)),
				new ArrayList<TransactionField>(Arrays.asList(TransactionField.CURRENCY)), TransactionKeyType.TRAN_NUM);
		CoreServer.Client client = new CoreServer.Client("core-connex");
		try {
			DataAdapter connex = DataAdapterFactory.getInstance().createDataAdapter(DataAdapterType.CONNEX);
			// useLogger is true and the listener's uid is "core-connex", so serve logs the call to
			// that client's message topic.
			WSTable deal = (WSTable) CoreServer.value(connex.requestData(payload("com.fennerix.risk.core.dashboard.MetaDataAccessor", "getTransactionMetaData",
					returns(WSTable.class), true, CoreServer.integer(1), CoreServer.string("jsmith"), object(query)), user, RiskServer.listener("core-connex")));
			// Row 0, cell 1 holds the currency of the one transaction asked for.
			assertEquals("USD", deal.getRows().get(0).getCells().get(1).getValue());
			// The request's log goes to its message topic.
			client.await("message", "message", "Getting Transaction Metadata");
		} finally {
			client.close();
		}
	}

	/**
	 * Builds the request XML with no user key and version "2".
	 */
	private static String request(String uid, InvokeMethodPayload payload) {
		ConnexRequest request = new ConnexRequest();
		request.setRiskPayload(payload);
		request.setRequestId(uid);
		request.setUserName("jsmith");
		return XMLUtilities.getInstance().marshall(new ConnexRequestWrapper(request, "2"));
	}

	private static XmlValue answer(CoreServer.Client client) throws Exception {
		// A null value matches any data message holding a response field; await polls 100 times at
		// 50 ms, about five seconds.
		String xml = (String) client.await("data", "response", null).get("response");
		ConnexResponseWrapper response = (ConnexResponseWrapper) XMLUtilities.getInstance().unmarshall(xml, ConnexResponseWrapper.class);
		// The reply XML is the assertion message, so a failure shows what came back.
		assertTrue(xml, response.getResponse() instanceof ConnexStandardResponse);
		return (XmlValue) ((ConnexStandardResponse) response.getResponse()).getReturnObject();
	}
}
