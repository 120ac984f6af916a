// Stand-in for the data of the cloud's other services (cloudcenter, datacenter, paycenter, accesscenter), which
// are not here: one in-memory store seeded from centre-data.json, read and changed by the stand-in services,
// with the calls that command devices or report to another service recorded in `calls`.
package com.ellerix.cloudcenter.stub;

import com.ellerix.cloudcenter.api.request.JinDiParkRequest;
import com.ellerix.cloudcenter.api.response.MonthInfoDto;
import com.ellerix.cloudcenter.api.response.MonthProductDto;
import com.ellerix.cloudcenter.domain.device.ParkDevice;
import com.ellerix.cloudcenter.domain.order.OrderAfterPay;
import com.ellerix.cloudcenter.domain.park.Park;
import com.ellerix.cloudcenter.domain.park.ParkFreespace;
import com.ellerix.cloudcenter.domain.park.ParkInoutdevice;
import com.ellerix.cloudcenter.domain.park.ParkSignPlate;
import com.ellerix.commonbase.DateTools;
import com.ellerix.commonbase.domain.OrderCarInfo;
import com.ellerix.commonbase.domain.OrderDiscount;
import com.ellerix.commonbase.domain.OrderEnexRecord;
import com.ellerix.commonbase.domain.OrderInfo;
import com.ellerix.commonbase.domain.OrderPay;
import com.ellerix.commonbase.domain.response.ObjectResponse;
import com.ellerix.commonbase.util.ResponseUtils;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;

@Component
@Getter
public class CentreStore {
    private final List<Park> parks = new CopyOnWriteArrayList<>();
    private final List<ParkFreespace> freeSpaces = new CopyOnWriteArrayList<>();
    private final List<ParkInoutdevice> channels = new CopyOnWriteArrayList<>();
    private final List<ParkDevice> devices = new CopyOnWriteArrayList<>();
    private final List<OrderInfo> orders = new CopyOnWriteArrayList<>();
    private final List<OrderEnexRecord> enterRecords = new CopyOnWriteArrayList<>();
    private final List<OrderEnexRecord> exitRecords = new CopyOnWriteArrayList<>();
    private final List<OrderCarInfo> carInfos = new CopyOnWriteArrayList<>();
    private final List<OrderPay> payments = new CopyOnWriteArrayList<>();
    private final List<OrderDiscount> discounts = new CopyOnWriteArrayList<>();
    private final List<OrderAfterPay> afterPays = new CopyOnWriteArrayList<>();
    private final List<MonthProductDto> monthProducts = new CopyOnWriteArrayList<>();
    private final List<MonthInfoDto> monthCards = new CopyOnWriteArrayList<>();
    private final List<ParkSignPlate> plateSigns = new CopyOnWriteArrayList<>();
    /** Black listed plates: parkId, plateNum, startTime, endTime. */
    private final List<Black> blacklist = new CopyOnWriteArrayList<>();
    /** Cars registered by the JinDi partner. */
    private final List<JinDiParkRequest> jinDiCars = new CopyOnWriteArrayList<>();
    /** Trade numbers of the payments that have been invoiced. */
    private final List<String> invoicedTradeNos = new CopyOnWriteArrayList<>();
    /** What reached the other services: device commands, reports, payments asked for. */
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    /** The charge: the first freeMinutes are free, then hourPrice yuan for each hour begun, at most dayCap a day. */
    @Setter
    private FeeRule feeRule;
    /** The WeChat official account the pay centre's authorization links are for. */
    @Setter
    private String wxAppId;
    private final AtomicLong ids = new AtomicLong(100000);

    /** The moment the seed's times were written for: they are moved so that it is the store's start. */
    @Setter
    private long seedNow;

    public CentreStore() throws IOException {
        try (InputStream in = new ClassPathResource("centre-data.json").getInputStream()) {
            new ObjectMapper().disable(MapperFeature.ALLOW_FINAL_FIELDS_AS_MUTATORS).readerForUpdating(this).readValue(in);
        }
        long shift = now() - seedNow;
        for (OrderInfo o : orders) {
            o.setEnterTime(o.getEnterTime() + shift);
            o.setExitTime(o.getExitTime() == null ? null : o.getExitTime() + shift);
        }
        for (OrderEnexRecord r : enterRecords) {
            r.setEnterTime(r.getEnterTime() + shift);
        }
        for (OrderEnexRecord r : exitRecords) {
            r.setEnterTime(r.getEnterTime() + shift);
            r.setExitTime(r.getExitTime() + shift);
        }
        for (OrderPay p : payments) {
            p.setPayTime(p.getPayTime() == null ? null : p.getPayTime() + shift);
        }
    }

    @Data
    public static class FeeRule {
        private Integer freeMinutes;
        private BigDecimal hourPrice;
        private BigDecimal dayCap;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Black {
        private Long parkId;
        private String plateNum;
        private String startTime;
        private String endTime;
    }

    @Data
    @AllArgsConstructor
    public static class Call {
        private String service;
        private String method;
        private List<Object> args;
    }

    public void record(String service, String method, Object... args) {
        calls.add(new Call(service, method, Arrays.asList(args)));
    }

