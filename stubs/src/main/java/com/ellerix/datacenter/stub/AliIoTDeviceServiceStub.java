// Stand-in for the data centre's camera event service (datacenter: another service of this cloud, not here): records
// each event in CentreStore's calls, and answers entries, exits and registrations from the store's parks, devices,
// orders and fee rule.
package com.ellerix.datacenter.stub;

import com.ellerix.cloudcenter.api.request.CarEnterRequest;
import com.ellerix.cloudcenter.api.request.CarExitRequest;
import com.ellerix.cloudcenter.domain.device.ParkDevice;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.cloudcenter.domain.park.ParkInoutdevice;
import com.ellerix.cloudcenter.stub.CentreStore;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.ellerix.datacenter.api.AliIoTDeviceService;
import com.ellerix.datacenter.api.request.p2c.AckRequest;
import com.ellerix.datacenter.api.request.p2c.HeartbeatRequest;
import com.ellerix.datacenter.api.request.p2c.ImageResultRequest;
import com.ellerix.datacenter.api.request.p2c.P2cBaseRequest;
import com.ellerix.datacenter.api.request.p2c.RegisterDeviceRequest;
import com.ellerix.datacenter.api.response.p2c.CarEnexResponse;
import com.ellerix.datacenter.api.response.p2c.HeartbeatResponse;
import com.ellerix.datacenter.api.response.p2c.P2cBaseResponse;
import com.ellerix.datacenter.api.response.p2c.RegisterDeviceResponse;
import com.ellerix.datacenter.domain.request.p2c.CompleteOrderRequest;
import com.ellerix.datacenter.domain.request.p2c.RemoteCloseRequest;
import com.ellerix.datacenter.domain.request.p2c.RemoteEnterRequest;
import com.ellerix.datacenter.domain.request.p2c.RemoteExitRequest;
import com.google.gson.Gson;
import java.math.BigDecimal;
import java.util.Optional;
import javax.annotation.Resource;
import org.springframework.stereotype.Service;

@Service("aliIoTDeviceService")
public class AliIoTDeviceServiceStub implements AliIoTDeviceService {
    private static final String SERVICE = "AliIoTDeviceService";
    @Resource
    private CentreStore store;

    private static <T> P2cBaseResponse<T> answer(P2cBaseRequest<?> request, int code, String msg, T data) {
        P2cBaseResponse<T> response = new P2cBaseResponse<>();
        response.setCode(code);
        response.setMsg(msg);
        response.setMessageId(request.getMessageId());
        response.setCmd(request.getCmd());
        response.setData(data);
        return response;
    }

    private Optional<ParkDevice> device(String deviceNo) {
        return CentreStore.first(store.getDevices(), d -> d.getDeviceNo().equals(deviceNo));
    }

    /** The park of the code, or else of the device. */
    private Optional<Park> park(String parkCode, String deviceNo) {
        return parkCode != null ? store.park(parkCode) : device(deviceNo).flatMap(d -> store.park(d.getParkId()));
    }

    private ParkInoutdevice channel(String deviceNo) {
        return device(deviceNo).map(d -> store.channel(d.getParkId(), String.valueOf(d.getChannelId()))).orElse(null);
    }

    @Override
    public P2cBaseResponse<RegisterDeviceResponse> registerDevice(P2cBaseRequest<RegisterDeviceRequest> request, String parkCode, String deviceNo) {
        store.record(SERVICE, "registerDevice", request, parkCode, deviceNo);
        Optional<ParkDevice> device = device(deviceNo);
        if (!device.isPresent()) {
            return answer(request, 404, "设备未登记", null);
        }
        RegisterDeviceResponse data = new RegisterDeviceResponse();
        data.setCloudTime(CentreStore.now());
        data.setParkCode(store.park(device.get().getParkId()).map(Park::getParkCode).orElse(parkCode));
        ParkInoutdevice channel = channel(deviceNo);
        data.setEnexType(channel == null ? null : channel.getInandoutType());
        return answer(request, 200, "成功", data);
    }

    @Override
    public P2cBaseResponse<HeartbeatResponse> heartbeat(P2cBaseRequest<HeartbeatRequest> request, String parkCode, String deviceNo) {
        store.record(SERVICE, "heartbeat", request, parkCode, deviceNo);
        HeartbeatResponse data = new HeartbeatResponse();
        data.setCloudTime(CentreStore.now());
        return answer(request, 200, "成功", data);
    }

    private boolean black(Long parkId, String plateNum) {
        return CentreStore.first(store.getBlacklist(), b -> b.getParkId().equals(parkId) && b.getPlateNum().equals(plateNum)).isPresent();
    }

    /** Opens an order (a car already in the park keeps its own); black listed cars are not let in. */
    @Override
    public P2cBaseResponse<CarEnexResponse> enter(P2cBaseRequest<CarEnterRequest> request, String parkCode, String deviceNo) {
        store.record(SERVICE, "enter", request, parkCode, deviceNo);
        CarEnterRequest car = request.getBizContent();
        Optional<Park> park = park(parkCode, deviceNo);
        if (!park.isPresent()) {
            return answer(request, 404, "车场不存在", null);
        }
        Park p = park.get();
        CarEnexResponse data = new CarEnexResponse();
        data.setShowType(1);
        if (black(p.getId(), car.getPlateNum())) {
            data.setOpenFlag(0);
            data.setShow(car.getPlateNum() + " 禁止通行");
        } else {
            OrderInfo order = store.inPark(car.getPlateNum(), p.getId()).orElseGet(() -> store.enter(p, car.getPlateNum(), car.getPlateColor(),
                car.getType(), car.getCarType(), car.getEnterTime(), channel(deviceNo), car.getMaxImage(), null));
            data.setOrderNum(order.getOrderNum());
            data.setOpenFlag(1);
            data.setShow(car.getPlateNum() + " 欢迎光临");
        }
        data.setSay(data.getShow());
        return answer(request, 200, "成功", data);
    }

