package com.fennerix.risk.core;

import com.fennerix.embedded.connex.Request;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.core.data.DataAdapter;
import com.fennerix.risk.core.data.DataRequestException;
import com.fennerix.risk.core.data.EcomService;
import com.fennerix.risk.core.data.MethodDispatcher;
import com.fennerix.risk.core.data.StatusListener;
import com.fennerix.risk.core.data.connex.ConnexStatusListenerAppender;
import com.fennerix.risk.core.log.LogAdapter;
import com.fennerix.risk.core.properties.CoreProperties;
import com.fennerix.risk.external.adapter.DataAdapterFactory;
import com.fennerix.risk.external.util.DataAdapterUtil;
import com.fennerix.risk.service.ConnexRequest;
import com.fennerix.risk.service.ConnexRequestWrapper;
import com.fennerix.risk.service.ConnexResponseWrapper;
import com.fennerix.risk.service.ConnexStandardResponse;
import com.fennerix.risk.service.ExceptionXmlValue;
import com.fennerix.risk.service.InvokeMethodPayload;
import com.fennerix.risk.service.UserRequestMetaData;
import com.fennerix.risk.service.XmlValue;
import com.fennerix.risk.util.RiskConstants;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Starts the "Risk2" server core as the host does: creates the data adapter that the server
 * properties (-Drisk.server.properties.path) name in data.adapter and hands it each client
 * request, a ConnexRequestWrapper's XML sent as a string on the ecom.riskpak.subject topic. The
 * request's log and status go to risk2.{message,status}.&lt;server&gt;.&lt;db&gt;.&lt;request id&gt;, and the
 * value comes back as a ConnexResponseWrapper's XML in the field "response" of
 * risk2.data.&lt;server&gt;.&lt;db&gt;.&lt;request id&gt;. It also serves the Connex queue
 * (data.adapter.CONNEX.queue.name) with the core, as the host's service engine does.
 */
public final class RiskServer {

	private RiskServer() {
	}

	public static void main(String[] args) throws Exception {
		// One adapter, of the type the server properties name, is created here and shared by every
		// topic request thread.
		final DataAdapter adapter = DataAdapterFactory.getInstance().createDataAdapter(DataAdapterUtil.getDataAdapterType());
		CoreProperties properties = CoreProperties.getInstance();
		// Queue requests go to serve and are dispatched directly, not through this adapter.
		RiskConstants.getConnex().serveQueue(properties.getValue("data.adapter.CONNEX.queue.name"), RiskServer::serve);
		// Each topic message gets its own thread, so requests run concurrently on the shared
		// adapter and a slow one does not block the listener.
		EcomService.getInstance().listenForMessages(properties.getValue("ecom.riskpak.subject"),
				xml -> new Thread(() -> answer(adapter, xml)).start());
		System.out.println("Risk server core started (" + adapter.getClass().getSimpleName() + ").");
	}

	/** Requests the client's payload through the adapter and sends the value back. */
	private static void answer(DataAdapter adapter, String xml) {
		// The message must be a ConnexRequestWrapper's XML. Any other type fails the cast on this
		// request's thread, and no reply is sent.
		ConnexRequest request = ((ConnexRequestWrapper) XMLUtilities.getInstance().unmarshall(xml, ConnexRequestWrapper.class)).getMessage();
		final String uid = request.getRequestId();
		UserRequestMetaData user = new UserRequestMetaData();
		user.setUser(request.getUserName());
		// The client's user key travels in the metadata's password field.
		user.setPassword(request.getUserKey());
		XmlValue value;
		try {
			value = adapter.requestData(request.getRiskPayload(), user, listener(uid));
		} catch (DataRequestException e) {
			// The cause is preferred over the wrapper, so the client sees the original exception
			// class and message.
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			value = new ExceptionXmlValue(cause.getClass().getName(), cause.getMessage());
		}
		Map<String, String> data = new HashMap<String, String>();
		data.put("response", response(value, uid, request.getVersion()));
		// The value is sent as the "response" field of a "data" message keyed by the request id.
		EcomService.getInstance().sendMessage("data", uid, data);
	}

	/** The status listener of a client's request: its uid and name are the request's id. */
	public static StatusListener listener(final String uid) {
		// The setters and onStatusMessage do nothing: uid and name stay the request id, and status
		// text is discarded.
		return new StatusListener() {
			public void onStatusMessage(String statusMessage) {
			}

			public String getUid() {
				return uid;
			}

			public void setUid(String id) {
			}

			public String getName() {
				return uid;
			}

			public void setName(String name) {
			}
		};
	}

	/** The host's service engine on the Connex queue: runs the request on the core, logging to the request's topics. */
	private static String serve(String xml) {
		ConnexRequest request = ((ConnexRequestWrapper) XMLUtilities.getInstance().unmarshall(xml, ConnexRequestWrapper.class)).getMessage();
		// Only method-invocation payloads can be dispatched. Any other payload is answered with an
		// exception value rather than thrown, so the queue always gets a reply.
		if (!(request.getRiskPayload() instanceof InvokeMethodPayload)) {
			return response(new ExceptionXmlValue(IllegalArgumentException.class.getName(), "Not a method-invocation payload"),
					request.getRequestId(), request.getVersion());
		}
		InvokeMethodPayload payload = (InvokeMethodPayload) request.getRiskPayload();
		Logger log = null;
		try {
			// A logger is made only when the payload sets useLogger to true and the request id is
			// non-empty. Otherwise log stays null and the dispatcher runs without one.
			if (payload.isSetUseLogger() && payload.isUseLogger() && !request.getRequestId().isEmpty()) {
				LogAdapter logger = new LogAdapter(request.getRequestId());
				logger.addLogAppender(new ConnexStatusListenerAppender(new Request(request.getRequestId()), EcomService.getInstance()));
				logger.setLevel(Level.ALL);
				log = logger.getLogger();
			}
		} catch (Exception e) {
			return response(new ExceptionXmlValue(e.getClass().getName(), e.getMessage()), request.getRequestId(), request.getVersion());
		}
		return response(new MethodDispatcher().invokeMethod(payload, log), request.getRequestId(), request.getVersion());
	}

	private static String response(XmlValue value, String requestId, String version) {
		// Every reply is a standard response marked successful. Failures travel as an
		// ExceptionXmlValue in the return object.
		return XMLUtilities.getInstance().marshall(new ConnexResponseWrapper(new ConnexStandardResponse(value, null, true), requestId, version));
	}
}
