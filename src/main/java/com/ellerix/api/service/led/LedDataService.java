/*
 * Declares the statistics queries answered for a park. They cover plot counts by area, income and
 * entry/exit details, hourly and daily counts, and payment-way ratios and rankings, and each one
 * returns its result as a String.
 */
package com.ellerix.api.service.led;

import com.ellerix.cloudcenter.api.request.FlowRequest;
import com.ellerix.cloudcenter.api.request.ParkIncomeTopRequest;
import com.ellerix.cloudcenter.api.request.PaywayTopRequest;

public interface LedDataService {
	String parkArea(String parkId);
	String parkIncome(FlowRequest request);
	String enex(FlowRequest request);
	String parkCountIncomeToday(String parkId);
	String parkCountIncome24Hours(String parkId);
	String parkCountHoursEnterOrExitNum(String parkId);
	String parkCountDaysEnterOrExitNum(Integer dateType, String parkId);
    String paywayRatio(FlowRequest request);
    String parkincomeTop(ParkIncomeTopRequest request);
    String paywayTop(PaywayTopRequest request);
}
