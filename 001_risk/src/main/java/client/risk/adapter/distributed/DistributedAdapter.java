package client.risk.adapter.distributed;

import com.fennerix.embedded.application.Context;
import com.fennerix.embedded.generic.AbstractGenericScript;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.core.RiskServer;
import com.fennerix.risk.external.adapter.DataAdapterFactory;
import com.fennerix.risk.external.adapter.DataAdapterType;
import com.fennerix.risk.service.DistributedErrorMessage;
import com.fennerix.risk.service.DistributedErrorResponse;
import com.fennerix.risk.service.DistributedRequest;
import com.fennerix.risk.service.DistributedRequestWrapper;
import com.fennerix.risk.service.DistributedResponse;
import com.fennerix.risk.service.DistributedResponseWrapper;
import com.fennerix.risk.service.DistributedStandardResponse;
import com.fennerix.risk.service.UserRequestMetaData;

import java.util.Collections;

/**
 * The host plug-in that DistrubutedAttachAdapter runs (in the host's plug-in library under
 * risk2e): the request XML in cell (0,0) is answered through the local adapter, logging to the
 * request's id as RiskServer does, and the response XML goes back in cell (0,0): a standard
 * response with the value, or an error response when the local adapter fails.
 */
public class DistributedAdapter extends AbstractGenericScript {

	/**
	 * Reads one request from cell (0,0) and always returns a one-row table, whether the local
	 * adapter answers or throws.
	 */
	@Override
	public Table execute(Context context, Table argt) {
		XMLUtilities xml = XMLUtilities.getInstance();
		// The cell must hold a DistributedRequestWrapper's XML. If it unmarshalls to any other
		// type, the cast throws and no table is returned.
		DistributedRequest request = ((DistributedRequestWrapper) xml.unmarshall(argt.getString(0, 0), DistributedRequestWrapper.class)).getMessage();
		UserRequestMetaData user = new UserRequestMetaData();
		user.setUser(request.getUserName());
		user.setPassword(request.getUserPassword());
		DistributedResponse response;
		try {
			// The listener's uid and name are the request id, the same listener the server builds
			// for its own requests.
			response = new DistributedStandardResponse(DataAdapterFactory.getInstance().createDataAdapter(DataAdapterType.LOCAL)
					.requestData(request.getRiskPayload(), user, RiskServer.listener(request.getRequestId())), null, true);
		} catch (Exception e) {
			// Any exception from the local adapter becomes an error response with one
			// default-constructed error message, so the caller still gets XML back.
			response = new DistributedErrorResponse(Collections.singletonList(new DistributedErrorMessage()));
		}
		Table output = context.getTableFactory().createTable();
		output.addColumn("data", EnumColType.String);
		output.addRow();
		// The request's id and version are copied into the response wrapper.
		output.setString(0, 0, xml.marshall(new DistributedResponseWrapper(response, request.getRequestId(), request.getVersion())));
		return output;
	}
}