    /** A command or report to another service: recorded and answered 200 with the answer (or none) when the park is known, else 404. */
    public <T> ObjectResponse<T> accept(String parkCode, String service, String method, Object request, Object answer) {
        if (parkCode == null || !park(parkCode).isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        record(service, method, request);
        return ResponseUtils.returnSuccessResponse(answer);
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    public static long now() {
        return DateTools.unixTimestamp();
    }

    /** True when every non-null property of the example equals the item's. */
    public static boolean like(Object example, Object item) {
        BeanWrapper e = new BeanWrapperImpl(example);
        BeanWrapper i = new BeanWrapperImpl(item);
        return Arrays.stream(e.getPropertyDescriptors())
            .filter(p -> p.getWriteMethod() != null && e.getPropertyValue(p.getName()) != null)
            .allMatch(p -> e.getPropertyValue(p.getName()).equals(i.getPropertyValue(p.getName())));
    }

    /** Copies the non-null properties. */
    public static void copyNonNull(Object from, Object to) {
        BeanWrapper f = new BeanWrapperImpl(from);
        BeanUtils.copyProperties(from, to, Arrays.stream(f.getPropertyDescriptors())
            .filter(p -> f.getPropertyValue(p.getName()) == null).map(PropertyDescriptor::getName).toArray(String[]::new));
    }

    public static <T> List<T> filter(Collection<T> items, Predicate<T> test) {
        return items.stream().filter(test).collect(Collectors.toList());
    }

    public static <T> Optional<T> first(Collection<T> items, Predicate<T> test) {
        return items.stream().filter(test).findFirst();
    }

    /** 200 with a copy of the value, as a remote service answers, or 404 with null data. */
    public static <T> ObjectResponse<T> found(Optional<T> value) {
        if (!value.isPresent()) {
            return ResponseUtils.returnErrorResponse("404");
        }
        Object copy = BeanUtils.instantiateClass(value.get().getClass());
        BeanUtils.copyProperties(value.get(), copy);
        return ResponseUtils.returnSuccessResponse(copy);
    }

    /** The rows of the page (from 1; 1 when absent) of that size (10 when absent). */
    public static <T> List<T> page(List<T> rows, Integer pageNo, Integer pageSize) {
        int size = pageSize == null || pageSize < 1 ? 10 : pageSize;
        int from = Math.min(rows.size(), ((pageNo == null || pageNo < 1 ? 1 : pageNo) - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** "1,2" gives the ids 1 and 2. */
    public static List<Long> ids(String idList) {
        return Arrays.stream(String.valueOf(idList).split(",")).map(String::trim).filter(s -> s.matches("\\d+"))
            .map(Long::valueOf).collect(Collectors.toList());
    }

    public static BigDecimal money(String yuan) {
        return yuan == null || yuan.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(yuan.trim());
    }

    public static String yuan(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public Optional<Park> park(Long id) {
        return first(parks, p -> p.getId().equals(id));
    }

    public Optional<Park> park(String parkCode) {
        return first(parks, p -> p.getParkCode().equals(parkCode));
    }

    public Optional<OrderInfo> order(String orderNum) {
        return first(orders, o -> o.getOrderNum().equals(orderNum));
    }

    /** The latest order of the plate with no exit, in the park or, with a null park, in any. */
    public Optional<OrderInfo> inPark(String plateNum, Long parkId) {
        return orders.stream()
            .filter(o -> o.getExitTime() == null && Objects.equals(o.getPlateNum(), plateNum)
                && (parkId == null || parkId.equals(o.getParkId())))
            .reduce((a, b) -> b.getEnterTime() >= a.getEnterTime() ? b : a);
    }

    /** The fee of a stay of this many seconds. */
    public BigDecimal fee(long seconds) {
        if (seconds <= feeRule.getFreeMinutes() * 60L) {
            return BigDecimal.ZERO;
        }
        BigDecimal days = feeRule.getDayCap().multiply(BigDecimal.valueOf(seconds / 86400));
        return days.add(feeRule.getHourPrice().multiply(BigDecimal.valueOf((seconds % 86400 + 3599) / 3600)).min(feeRule.getDayCap()));
    }

    /** Sum of the paid payments of an order. */
    public BigDecimal paid(String orderNum) {
        return payments.stream().filter(p -> orderNum.equals(p.getOrderNum()) && Integer.valueOf(2).equals(p.getPayStatus()))
            .map(p -> money(p.getPaidPrice())).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /** What is left to pay on the order at that second: its fee less its discounts and payments, not below 0. */
    public BigDecimal unpaid(OrderInfo order, long atSecond) {
        long parkSeconds = atSecond - order.getEnterTime();
        BigDecimal total = fee(parkSeconds);
        return total.subtract(discount(order.getOrderNum(), parkSeconds, total)).subtract(paid(order.getOrderNum())).max(BigDecimal.ZERO);
    }

    /** The park's month card of the plate that is valid at that second. */
    public Optional<MonthInfoDto> validMonthCard(Long parkId, String plateNum, long atSecond) {
        return first(monthCards, c -> c.getParkId().equals(parkId) && plateNum != null && plateNum.equals(c.getPlateNumber())
            && c.getStartTime().getTime() <= atSecond * 1000 && c.getEndTime().getTime() >= atSecond * 1000);
    }

    /**
     * What the discounts of an order take off a stay of parkSeconds that costs total: type 1 all of it, type 2
     * its amount in minutes of parking, type 3 its amount in yuan.
     */
    public BigDecimal discount(String orderNum, long parkSeconds, BigDecimal total) {
        BigDecimal off = BigDecimal.ZERO;
        long minutesOff = 0;
        for (OrderDiscount d : filter(discounts, d -> orderNum.equals(d.getOrderNum()))) {
            int type = d.getType() == null ? 3 : d.getType();
            if (type == 1) {
                return total;
            } else if (type == 2) {
                minutesOff += money(d.getAmount()).longValue();
            } else {
                off = off.add(money(d.getAmount()));
            }
        }
        off = off.add(total.subtract(fee(Math.max(0, parkSeconds - minutesOff * 60))));
        return off.min(total);
    }

    /** Opens an order for a car entering the park, with its entry record and car info. */
    public OrderInfo enter(Park park, String plateNum, String plateColor, Integer type, Integer carType, Long enterTime,
                           ParkInoutdevice channel, String image, String localOrderNum) {
        long id = nextId();
        OrderInfo order = new OrderInfo();
        order.setId(id);
        order.setParkId(park.getId());
        order.setOrderNum(park.getParkCode() + id);
        order.setLocalOrderNum(localOrderNum);
        order.setPlateNum(plateNum);
        order.setType(type);
        order.setCarType(carType);
        order.setEnterTime(enterTime == null ? now() : enterTime);
        order.setServiceStatus(1);
        order.setTotalPrice("0.00");
        order.setPaidPrice("0.00");
        order.setDiscountPrice("0.00");
        order.setNeedPrice("0.00");
        order.setCreateTime(DateTools.getFormat(new Date()));
        orders.add(order);
        occupy(park.getId(), -1);
        OrderEnexRecord record = record(order, channel, image);
        record.setPlateColor(plateColor);
        record.setEnterNo(record.getChannelId() == null ? null : channel.getInandoutName());
        enterRecords.add(record);
        OrderCarInfo car = new OrderCarInfo();
        car.setId(id);
        car.setParkId(park.getId());
        car.setOrderNum(order.getOrderNum());
        car.setPlateColor(plateColor);
        car.setEnterNo(record.getEnterNo());
        car.setEnterImage(image);
        carInfos.add(car);
        return order;
    }

    /** Closes an order as its car leaves, with its exit record. */
    public void exit(OrderInfo order, Long exitTime, ParkInoutdevice channel, String image,
                     String total, String paid, String discount) {
        order.setExitTime(exitTime == null ? now() : exitTime);
        order.setServiceStatus(4);
        order.setTotalPrice(total);
        order.setPaidPrice(paid);
        order.setDiscountPrice(discount);
        order.setNeedPrice("0.00");
        occupy(order.getParkId(), 1);
        Optional<OrderEnexRecord> entry = first(enterRecords, r -> r.getOrderNum().equals(order.getOrderNum()));
        OrderEnexRecord record = record(order, channel, image);
        record.setExitTime(order.getExitTime());
        record.setExitNo(record.getChannelId() == null ? null : channel.getInandoutName());
        entry.ifPresent(e -> {
            record.setEnterNo(e.getEnterNo());
            record.setPlateColor(e.getPlateColor());
        });
        exitRecords.add(record);
        first(carInfos, c -> c.getOrderNum().equals(order.getOrderNum())).ifPresent(c -> {
            c.setExitNo(record.getExitNo());
            c.setExitChannelId(record.getChannelId());
            c.setExitImage(image);
        });
    }

    private OrderEnexRecord record(OrderInfo order, ParkInoutdevice channel, String image) {
        OrderEnexRecord record = new OrderEnexRecord();
        record.setId(nextId());
        record.setParkId(order.getParkId());
        record.setOrderNum(order.getOrderNum());
        record.setPlateNum(order.getPlateNum());
        record.setEnterTime(order.getEnterTime());
        record.setType(order.getType());
        record.setCarType(order.getCarType());
        record.setImage(image);
        record.setOperAccount("system");
        record.setChannelId(channel == null ? null : String.valueOf(channel.getId()));
        return record;
    }

    /** The park's channel with this id or code. */
    public ParkInoutdevice channel(Long parkId, String idOrCode) {
        return first(channels, c -> c.getParkId().equals(parkId)
            && (String.valueOf(c.getId()).equals(idOrCode) || c.getInandoutCode().equals(idOrCode))).orElse(null);
    }

    /** Keeps the free space count in step: one less on entry (delta -1), one more on exit. */
    private void occupy(Long parkId, int delta) {
        first(freeSpaces, f -> f.getParkId().equals(parkId))
            .ifPresent(f -> f.setFreeSpace(Math.max(0, Math.min(f.getTotalNum(), f.getFreeSpace() + delta))));
    }
}