    /** Closes the order when nothing is left to pay, or the car holds a valid month card; else asks for the fee. */
    @Override
    public P2cBaseResponse<CarEnexResponse> exit(P2cBaseRequest<CarExitRequest> request, String parkCode, String deviceNo) {
        store.record(SERVICE, "exit", request, parkCode, deviceNo);
        CarExitRequest car = request.getBizContent();
        Optional<Park> park = park(parkCode, deviceNo);
        Optional<OrderInfo> found = !park.isPresent() ? Optional.empty() : car.getOrderNum() != null && !car.getOrderNum().isEmpty()
            ? store.order(car.getOrderNum()).filter(o -> o.getExitTime() == null) : store.inPark(car.getPlateNum(), park.get().getId());
        if (!found.isPresent()) {
            return answer(request, 404, "无在场记录", null);
        }
        OrderInfo order = found.get();
        long exitTime = car.getExitTime() == null ? CentreStore.now() : car.getExitTime();
        BigDecimal unpaid = store.unpaid(order, exitTime).subtract(CentreStore.money(car.getPaidAmount()));
        boolean month = store.validMonthCard(order.getParkId(), car.getPlateNum(), exitTime).isPresent();
        CarEnexResponse data = new CarEnexResponse();
        data.setOrderNum(order.getOrderNum());
        data.setShowType(1);
        if (month || unpaid.signum() <= 0) {
            long parkTime = exitTime - order.getEnterTime();
            BigDecimal total = store.fee(parkTime);
            BigDecimal discount = store.discount(order.getOrderNum(), parkTime, total);
            BigDecimal paid = store.paid(order.getOrderNum()).add(CentreStore.money(car.getPaidAmount()));
            store.exit(order, exitTime, channel(deviceNo), car.getMaxImage(), CentreStore.yuan(total),
                CentreStore.yuan(paid), CentreStore.yuan(discount));
            data.setOpenFlag(1);
            data.setShow(car.getPlateNum() + " 一路顺风");
        } else {
            data.setOpenFlag(0);
            data.setShow(car.getPlateNum() + " 请缴费" + CentreStore.yuan(unpaid) + "元");
        }
        data.setSay(data.getShow());
        return answer(request, 200, "成功", data);
    }

    /** Closes the orders the device completed offline. */
    @Override
    public P2cBaseResponse<CarEnexResponse> completeOrder(P2cBaseRequest request, String parkCode, String deviceNo) {
        store.record(SERVICE, "completeOrder", request, parkCode, deviceNo);
        Gson gson = new Gson();
        CompleteOrderRequest[] orders = gson.fromJson(gson.toJson(request.getBizContent()), CompleteOrderRequest[].class);
        for (CompleteOrderRequest done : orders == null ? new CompleteOrderRequest[0] : orders) {
            store.order(done.getOrderNum()).filter(o -> o.getExitTime() == null).ifPresent(o -> store.exit(o, done.getExitTime(),
                channel(deviceNo), null, done.getTotalAmount(), done.getPaidAmount(), done.getDiscountAmount()));
        }
        return answer(request, 200, "成功", null);
    }

    private P2cBaseResponse recorded(String method, P2cBaseRequest<?> request, String parkCode, String deviceNo) {
        store.record(SERVICE, method, request, parkCode, deviceNo);
        return answer(request, 200, "成功", null);
    }

    @Override
    public P2cBaseResponse ack(P2cBaseRequest<AckRequest> request, String parkCode, String deviceNo) {
        return recorded("ack", request, parkCode, deviceNo);
    }

    @Override
    public P2cBaseResponse imageResultReport(P2cBaseRequest<ImageResultRequest> request, String parkCode, String deviceNo) {
        return recorded("imageResultReport", request, parkCode, deviceNo);
    }

    @Override
    public P2cBaseResponse remoteEnter(P2cBaseRequest<RemoteEnterRequest> request, String parkCode, String deviceNo) {
        return recorded("remoteEnter", request, parkCode, deviceNo);
    }

    @Override
    public P2cBaseResponse remoteExit(P2cBaseRequest<RemoteExitRequest> request, String parkCode, String deviceNo) {
        return recorded("remoteExit", request, parkCode, deviceNo);
    }

    @Override
    public P2cBaseResponse remoteClose(P2cBaseRequest<RemoteCloseRequest> request, String parkCode, String deviceNo) {
        return recorded("remoteClose", request, parkCode, deviceNo);
    }

    @Override
    public ObjectResponse dealResponse(P2cBaseResponse response, String parkCode, String deviceNo, Integer cmdType) {
        store.record(SERVICE, "dealResponse", response, parkCode, deviceNo, cmdType);
        return ResponseUtils.returnSuccessResponse();
    }

    @Override
    public ObjectResponse deviceStatus(String deviceNo, Long time, Integer type) {
        store.record(SERVICE, "deviceStatus", deviceNo, time, type);
        return ResponseUtils.returnSuccessResponse();
    }
}
