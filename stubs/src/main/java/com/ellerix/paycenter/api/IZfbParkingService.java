// Stand-in for the pay centre's Alipay parking service (paycenter: another service of this cloud, not here), with the methods this project calls.
package com.ellerix.paycenter.api;

import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.paycenter.api.request.AliParkingAutoPayRequest;
import com.ellerix.paycenter.api.request.AliParkingEnterRequest;
import com.ellerix.paycenter.api.request.AliParkingExitRequest;
import com.ellerix.paycenter.api.request.AliParkingRequest;

public interface IZfbParkingService {

    ObjectResponse pushPark(AliParkingRequest request);

    ObjectResponse enter(AliParkingEnterRequest request);

    ObjectResponse exit(AliParkingExitRequest request);

    ObjectResponse autoPay(AliParkingAutoPayRequest request);
}
