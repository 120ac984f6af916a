// Stand-in for the data centre's camera event service (datacenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.datacenter.api;

import com.ellerix.cloudcenter.api.request.CarEnterRequest;
import com.ellerix.cloudcenter.api.request.CarExitRequest;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.datacenter.api.request.p2c.AckRequest;
import com.ellerix.datacenter.api.request.p2c.HeartbeatRequest;
import com.ellerix.datacenter.api.request.p2c.ImageResultRequest;
import com.ellerix.datacenter.api.request.p2c.P2cBaseRequest;
import com.ellerix.datacenter.api.request.p2c.RegisterDeviceRequest;
import com.ellerix.datacenter.api.response.p2c.CarEnexResponse;
import com.ellerix.datacenter.api.response.p2c.HeartbeatResponse;
import com.ellerix.datacenter.api.response.p2c.P2cBaseResponse;
import com.ellerix.datacenter.api.response.p2c.RegisterDeviceResponse;
import com.ellerix.datacenter.domain.request.p2c.RemoteCloseRequest;
import com.ellerix.datacenter.domain.request.p2c.RemoteEnterRequest;
import com.ellerix.datacenter.domain.request.p2c.RemoteExitRequest;

public interface AliIoTDeviceService {

    P2cBaseResponse<RegisterDeviceResponse> registerDevice(P2cBaseRequest<RegisterDeviceRequest> request, String parkCode, String deviceNo);

    P2cBaseResponse<HeartbeatResponse> heartbeat(P2cBaseRequest<HeartbeatRequest> request, String parkCode, String deviceNo);

    P2cBaseResponse<CarEnexResponse> enter(P2cBaseRequest<CarEnterRequest> request, String parkCode, String deviceNo);

    P2cBaseResponse<CarEnexResponse> exit(P2cBaseRequest<CarExitRequest> request, String parkCode, String deviceNo);

    /** bizContent: List of CompleteOrderRequest. */
    P2cBaseResponse<CarEnexResponse> completeOrder(P2cBaseRequest request, String parkCode, String deviceNo);

    P2cBaseResponse ack(P2cBaseRequest<AckRequest> request, String parkCode, String deviceNo);

    P2cBaseResponse imageResultReport(P2cBaseRequest<ImageResultRequest> request, String parkCode, String deviceNo);

    P2cBaseResponse remoteEnter(P2cBaseRequest<RemoteEnterRequest> request, String parkCode, String deviceNo);

    P2cBaseResponse remoteExit(P2cBaseRequest<RemoteExitRequest> request, String parkCode, String deviceNo);

    P2cBaseResponse remoteClose(P2cBaseRequest<RemoteCloseRequest> request, String parkCode, String deviceNo);

    /** A device's answer to a down command. */
    ObjectResponse dealResponse(P2cBaseResponse response, String parkCode, String deviceNo, Integer cmdType);

    ObjectResponse deviceStatus(String deviceNo, Long time, Integer type);
}
